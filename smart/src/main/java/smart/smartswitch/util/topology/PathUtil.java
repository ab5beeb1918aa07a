package smart.smartswitch.util.topology;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Terminal;

public class PathUtil {

	public static <T extends ConductingEquipment> Path toPath(T... equipments){
		return toPath(Arrays.asList(equipments));
	}
	
	/**
	 * A null collection yields null; an empty one yields an empty Path. Equipments are pushed in
	 * the collection's iteration order.
	 */
	public static <T extends ConductingEquipment> Path toPath(Collection<T> equipments){
		if (equipments == null){
			return null;
		}else{
			Path path = new Path();
			for (T equipment: equipments){
				path.push(equipment);
			}
			return path;
		}
	}

	/**
	 * This method returns the terminals which are associated to the given path, meaning that terminals are connected to equipments into the path
	 * @param path
	 * @param target
	 * @return
	 */
	public static List<Terminal> getPathTerminals(Path path, ConductingEquipment target){
		// A target terminal is kept when another path member sits on its connectivity node. The
		// result is empty when the target is not in the path.
		List<Terminal> terminals = new LinkedList<Terminal>();
		
		if (path.contains(target)){
			for (Terminal targetTerminal: target.getTerminals()){
				for (Terminal neighborTerminal: targetTerminal.getConnectivityNode().getTerminals()){
					ConductingEquipment neighborEquipment = neighborTerminal.getConductingEquipment();
					// Skips the target itself, since its own terminal is always on that node.
					if (!neighborEquipment.equals(target)){
						if (path.contains(neighborEquipment)){
							terminals.add(targetTerminal);
							// Stops at the first neighbour, so each terminal is added at most
							// once.
							break;
						}
					}
				}			
			}
		}
		
		return terminals;
	}
	
	/**
	 * This method checks if a given equipment is in a given path
	 * @param path
	 * @param equipment
	 * @return
	 */
	public static boolean belongsToPath(Path path, ConductingEquipment equipment){
		// Being in the path is not enough. The equipment must also touch another member, so in a
		// one-equipment path this is false.
		return !getPathTerminals(path, equipment).isEmpty();
	}
	
	/**
	 * This method checks if the given path is "linked": every consecutive equipment is linked
	 * with the one that is related with.
	 * @param path
	 * @return
	 */
	public static boolean isLinked(Path path){
		// A null or empty path is not linked. A single-equipment path skips the loop and counts as
		// linked.
		if (path == null || path.getPathEquipments().isEmpty()){
			return false;
		}

		Iterator<ConductingEquipment> iterator = path.iterator();
		
		ConductingEquipment current = iterator.next();
		ConnectivityNode passingNode = null;
		
		while (iterator.hasNext()){
			ConductingEquipment next = iterator.next();
			Terminal connectionTerminal = current.getConnectionTerminal(next);
			
			if (connectionTerminal == null){
				return false; // Path not linked
			}else{
				
				// passingNode is the node where the path entered the current equipment. Leaving
				// through that same node means the equipment was not passed through. Example: in
				// A-B-C, if A joins B at n1 and B joins C also at n1, the path is rejected.
				if (passingNode != null){
					ConnectivityNode connectionNode = connectionTerminal.getConnectivityNode();
					
					// On the way out, cycles aren't allowed
					if (connectionNode.equals(passingNode)){
						return false;
					}
				}
				
				// If equipment has only 1 terminal it cannot be passed through!!!
				passingNode = next.getTerminals().size() > 1 ? connectionTerminal.getConnectivityNode() : null;
			}
			
			current = next;
		}
		
		return true; // It is linked!
	}
	
	/**
	 * This method checks if the given path has cycles
	 * @param path
	 * @return
	 */
	public static boolean hasCycles(Path path){
		if (path == null || path.getPathEquipments().isEmpty()){
			return false;
		}

		Iterator<ConductingEquipment> iterator = path.iterator();
		
		Set<ConnectivityNode> visitedNodes = new HashSet<ConnectivityNode>();
		
		ConductingEquipment current = iterator.next();
		
		while (iterator.hasNext()){
			ConductingEquipment next = iterator.next();
			Terminal connectionTerminal = current.getConnectionTerminal(next);
			
			if (connectionTerminal == null){
				// An unlinked step ends the check with false, so the result only means something
				// for linked paths.
				return false; 
			}else{
				ConnectivityNode connectionNode = connectionTerminal.getConnectivityNode();
				// A cycle is any connectivity node used as a connection twice, even when the uses
				// are not consecutive.
				if (visitedNodes.contains(connectionNode)){
					return true;
				}else{
					visitedNodes.add(connectionNode);
				}
			}
			
			current = next;
		}
		
		return false; // It has no cycles
	}
	
	/**
	 * Given a collection of paths, it gets all the switches related
	 * @param paths
	 * @return
	 */
	public static List<SimpleSwitch> getPathSwitches(Collection<Path> paths){
		// Removes switches shared by several paths and keeps the order in which they were first
		// seen.
		Set<SimpleSwitch> switches = new LinkedHashSet<SimpleSwitch>(); // It is ordered
		
		for (Path path: paths){
			switches.addAll(path.getSimpleSwitches());
		}
		
		return new LinkedList<SimpleSwitch>(switches);
	}
	
}
