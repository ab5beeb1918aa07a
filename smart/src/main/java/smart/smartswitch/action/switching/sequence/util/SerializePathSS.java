/*
 * Makes a path carry current in series by opening side branches at each node between consecutive
 * path equipment. At each such node, simple switches not on the path are opened, busbars not on
 * the path are left as they are, and any other off-path equipment causes a SwitchException. For a
 * path A, B, C, the nodes joining A to B and B to C are each checked once.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractSS;
import smart.smartswitch.util.topology.PathUtil;

public class SerializePathSS extends AbstractSS {

	private Path path;

	public SerializePathSS(EquipmentCandidateStates states, Path path, SwitchFilter... filters) {
		super(states, filters);
		this.path = path;
	}

	@Override
	public void doAction() throws SwitchException {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(this.path.getPathEquipments());
		// Stops at size minus one because each step pairs an equipment with its successor. A path
		// with zero or one equipment checks no node.
		for (int i = 0; i < equipments.size() - 1; i++) {
			ConductingEquipment equipment = equipments.get(i);
			ConductingEquipment nextEquipment = equipments.get(i + 1);
			// The node is taken from the terminal of the current equipment that connects to the
			// next one.
			Terminal terminal = equipment.getConnectionTerminal(nextEquipment);
			serializePathNodeIfPossible(terminal.getConnectivityNode());
		}
	}

	protected void serializePathNodeIfPossible(ConnectivityNode node) throws SwitchException {
		for (Terminal terminal : node.getTerminals()) {
			ConductingEquipment equipment = terminal.getConductingEquipment();
			if (!PathUtil.belongsToPath(this.path, equipment)) {
				// Only the SIMPLESWITCH type is opened here, so an off-path breaker at a node
				// falls into the exception branch.
				if (equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
					Switch sw = (Switch) equipment;
					tryToOpen(sw);
				} else if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
					// busbars outside the path are left as they are
					continue;
				} else {
					throw new SwitchException("Corrente se divide em " + equipment
							+ ", caminho não pode ser serializado!");
				}
			}
		}
	}


}
