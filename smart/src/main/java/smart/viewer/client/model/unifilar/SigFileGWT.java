package smart.viewer.client.model.unifilar;

import java.io.Serializable;

/**
 * A screen of the catalogue: its regional, name, path (as getUnifilar takes it) and type.
 */
public class SigFileGWT implements Serializable {

	private static final long serialVersionUID = -4392290360817719224L;

	private String regional;
	private String name;
	private String path;
	private SigFileTypeGWT type;

	public SigFileGWT() {
	}

	public SigFileGWT(String regional, String name, String path, SigFileTypeGWT type) {
		this.regional = regional;
		this.name = name;
		this.path = path;
		this.type = type;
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

	public SigFileTypeGWT getType() {
		return type;
	}
}
