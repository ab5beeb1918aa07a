/*
 * Maps a client IP address to a default user, using access rules read from an XML file. A lazily
 * created singleton holds the rules. load must run before getDefaultUser, which otherwise denies
 * every address.
 */
package smart.viewer.server.access;

import com.dorrezo.voldemort.core.util.file.XMLUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.user.User;

public class AccessManager {

	private static AccessManager instance;

	private List<AccessConfig> accessConfigs;

	private AccessManager() {
		accessConfigs = new LinkedList<AccessConfig>();
	}

	public static AccessManager getInstance() {
		if (instance == null) {
			instance = new AccessManager();
		}
		return (instance);
	}

	/**
	 * Appends to the rules already held, so calling load twice keeps both sets, duplicates
	 * included.
	 */
	public void load(String filename) throws IOException {
		accessConfigs.addAll(loadConfigs(filename));
	}

	public List<AccessConfig> getAccessConfigs() {
		return new LinkedList<AccessConfig>(accessConfigs);
	}
	 
	public User getDefaultUser(String ip) throws AccessException {
		for (AccessConfig access : accessConfigs) {
			if (ip.matches(access.getIpPattern())) {
				return (createDefaultUser(access));
			}
		}

		throw (new AccessException("Acesso negado para o ip '" + ip + "'!"));				
	}
	
	protected User createDefaultUser(AccessConfig access) {
		User user = new User();
		// The login is the group name, and the regionals are copied into a new set.
		user.setLogin(access.getGroup());
		user.setUserSisRTM(false);
		user.setPermissionType(access.getUserType());
		user.setRegionals(new HashSet<String>(access.getRegionals()));
		user.setGroup(access.getGroup());
		
		return (user);
	}

	@SuppressWarnings("unchecked")
	protected List<AccessConfig> loadConfigs(String filename) throws IOException {
		return (List<AccessConfig>) XMLUtils.readFile(filename);
	}
}
