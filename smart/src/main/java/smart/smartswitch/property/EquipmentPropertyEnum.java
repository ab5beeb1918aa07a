/*
 * Lists the equipment properties that the manager reports as Boolean flags, each with a Portuguese
 * display label that getTranslation returns.
 */
package smart.smartswitch.property;

public enum EquipmentPropertyEnum {
	
	BLOCKED("Impedido"),
	PRE_RELEASED("Pré-Liberado"),
	RELEASED("Liberado"),
	OPEN("Aberto"),
	SUPERVISED("Supervisionado"),
	IS_IN_THE_TOPOLOGY("Está na topologia"),
	PAS_VALUE("Grandeza Elétrica");

	/**
	 * This is the Portuguese label set by each constant's constructor argument.
	 */
	private String translation;
	
	private EquipmentPropertyEnum(String translation) {
		this.translation = translation;
	}
	
	public String getTranslation() {
		return translation;
	}

}
