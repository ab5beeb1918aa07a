/*
 * Moves every equipment in a list from one busbar section to the section associated with it, and
 * can open the auxiliary link afterwards. The constructors chain into the last one. When no list
 * is given, the equipments associated with the busbar under the given states are read once, at
 * construction, not when the action runs. doAction links the two busbars, transfers the list and,
 * if requested, unlinks them, in that order.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;

/**
 * Transfere todos os equipamentos de uma barra para a outra associada a esta barra e,
 * após a transferência, pode desfazer a ligação auxiliar entre as barras.
 * 
 */
public class TransferEquipmentsFromBusbarSS extends AbstractEquipmentSS<BusbarSection> {

	/**
	 * Fixed at construction; with a null busbar the chained constructor supplies an empty list, so
	 * doAction does nothing.
	 */
	private List<ConductingEquipment> equipmentsToTransfer;

	private boolean unlinkBusbars;

	public TransferEquipmentsFromBusbarSS(EquipmentCandidateStates states, BusbarSection equipment, SwitchFilter... filters) {
		this(states, equipment, false, filters);
	}

	public TransferEquipmentsFromBusbarSS(EquipmentCandidateStates states, BusbarSection equipment, boolean unlinkBusbars, SwitchFilter... filters) {
		this(states, equipment, equipment == null ? new LinkedList<ConductingEquipment>() : equipment.getAssociatedEquipments(states), unlinkBusbars, filters);
	}

	public TransferEquipmentsFromBusbarSS(EquipmentCandidateStates states, BusbarSection equipment,
			List<ConductingEquipment> equipmentsToTransfer, SwitchFilter... filters) {
		this(states, equipment, equipmentsToTransfer, false, filters);
	}

	public TransferEquipmentsFromBusbarSS(EquipmentCandidateStates states, BusbarSection equipment,
			List<ConductingEquipment> equipmentsToTransfer, boolean unlinkBusbars, SwitchFilter... filters) {
		super(states, equipment, filters);
		this.equipmentsToTransfer = equipmentsToTransfer;
		this.unlinkBusbars = unlinkBusbars;
	}

	@Override
	public void doAction() throws SwitchException {
		// Nothing happens when there is no busbar, when it has no associated busbar or when the
		// list is empty; otherwise the link is made before the transfer and removed only after it.
		BusbarSection otherBusbar = getEquipment() == null ? null : getEquipment().getAssociatedBus();

		if (otherBusbar != null && !equipmentsToTransfer.isEmpty()) {
			linkBusbars(getEquipment(), otherBusbar);

			transferTo(equipmentsToTransfer, getEquipment(), otherBusbar);

			if (unlinkBusbars) {
				unlinkBusbars(getEquipment(), otherBusbar);
			}
		}
	}

}
