/*
 * Maps a device name to a type; every name yields DecoratedEquipment.
 */
package smart.alarms.correlator.engine;

import smart.alarms.equipment.DecoratedEquipment;

public class BlockUtil {
	public static Class<?> getEquipamentoType(String deviceName) {
		return DecoratedEquipment.class;
	}
}
