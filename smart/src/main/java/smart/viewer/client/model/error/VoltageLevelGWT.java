/*
 * Maps a voltage string to the enum constant whose name matches it, ignoring case, and returns
 * null for null or unmatched input.
 */
package smart.viewer.client.model.error;

import java.io.Serializable;

public enum VoltageLevelGWT implements Serializable {
	KV138,
	KV13_8,
	KV230,
	KV500,
	KV6,
	KV69,
	KV9;

	public static VoltageLevelGWT getVoltageLevel(String selectedVoltage) {
		if (selectedVoltage == null) {
			return null;
		}
		
		for (VoltageLevelGWT vt : VoltageLevelGWT.values()) {
			if (vt.name().toUpperCase().equals(selectedVoltage.toUpperCase())){
				return vt;
			}
		}
		return null;
	}
}
