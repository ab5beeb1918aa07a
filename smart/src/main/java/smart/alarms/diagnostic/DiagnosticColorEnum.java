/*
 * Maps each diagnostic color to a hex RGB string written with a 0x prefix.
 */
package smart.alarms.diagnostic;

public enum DiagnosticColorEnum {

	/**
	 * NULL and BLACK both map to the same hex string.
	 */
	NULL("0x000000"),
	RED("0xFF0000"),
	ORANGE("0xFF8C00"),
	GREEN("0x228B22"),
	BLACK("0x000000");
	
	private String diagColor;

	private DiagnosticColorEnum(String diagColor) {
		this.diagColor = diagColor;
	}
	
	public String getDiagColor() {
		return diagColor;
	}
	  
}
