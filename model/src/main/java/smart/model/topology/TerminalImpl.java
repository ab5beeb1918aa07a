package smart.model.topology;

import java.util.LinkedList;
import java.util.List;

/**
 * Terminal de um equipamento: liga o equipamento a um connectivity node. The node is found by the
 * name read from the topology file.
 */
public class TerminalImpl extends IdentifiedObjectImpl implements Terminal {

	private ConnectivityNode connectivityNode;
	private ConductingEquipment conductingEquipment;
	private String connectivityNodeName;

	public TerminalImpl() {
		super();
	}

	@Override
	public ConnectivityNode getConnectivityNode() {
		return connectivityNode;
	}

	@Override
	public void setConnectivityNode(ConnectivityNode connectivityNode) {
		this.connectivityNode = connectivityNode;
	}

	@Override
	public ConductingEquipment getConductingEquipment() {
		return conductingEquipment;
	}

	@Override
	public void setConductingEquipment(ConductingEquipment conductingEquipment) {
		this.conductingEquipment = conductingEquipment;
	}

	/**
	 * The name read from the file, or else the name of the node set on the terminal.
	 */
	@Override
	public String getConnectivityNodeName() {
		if (connectivityNodeName == null && connectivityNode != null) {
			return connectivityNode.getName();
		}
		return connectivityNodeName;
	}

	public void setConnectivityNodeName(String connectivityNodeName) {
		this.connectivityNodeName = connectivityNodeName;
	}

	/**
	 * True when another terminal on this terminal's node belongs to the equipment.
	 */
	@Override
	public boolean isConnectedTo(ConductingEquipment equipment) {
		for (ConductingEquipment equip : getEquipmentsFrom()) {
			if (equip.equals(equipment)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isConnectedTo(EquipmentTypeEnum equipmentType) {
		for (ConductingEquipment equip : getEquipmentsFrom()) {
			if (equip.getEquipmentType() == equipmentType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Os equipamentos dos outros terminais do mesmo connectivity node.
	 */
	@Override
	public List<ConductingEquipment> getEquipmentsFrom() {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		if (connectivityNode == null) {
			return equipments;
		}
		for (Terminal terminal : connectivityNode.getTerminals()) {
			if (terminal != this && terminal.getConductingEquipment() != null) {
				equipments.add(terminal.getConductingEquipment());
			}
		}
		return equipments;
	}

	/**
	 * Terminals sort by name.
	 */
	@Override
	public int compareTo(Terminal other) {
		return getName().compareTo(other.getName());
	}
}
