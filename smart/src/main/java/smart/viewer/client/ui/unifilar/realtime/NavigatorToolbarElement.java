package smart.viewer.client.ui.unifilar.realtime;

import java.io.Serializable;

/**
 * A place of the navigator: regional, screen name and screen path. Returned by RPC, so it has a
 * no-argument constructor.
 */
public class NavigatorToolbarElement implements Serializable {

	private static final long serialVersionUID = -6375020458810513766L;

	private String regional;
	private String name;
	private String path;

	public NavigatorToolbarElement() {
	}

	public NavigatorToolbarElement(String regional, String name, String path) {
		this.regional = regional;
		this.name = name;
		this.path = path;
	}

	public String getRegional() {
		return regional;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
