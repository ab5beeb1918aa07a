/*
 * Holds one restriction: an expression, the message to report, and the command and equipment types
 * it covers. applicableTo tests whether a type is in those arrays, and toString joins everything
 * into one line. Instances are filled through setters, which is how the XML unmarshaller in
 * RestrictionManager fills them; RestrictionManager then replaces the name with the file path.
 */
package smart.smartswitch.restriction;

import java.util.Arrays;

import smart.model.topology.EquipmentTypeEnum;
import smart.smartswitch.command.EquipmentCommandTypeEnum;

/**
 * Defines restrictions to the usage of equipment candidates or an equipment in a switching action.
 */
public class Restriction {

	private String name;

	private String expression;
	
	private String message;

	private EquipmentCommandTypeEnum[] commandTypes;

	private EquipmentTypeEnum[] equipmentTypes;

	public Restriction() {
		super();
	}

	public Restriction(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public EquipmentCommandTypeEnum[] getCommandTypes() {
		return commandTypes;
	}
	
	public void setCommandTypes(EquipmentCommandTypeEnum... commandTypes) {
		this.commandTypes = commandTypes;
	}
	
	public EquipmentTypeEnum[] getEquipmentTypes() {
		return equipmentTypes;
	}
	
	public void setEquipmentTypes(EquipmentTypeEnum... equipmentTypes) {
		this.equipmentTypes = equipmentTypes;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Precondition: the equipment types must be set, because Arrays.asList throws on a null array.
	 * Matching compares the enum values with equals.
	 */
	public boolean applicableTo(EquipmentTypeEnum equipmentType) {
		return Arrays.asList(getEquipmentTypes()).contains(equipmentType);
	}
			
	public boolean applicableTo(EquipmentCommandTypeEnum commandType) {
		return Arrays.asList(getCommandTypes()).contains(commandType);
	}

	@Override
	public String toString() {
		// Arrays.toString prints null for an unset array, so a restriction with only an expression
		// and a message reads "null null: expr => msg".
		return Arrays.toString(getCommandTypes()) + " " + Arrays.toString(getEquipmentTypes()) + ": " + getExpression() + " => " + getMessage();
	}

}
