/*
 * Orders switches for closing or opening and equipment lists by voltage or by name. Each list
 * method returns null for a null collection; otherwise it copies the input into a new list and
 * sorts that copy with Collections.sort. That sort is stable, so elements the comparator ties keep
 * their input order. The close and open comparators share the same rules for mixed equipment
 * types, with the outcome reversed, and fall back to topological distance from an optional
 * reference equipment for switches of the same type.
 */
package smart.smartswitch.action.switching.interlocking.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.VoltageLevel;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.topology.TopologyUtil;

public class SorterUtil {

	/**
	 * Passes a null reference, so switches of the same type are ordered only by the
	 * regulation-breaker rule and otherwise keep their input order.
	 */
	public static <T extends Switch> List<T> getSwitchesSortedToClose(Collection<T> switches){
		return getSwitchesToCloseSortedByDistance(switches, null);
	}
	
	public static <T extends Switch> List<T> getSwitchesToCloseSortedByDistance(Collection<T> switches, 
			final ConductingEquipment referenceEquipmentToSort)	{
		if (switches == null) {
			return null;
		}
		// The copy leaves the caller's collection untouched and gives Collections.sort a mutable
		// list.
		List<T> switchesToSort = new ArrayList<T>(switches);
		
		Collections.sort(switchesToSort, createCloseSwitchSorter(referenceEquipmentToSort));
		
		return switchesToSort;
	}

	public static <T extends Switch> Comparator<T> createCloseSwitchSorter(){
		return createCloseSwitchSorter(null);
	}

	/**
	 * Switches of the same type put a regulation breaker ahead of a non-regulation one, then go by
	 * ascending distance to the reference. For different types, a bypass breaker goes first when
	 * the reference has TP equipment, and otherwise a SIMPLESWITCH goes before the other type.
	 */
	public static <T extends Switch> Comparator<T> createCloseSwitchSorter(final ConductingEquipment referenceEquipmentToSort){
		return new Comparator<T>(){
			@Override
			public int compare(T sw1, T sw2) {
				if (sw1.getEquipmentType() == sw2.getEquipmentType()) {
					// Example: two breakers where only sw1 is a regulation breaker give -1, so sw1
					// is closed first; when both or neither are, the distance rule decides.
					if (TopologyUtil.isRegulationBreaker(sw1) && !TopologyUtil.isRegulationBreaker(sw2)) {
						return -1;
					} else if (TopologyUtil.isRegulationBreaker(sw2) && !TopologyUtil.isRegulationBreaker(sw1)) {
						return 1;
					} else if (referenceEquipmentToSort != null) {
						// Ascending distance: if sw1 is 2 away and sw2 is 5, the result is -3 and
						// the nearer switch comes first.
						return TopologyUtil.getDistance(sw1, referenceEquipmentToSort) -
								TopologyUtil.getDistance(sw2, referenceEquipmentToSort);
					}
				} else {
					// Checked before the SIMPLESWITCH rule, so with a reference holding TP
					// equipment a bypass breaker outranks a simple switch.
					if (switchShouldBeHandledFirst(sw1, referenceEquipmentToSort)) {
						return -1;
					} else if (switchShouldBeHandledFirst(sw2, referenceEquipmentToSort)) {
						return 1;
					} else if (sw1.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH){
						return -1;
					} else if (sw2.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH){
						return 1;
					}
				}
				// Reached for same-type switches with no reference and no regulation difference,
				// or for mixed types where no rule applies, so the stable sort keeps them in input
				// order.
				return 0;
			}
		};
	}
	
	
	public static <T extends Switch> List<T> getSwitchesSortedToOpen(Collection<T> switches){
		return getSwitchesToOpenSortedByDistance(switches, null);
	}
	
	public static <T extends Switch> List<T> getSwitchesToOpenSortedByDistance(Collection<T> switches,
			final ConductingEquipment referenceEquipmentToSort)	{
		if (switches == null) {
			return null;
		}
		List<T> switchesToSort = new ArrayList<T>(switches);
		
		Collections.sort(switchesToSort, createOpenSwitchSorter(referenceEquipmentToSort));
		
		return switchesToSort;
	}

	public static <T extends Switch> Comparator<T> createOpenSwitchSorter(){		
		return createOpenSwitchSorter(null);
	}

	/**
	 * Mirrors the close sorter for mixed types: the bypass breaker and then the SIMPLESWITCH go
	 * last. Switches of the same type still sort by ascending distance, and the regulation-breaker
	 * rule plays no part here.
	 */
	public static <T extends Switch> Comparator<T> createOpenSwitchSorter(final ConductingEquipment referenceEquipmentToSort){
		return new Comparator<T>(){
			@Override
			public int compare(T sw1, T sw2) {			
				if (sw1.getEquipmentType() == sw2.getEquipmentType()) {
					if (referenceEquipmentToSort != null) {
						return TopologyUtil.getDistance(sw1, referenceEquipmentToSort) -
								TopologyUtil.getDistance(sw2, referenceEquipmentToSort);
					}
				} else {
					// Returning 1 pushes the bypass breaker after the other switch, the reverse of
					// the close order.
					if (switchShouldBeHandledFirst(sw1, referenceEquipmentToSort)) {
						return 1;
					} else if (switchShouldBeHandledFirst(sw2, referenceEquipmentToSort)) {
						return -1;
					} else if (sw1.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH){
						return 1;
					} else if (sw2.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH){
						return -1;
					}
				}
				// With no reference, switches of the same type always tie here and keep their
				// input order.
				return 0;
			}
		};
	}	

	/**
	 * Compares by base voltage value through compareVoltageLevel, so each element must have a
	 * voltage level with a base voltage, or the comparator fails on a null.
	 */
	public static <T extends ConductingEquipment> List<T> getEquipmentsSortedByVoltageAscending(Collection<T> equipments){
		if (equipments == null) {
			return null;
		}
		// A LinkedList copy; Collections.sort sorts it in place, so the input collection keeps its
		// own order.
		List<T> sortedEquipments = new LinkedList<T>(equipments);
		Collections.sort(sortedEquipments, new Comparator<ConductingEquipment>(){
			@Override
			public int compare(ConductingEquipment e1, ConductingEquipment e2) {
				return compareVoltageLevel(e1, e2);
			}			
		});
		return sortedEquipments;
	}
	
	/**
	 * Sorts ascending first, then passes that list, which is null for a null input, to
	 * ObjectUtils.reverseList.
	 */
	public static <T extends ConductingEquipment> List<T> getEquipmentsSortedByVoltageDescending(Collection<T> equipments){
		return ObjectUtils.reverseList(getEquipmentsSortedByVoltageAscending(equipments));
	}
	
	/**
	 * The order is case-sensitive, using String.compareTo on UTF-16 code units, so "B" sorts
	 * before "a"; an element whose getName() returns null makes the comparison throw.
	 */
	public static <T extends ConductingEquipment> List<T> getEquipmentsSortedByName(Collection<T> equipments){
		if (equipments == null) {
			return null;
		}
		List<T> sortedEquipments = new LinkedList<T>(equipments);
		Collections.sort(sortedEquipments, new Comparator<ConductingEquipment>(){
			@Override
			public int compare(ConductingEquipment e1, ConductingEquipment e2) {
				return e1.getName().compareTo(e2.getName());
			}			
		});
		return sortedEquipments;
	}
	
	/**
	 * True only when a reference is given, the switch is a bypass breaker and the reference has TP
	 * equipment; with a null reference, TopologyUtil is never called.
	 */
	private static boolean switchShouldBeHandledFirst(Switch sw, ConductingEquipment referenceEquipmentToSort){
		return	(referenceEquipmentToSort != null) &&
				(TopologyUtil.isBypassBreaker(sw)) &&
				(TopologyUtil.hasTPEquipment(referenceEquipmentToSort));
	}
	
	private static int compareVoltageLevel(ConductingEquipment e1, ConductingEquipment e2){
		VoltageLevel voltage1 = e1.getVoltageLevel();
		VoltageLevel voltage2 = e2.getVoltageLevel();
		// Double.compare on the base voltage values: 13.8 against 138.0 gives a negative result,
		// so the lower voltage sorts first.
		return Double.compare(voltage1.getBaseVoltage().getValue(), voltage2.getBaseVoltage().getValue());
	}

}
