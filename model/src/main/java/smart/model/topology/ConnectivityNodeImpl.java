/*
 * Keeps the terminals attached to a node in a LinkedHashSet, so they keep insertion order and a
 * terminal added twice is stored once. The hasConnectionWith methods scan that set for a given
 * terminal, equipment or equipment type. getTerminals hands out the live set itself.
 */
package smart.model.topology;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ConnectivityNodeImpl extends IdentifiedObjectImpl implements ConnectivityNode {

	private Set<Terminal> terminals = new LinkedHashSet<Terminal>();

	public ConnectivityNodeImpl() {
		super();
	}

	@Override
	public Set<Terminal> getTerminals() {
		return terminals;
	}

	@Override
	public Iterator<Terminal> terminalIterator() {
		return terminals.iterator();
	}

	@Override
	public void addTerminal(Terminal terminal) {
		terminals.add(terminal);
	}

	@Override
	public boolean hasConnectionWith(Terminal terminal) {
		return terminals.contains(terminal);
	}

	@Override
	public boolean hasConnectionWith(ConductingEquipment conductingEquipment) {
		for (Terminal terminal : terminals) {
			// equals is called on the argument, so a null equipment throws as soon as the node has
			// a terminal; a terminal with no equipment never matches.
			if (conductingEquipment.equals(terminal.getConductingEquipment())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasConnectionWith(EquipmentTypeEnum equipmentTypeEnum) {
		for (Terminal terminal : terminals) {
			// Terminals without equipment are skipped, so a null type never matches them.
			if (terminal.getConductingEquipment() != null
					&& terminal.getConductingEquipment().getEquipmentType() == equipmentTypeEnum) {
				return true;
			}
		}
		return false;
	}
}
