/*
 * Holds one audited user action as findUserActions returns it, page by page: who, from which IP,
 * when, a log text and the action type. The constructor fixes all of these, and there are no
 * setters.
 */
package smart.viewer.client.model.user;

import java.io.Serializable;

/**
 * One audited user action (login, sequence generation).
 */
public class UserActionGWT implements Serializable {

	private static final long serialVersionUID = 5187322951037761440L;

	private String name;
	private String ip;
	/**
	 * Boxed, so it may be null.
	 */
	private Long date;
	private String log;
	private UserActionTypeGWT type;

	public UserActionGWT() {
	}

	public UserActionGWT(String name, String ip, Long date, String log, UserActionTypeGWT type) {
		this.name = name;
		this.ip = ip;
		this.date = date;
		this.log = log;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public Long getDate() {
		return date;
	}

	public String getLog() {
		return log;
	}

	public UserActionTypeGWT getType() {
		return type;
	}
}
