/*
 * login, changePasswordUser, loginAsSisRTMUser and getLoggedUser all return this type. The
 * constructors fix login, type and the SisRTM flag, while password, regionals and group can also
 * change through setters.
 */
package smart.viewer.client.model.user;

import com.dorrezo.voldemort.view.client.model.authentication.Authenticable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The signed-in user as the client sees it. The no-argument constructor is required for GWT RPC
 * deserialization.
 */
public class UserGWT implements Authenticable, Serializable {

	private static final long serialVersionUID = -2309402713745010264L;

	private String login;
	private String password;
	private UserTypeGWT userType;
	private boolean userSisRTM;
	/**
	 * Regionals the user sees; for a SisRTM user, the names of its origins.
	 */
	private List<String> regionals = new LinkedList<String>();
	/**
	 * No constructor takes a group, so it stays null until setGroup is called.
	 */
	private String group;

	public UserGWT() {
	}

	public UserGWT(String login, String password, UserTypeGWT userType, boolean userSisRTM) {
		this.login = login;
		this.password = password;
		this.userType = userType;
		this.userSisRTM = userSisRTM;
	}

	public UserGWT(String login, String password, UserTypeGWT userType, boolean userSisRTM, List<String> regionals) {
		// Runs the four-argument constructor first, so only regionals differs.
		this(login, password, userType, userSisRTM);
		// Replaces the default empty list with the caller's list as is, so a null argument leaves
		// regionals null. getRegionals returns this same list.
		this.regionals = regionals;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UserTypeGWT getUserType() {
		return userType;
	}

	public boolean isUserSisRTM() {
		return userSisRTM;
	}

	public List<String> getRegionals() {
		return regionals;
	}

	public void setRegionals(List<String> regionals) {
		this.regionals = regionals;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
