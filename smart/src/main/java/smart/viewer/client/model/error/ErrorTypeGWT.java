package smart.viewer.client.model.error;

/**
 * Source of an error (smart.unifilar.warning.WarningType, same names): the model, where screens
 * and topology differ, or a diagram that could not be read. Diagram errors have no voltage level.
 */
public enum ErrorTypeGWT {

	MODEL(true, true),
	DIAGRAM(true, false);

	private boolean subType;
	private boolean voltageLevel;

	private ErrorTypeGWT(boolean subType, boolean voltageLevel) {
		this.subType = subType;
		this.voltageLevel = voltageLevel;
	}

	public boolean hasSubType() {
		return subType;
	}

	public boolean hasVoltageLevel() {
		return voltageLevel;
	}
}
