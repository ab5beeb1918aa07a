/*
 * Applies one simulator command line of the form equipment,command,value to the shared topology
 * held by TopologyManager. The equipment is looked up first; then the command, matched without
 * regard to case, opens or closes a switch or overwrites one measurement, and true comes back only
 * when a known command ran.
 */
package smart.model.util.simulator;

import smart.model.topology.Equipment;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;

public class FakeModelStateUpdater implements FakeUpdater {

	@Override
	public boolean update(String line) {
		// Missing fields become empty strings, so "14D1-CGD,A" gives an empty value, which A and F
		// never read.
		String[] tokens = line.split(",");
		String equipName = tokens.length >= 1 ? tokens[0] : "";
		String command = tokens.length >= 2 ? tokens[1] : "";
		String value = tokens.length >= 3 ? tokens[2] : "";

		Equipment equip = null;
		try {
			equip = TopologyManager.getInstance().getTopology().getEquipment(equipName);
		} catch (ResourceNotFoundException | TopologyNotInitializedException e) {
			return false;
		}

		if (command.equalsIgnoreCase("A")) {
			// The cast needs the named equipment to be a Switch; any other type throws
			// ClassCastException to the caller.
			Switch sw = (Switch) equip;
			sw.setOpen(true);
			sw.setOpenInLastedPdsEvent(true);
			System.out.println("Abriu " + equipName);
		} else if (command.equalsIgnoreCase("F")) {
			Switch sw = (Switch) equip;
			sw.setOpen(false);
			sw.setOpenInLastedPdsEvent(false);
			System.out.println("Fechou " + equipName);
		} else if (command.equalsIgnoreCase("MW")) {
			// Double.valueOf throws NumberFormatException when the third field is empty or not
			// numeric.
			equip.getMeasurement().setMw(Double.valueOf(value));
			System.out.println("Alterou mw " + equipName);
		} else if (command.equalsIgnoreCase("MVAR")) {
			equip.getMeasurement().setMvar(Double.valueOf(value));
			System.out.println("Alterou mvar " + equipName);
		} else if (command.equalsIgnoreCase("KV")) {
			equip.getMeasurement().setVoltage(Double.valueOf(value));
			System.out.println("Alterou kv " + equipName);
		} else {
			return false;
		}
		
		return true;
	}

	@Override
	public String getSintaxe() {
		return "Alterando o estado: equipamento,comando,valor\n"
				+ "\tComando: {A,F,MW,MVAR,KV}\n"
				+ "\tExemplo:14D1-CGD,A";
	}
}
