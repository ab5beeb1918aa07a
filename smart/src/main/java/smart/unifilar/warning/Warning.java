package smart.unifilar.warning;

import smart.identifier.VoltageLevel;

/**
 * Aviso sobre um diagrama ou sobre a topologia, criado pela {@link WarningFactory}.
 */
public class Warning {

	private WarningType type;
	private String subType;
	private String message;
	private String resource;
	private String location;
	private VoltageLevel voltageLevel;

	public WarningType getType() {
		return type;
	}

	public void setType(WarningType type) {
		this.type = type;
	}

	/**
	 * @return o nivel do erro do diagrama, ou o tipo do problema da topologia
	 */
	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return o nome do equipamento
	 */
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * @return a tela do erro do diagrama, ou a subestacao do problema da topologia
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public VoltageLevel getVoltageLevel() {
		return voltageLevel;
	}

	public void setVoltageLevel(VoltageLevel voltageLevel) {
		this.voltageLevel = voltageLevel;
	}
}
