package smart.viewer.server.access;

import java.util.Collection;

import smart.smartswitch.user.UserType;

/**
 * One rule of access.xml: clients whose IP matches ipPattern (a regex on the whole address) are
 * signed in as a user of the group, with the given type, seeing the given regionals.
 */
public class AccessConfig {

	private String ipPattern;
	private String group;
	private UserType userType;
	private Collection<String> regionals;

	public String getIpPattern() {
		return ipPattern;
	}

	public String getGroup() {
		return group;
	}

	public UserType getUserType() {
		return userType;
	}

	public Collection<String> getRegionals() {
		return regionals;
	}
}
