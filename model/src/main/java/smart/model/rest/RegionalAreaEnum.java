/*
 * Maps each regional area to a lowercase description and a short code name. getByName finds an
 * area by code, ignoring case. It returns null when nothing matches, including for a null
 * argument.
 */
package smart.model.rest;

public enum RegionalAreaEnum {
	
	LESTE("leste", "CROL"), 
	OESTE("oeste", "CROO"), 
	SUL("sul", "CROS"), 
	NORTE("norte", "CRON"), 
	CENTRO("centro", "CROP"); 

	private String description;
	private String name;

	RegionalAreaEnum(String description, String name){
		this.description = description;
		this.name = name;
	}

	public String getDescription(){
		return description;
	}
	
	public String getName(){
		return name;
	}
	
	public static RegionalAreaEnum getByName(String name) {
		for (RegionalAreaEnum area : values()) {
			if (area.getName().equalsIgnoreCase(name)) {
				return area;
			}
		}
		return null;
	}
	
}
