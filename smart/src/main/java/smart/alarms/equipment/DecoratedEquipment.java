package smart.alarms.equipment;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import smart.alarms.correlator.engine.Attribute;
import smart.alarms.correlator.engine.Macro;
import smart.alarms.correlator.engine.Rule;
import smart.alarms.diagnostic.Diagnostic;
import smart.model.scada.Mnemonic.TripClass;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.StatePacket;
import smart.model.topology.VoltageLevelEnum;

/**
 * Decorates the low-level equipment classes from model: Equipment and subclasses.
 */
public interface DecoratedEquipment 
{
	/**
	 * Returns the id of this decorated equipment
	 */
	public String getId();
	
	/**
	 * Type of the wrapped equipment.
	 */
	public EquipmentTypeEnum getEquipmentType();
	
	/**
	 * Methods declared by the implementing class, obtained by reflection.
	 */
	public Method[] getAllMethods();

	public Macro getMacro(String macroName);

	public ConductingEquipment getConductingEquipment();

	/**
	 * target is translated through the dictionary before the static property lookup.
	 */
	public boolean exists(String target);
	
	/**
	 * Returns true if a mnemonic with the given SCADA code is loaded for this equipment.
	 */
	public boolean containsEvent(String mnStr);

	
	public List<Attribute> getAttributes();

	/**
	 * Add the <code>rules</code> to the equipment. They will be used in method getDiagnostics
	 * @param rules the parsed Rules to add.
	 */
	
	public void addRules(Collection<Rule> rules);

	/*
	 * Returns the base voltage of the equipment
	 */
	public VoltageLevelEnum getBaseVoltage();

	/**
	 * Method to remove a given rule
	*/
	public void removeRuleById(String ruleId);

	public void removeMacroById(String macroId);

	/**
	 * Add one macro to this DecoratedEquipment.
	 */
	public void addMacro(Macro macro);

	/**
	 * Add a list of attribute 
	 */
	public void addAttribute(Collection<Attribute> attributes);

	public void removeAllMacros();
	
	public void removeAllRules();
	
	public void removeAllAttributes();
	
	public void addMacros(Collection<Macro> macros);
	
	/**
	 * Evaluates the added rules against this equipment and returns one diagnostic per rule that
	 * fires. The list is empty when none fire.
	 */
	public List<Diagnostic> getDiagnostics(StatePacket packet);
	
	public Collection<Macro> getMacros();

	public Collection<Rule> getRules();
	
	/**
	 * Rebuilds the mnemonics from the underlying equipment's events and replaces any loaded
	 * before.
	 */
	public void loadRemoteEvents();
	
	public void clearEvents();
	
	/**
	 * Forces a reset of the underlying conducting equipment.
	 */
	public void forceReset();

	/**
	 * It returns the subtations to which the decorated equipment belong
	 */
	public String[] getSubstations();
	
	/**
	 * It checks if the catalogued mnemonic of the equipment have signals that produce trip
	 * @return true if any of the catalogued mnemonic have a thrip signals associated
	 */
	public boolean hasTrippedEvents();
	
	/**
	 * tripClassStr is resolved with TripClass.getTripClass and then matched against the loaded
	 * mnemonics.
	 */
	public boolean hasTripClassEvents(String tripClassStr);
	
	/**
	 * Trip classes with a non-null priority across all loaded mnemonics.
	 */
	public Set<TripClass> getHighPriorityTripClasses();

	/**
	 * The high-priority trip classes whose defect type is SISTEMIC.
	 */
	public Set<TripClass> getSistemicTripClasses();

	/**
	 * True when getHighPriorityTripClasses is not empty.
	 */
	public boolean anyHighPriorityTripClasses();
	
	/**
	 * Returns true if any of the busbars related to the decorated equipment, with the same base
	 * voltage, have any event signal mnemonic for the defect type specified.
	 * 
	 * @param typeStr name of the defect type.
	 * @return Returns true if any of the signals defined for the defect type specified, have any
	 * event for any of the busbars related.  
	 */ 
	public boolean hasDefectEventsInRelatedBusbars(String typeStr);

	/**
	 * Returns true if any of the events defined for the equipment
	 * have any event for the defect type specified.
	 * 
	 * @param typeStr name of the defect type.
	 * @return Returns true if any of the signals defined for the defect type specified, have any
	 * event for the equipment in question.
	 */ 
	public boolean hasDefectEvents(String typeStr);

}
