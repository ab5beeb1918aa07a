/*
 * Bean holding one name and value pair of a dump element, with a no-argument constructor and
 * setters for each field; toString writes it as name=value, e.g. OPEN_STATE=true.
 */
package smart.model.rest;

/**
 * One property (name, value) of an equipment in a topology dump.
 */
public class TopologyDumpElementProperty {

	private String name;
	private String value;

	public TopologyDumpElementProperty() {
	}

	public TopologyDumpElementProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
