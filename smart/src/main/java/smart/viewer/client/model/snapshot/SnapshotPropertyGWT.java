/*
 * Describes one saved snapshot as findSnapshot and getSnapshot return it: id, date, name, screen
 * path, owner login and type. Each field sits behind a plain get/set pair with no checks.
 */
package smart.viewer.client.model.snapshot;

import java.io.Serializable;

/**
 * A saved snapshot as the client lists it.
 */
public class SnapshotPropertyGWT implements Serializable {

	private static final long serialVersionUID = -1838503447616720358L;

	private Long id;
	/**
	 * Kept as a boxed Long, so it may be null and the client must turn it into a date itself.
	 */
	private Long date;
	private String name;
	private String unifilarPath;
	private String userLogin;
	private SnapshotTypeGWT type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnifilarPath() {
		return unifilarPath;
	}

	public void setUnifilarPath(String unifilarPath) {
		this.unifilarPath = unifilarPath;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public SnapshotTypeGWT getType() {
		return type;
	}

	public void setType(SnapshotTypeGWT type) {
		this.type = type;
	}
}
