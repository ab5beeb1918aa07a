/*
 * Pairs an equipment name with an ordered list of name/value properties, and serves as the element
 * type of the topology dumps. The no-argument constructor and setters let it be filled in field by
 * field.
 */
package smart.model.rest;

import java.util.LinkedList;
import java.util.List;

public class TopologyDumpElement {

	private String equipment;

	private List<TopologyDumpElementProperty> properties = new LinkedList<TopologyDumpElementProperty>();

	public TopologyDumpElement() {}
	
	public TopologyDumpElement(String equipment) {
		this.equipment = equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getEquipment() {
		return equipment;
	}

	/**
	 * Replaces the list outright, so addProperty then appends to the list passed in.
	 */
	public void setProperties(List<TopologyDumpElementProperty> properties) {
		this.properties = properties;
	}

	public List<TopologyDumpElementProperty> getProperties() {
		return properties;
	}
	
	public void addProperty(String name, String value) {
		properties.add(new TopologyDumpElementProperty(name, value));
	}
	
	/**
	 * Compares each stored name with the enum constant's name, ignoring case, and returns the
	 * first match or null.
	 */
	public TopologyDumpElementProperty getProperty(TopologyDumpElementPropertyNameEnum propertyName) {
		for (TopologyDumpElementProperty property : getProperties()) {
			if (property.getName().equalsIgnoreCase(propertyName.name())) {
				return property;
			}
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		return equipment + " " + getProperties();
	}

}
