package smart.smartswitch.action.switching.filter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.model.topology.ConductingEquipment;

/**
 * Represents filtered list of equipments used for target (key) switch filtered based on particular criteria.
 */
public class SwitchFilter {

	/**
	 * List of candidate equipments matching criteria for target switch.
	 */
	private List<ConductingEquipment> equipments;

	/**
	 * Filter criteria.
	 */
	private SwitchFilterEnum type;

	/**
	 * Flag indicating whether some of candidates was consumed/used for switch decision making.
	 */
	private boolean consumed;

	public SwitchFilter( SwitchFilterEnum type, ConductingEquipment... equipments ) {
		// The array is copied into a LinkedList because the list from Arrays.asList is fixed-size,
		// and addEquipment and addEquipments would then throw UnsupportedOperationException.
		this( type, new LinkedList<ConductingEquipment>( Arrays.asList( equipments ) ) );
	}

	/**
	 * The list is stored as given, without a copy. It must be modifiable for the add methods, and
	 * the caller's list changes with this filter.
	 */
	public SwitchFilter( SwitchFilterEnum type, List<ConductingEquipment> equipments ) {
		this.type = type;
		this.equipments = equipments;
	}

	public SwitchFilterEnum getType() {
		return type;
	}

	public List<ConductingEquipment> getEquipments() {
		return equipments;
	}

	/**
	 * Gets names of filtered equipments.
	 * 
	 * @return names of filtered equipments.
	 */
	public List<String> getEquipmentNames() {
		// There is one name per equipment, in list order, and duplicates are kept.
		List<String> names = new LinkedList<String>();
		for ( ConductingEquipment equipment : getEquipments() ) {
			names.add( equipment.getName() );
		}
		return names;
	}

	/**
	 * Adds equipment to internal list of equipments;
	 * 
	 * @param equipment
	 *            equipment to be added to internal list of equipments.
	 */
	public void addEquipment( ConductingEquipment equipment ) {
		getEquipments().add( equipment );
	}

	/**
	 * Adds equipments to filter.
	 * 
	 * @param equipments
	 *            equipments to be added to filter.
	 */
	public void addEquipments( List<ConductingEquipment> equipments ) {
		getEquipments().addAll( equipments );
	}

	/**
	 * Get single equipment used for target switch in all operating switches or equipments.
	 * 
	 * @return single equipment used for target switch in all operating switches or equipments.
	 */
	public ConductingEquipment getEquipment() {
		// List order decides the result. The first entry is returned, or null when the list is
		// empty.
		return getEquipments().isEmpty() ? null : getEquipments().get( 0 );
	}

	/**
	 * Sets flag indicating whether some of candidates was consumed/used for switch decision making.
	 * 
	 * @param consumed
	 *            flag indicating whether some of candidates was consumed/used for switch decision making.
	 */
	public void setConsumed( boolean consumed ) {
		this.consumed = consumed;
	}

	/**
	 * Checks whether some of candidates was consumed/used for switch decision making.
	 * 
	 * @return true if at least on candidate was consumed/used for switch decision making, otherwise false.
	 */
	public boolean isConsumed() {
		// This is false until setConsumed is called.
		return this.consumed;
	}
}
