package smart.model.facade;

import java.io.Serializable;

import smart.model.topology.Equipment;

/**
 * Selects equipments: true keeps the equipment.
 */
public interface Filter extends Serializable {

	boolean filter(Equipment equip);
}
