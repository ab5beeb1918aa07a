/*
 * Maps each voltage level to a one-character code; getByCode scans the constants in declaration
 * order and returns null when none matches.
 */
package smart.identifier;

public enum VoltageLevel {
	KV6('6'),
	KV9('9'),
	KV13_8('1'),
	KV69('2'),
	KV138('3'),
	KV230('4'),
	KV500('5');
	
	private char code;
	
	VoltageLevel(char code) {
		this.code = code;
	}
	
	private char getCode() {
		return code;
	}
	
	public static VoltageLevel getByCode(char code) {
		for (VoltageLevel vl : VoltageLevel.values()) {
			if (vl.getCode() == code) {
				return vl;
			}
		}
		
		return null;
	}
}
