/*
 * Stands in for a ConductingEquipment whose only state is its name: setName stores it, getName
 * returns it and hashCode is derived from it. Every other query answers null, false or zero, and
 * every other void method has an empty body, so no substation, terminal, event, breaker, status or
 * neighbour is ever reported. Setters never change what the matching getter returns, and callers
 * must handle the null collections.
 */
package smart.smartswitch.util.topology;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Measurement;
import smart.model.topology.Path;
import smart.model.topology.PropertyListener;
import smart.model.topology.RegionalArea;
import smart.model.topology.Substation;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.VoltageLevel;
import smart.model.topology.VoltageLevelEnum;

public class FakeConductingEquipment implements ConductingEquipment{

	/**
	 * Fixes the version id used by Java serialization; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -6130255297487549453L;
	/**
	 * Only stored state; set through setName and read by getName and hashCode.
	 */
	private String name;
	
	/* Getters/setters
	 ***********************************************************/
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	/* 
	 * Methods
	 ***********************************************************/
	@Override
	public int hashCode() {
		// The name must be set first, because hashCode is called on it directly and a null name
		// throws NullPointerException. equals is inherited, so two instances with equal names
		// share a hash but stay distinct keys.
		return getName().hashCode();
	}
	
	@Override
	public Substation getSubstation() {
		// Always null, as is getRegionalArea; setSubstation below drops its argument and does not
		// change this.
		return null;
	}
	
	@Override
	public RegionalArea getRegionalArea() {
		return null;
	}
	
	public boolean isRelatedWithRegion(String regionName) {
		return false;
	}
	
	@Override
	public void setSubstation(Substation substation) {
	}
	
	public String getCode() {
		return null;
	}
	
	public Measurement getMeasurement() {
		return null;
	}

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return null;
	}

	/**
	 * Returns null rather than an empty collection, so callers must check before iterating;
	 * addEvent stores nothing, so this stays null.
	 */
	public Collection<Event> getEvents() {
		return null;
	}

	public Event getLastEvent() {
		return null;
	}

	@Override
	public char getBay() {
		// The bay is the char with code 0, not a letter or digit.
		return 0;
	}

	public long getLastEventTime() {
		return 0;
	}

	public void addEvent(Event aEvent) {
		
	}

	public boolean containsEvent(String mnStr) {
		return false;
	}

	@Override
	public VoltageLevelEnum getBaseVoltage() {
		return null;
	}

	public void reset() {
	}
	
	public void forceReset() {		
	}

	/**
	 * Fixed at false; setImpedido below has no effect on it.
	 */
	public boolean isImpedido() {
		return false;
	}
	
	public void setImpedido(boolean impedido) {
	}

	/**
	 * Listeners are neither stored nor removed, so no property change is ever signalled to them.
	 */
	public void addPropertyListener(String key, PropertyListener listener) {
	}

	public void removePropertyListener(String key, PropertyListener listener) {
	}

	/**
	 * Every collection, list, set, array and iterator getter in this class returns null, never an
	 * empty container.
	 */
	public List<Path> getPathsToTerminals() {
		return null;
	}

	@Override
	public Collection<Terminal> getTerminals() {
		return null;
	}

	/**
	 * Drops the terminal; getTerminal returns null for any label and getTerminals stays null.
	 */
	public void addTerminal(Terminal terminal) {
	}

	public Terminal getTerminal(String label) {
		return null;
	}

	@Override
	public VoltageLevel getVoltageLevel() {
		return null;
	}

	@Override
	public String getTerminalsName() {
		return null;
	}

	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		return null;
	}

	/**
	 * Breaker lists are null and getBreaker1 and getBreaker2 return null, so no breaker is ever
	 * reported.
	 */
	public List<Breaker> getBreakers() {
		return null;
	}

	public boolean voltageIsHigh() {
		return false;
	}

	public boolean voltageIsLow() {
		return false;
	}

	public List<Breaker> getBypassBreakers() {
		return null;
	}

	public Switch getBypassSwitch() {
		return null;
	}

	public Breaker getBreaker1() {
		return null;
	}

	public Breaker getBreaker2() {
		return null;
	}

	/**
	 * Every anyBreaker check below is false, the same answer for each kind of breaker activity.
	 */
	public boolean anyBreakerThatWasOpenedHasClosedAndOpened() {
		return false;
	}

	public boolean anyBreakerHasSuccessfulReclosure() {
		return false;
	}

	public boolean anyBreakerHasUnsuccessfulReclosure() {
		return false;
	}

	public boolean anyBreakerHasReclosured() {
		return false;
	}

	public boolean anyBreakerHasFailed() {
		return false;
	}

	public boolean anyBreakerHasSignalized() {
		return false;
	}

	public boolean anyBreakerHasOpened() {
		return false;
	}

	public boolean anyBreakerHasClosed() {
		return false;
	}

	public List<Breaker> getFailedBreakers() {
		return null;
	}

	public List<Event> getAllRelatedEvents() {
		return null;
	}

	public List<? extends ConductingEquipment> getRelatedEquipments() {
		return null;
	}

	public Collection<Event> getAllBreakersEvents() {
		return null;
	}

	public boolean allBreakersAreFullySupervised() {
		return false;
	}

	public boolean breakersAreProtecting(List<Breaker> breakers, EquipmentCandidateStates states) {
		return false;
	}

	/**
	 * Both status getters return null, not an EnergizedStatusEnum constant, and the two status
	 * setters further down leave them that way.
	 */
	public EnergizedStatusEnum getIsEnergizedStatus() {
		return null;
	}

	public EnergizedStatusEnum getWasEnergizedStatus() {
		return null;
	}

	public List<BusbarSection> getBusbars() {
		return null;
	}

	public String getPrintableName() {
		return null;
	}

	public String[] getAllSubstationsName() {
		return null;
	}

	public double getSupposedInterruptedLoad() {
		return 0;
	}

	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents() {
		return null;
	}

	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(EquipmentCandidateStates states) {
		return null;
	}

	public boolean equipmentSupposedToBeInMaintenance() {
		return false;
	}

	/**
	 * No linked or neighbouring equipment is found: every find method, with or without an
	 * EquipmentCandidateStates argument, returns null rather than an empty set or list.
	 */
	@Override
	public ConductingEquipment findLinkedEquipment() {
		return null;
	}

	public List<ConductingEquipment> findNeighborBayEquipments() {
		return null;
	}

	public List<ConductingEquipment> findNeighborBayEquipments(EquipmentCandidateStates states) {
		return null;
	}

	@Override
	public Set<ConductingEquipment> findNeighborEquipments() {
		return null;
	}

	public Set<ConductingEquipment> findNeighborEquipments(EquipmentCandidateStates states) {
		return null;
	}

	@Override
	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum equipmentType) {
		return null;
	}

	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum equipmentType, EquipmentCandidateStates states) {
		return null;
	}

	@Override
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments() {
		return null;
	}

	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments(EquipmentCandidateStates states) {
		return null;
	}

	public List<ConductingEquipment> findNeighborRegulationEquipments() {
		return null;
	}
	
	public List<ConductingEquipment> findNeighborRegulationEquipments(EquipmentCandidateStates states) {
		return null;
	}

	@Override
	public Set<Path> findPathsToNeighborEquipment(ConductingEquipment otherEquipment) {
		return null;
	}

	public Set<Path> findPathsToNeighborEquipment(ConductingEquipment otherEquipment, EquipmentCandidateStates states) {
		return null;
	}

	public List<Breaker> getAllBreakers() {
		return null;
	}

	public List<Switch> getSwitches() {
		return null;
	}

	/**
	 * Both overloads return null, so when this object precedes another in a path,
	 * PathUtil.isLinked reports the path as not linked and PathUtil.hasCycles stops with false.
	 */
	@Override
	public Terminal getConnectionTerminal(ConductingEquipment otherEquipment) {
		return null;
	}

	@Override
	public Terminal getConnectionTerminal(EquipmentTypeEnum equipmentType) {
		return null;
	}

	public Switch getConnectionSwitch(EquipmentTypeEnum equipmentType) {
		return null;
	}

	public Switch getConnectionSwitch(ConductingEquipment otherEquipment) {
		return null;
	}

	/**
	 * isBayEquipment, isTerminal and both regulation checks are false, so this object matches none
	 * of those categories.
	 */
	@Override
	public boolean isBayEquipment() {
		return false;
	}

	/**
	 * wasEnergized and wasNotEnergized are both false, as are isEnergized and isNotEnergized, so
	 * neither pair acts as a complement here.
	 */
	public boolean wasEnergized() {
		return false;
	}

	public boolean wasNotEnergized() {
		return false;
	}

	/**
	 * Not connected to any equipment or type, directly or by switch, and isConnectedToAny is false
	 * for any collection.
	 */
	@Override
	public boolean isConnectedTo(ConductingEquipment otherEquipment) {
		return false;
	}

	public boolean isConnectedBySwitchTo(ConductingEquipment otherEquipment) {
		return false;
	}

	@Override
	public boolean isConnectedTo(EquipmentTypeEnum equipmentType) {
		return false;
	}

	public boolean isConnectedBySwitchTo(EquipmentTypeEnum equipmentType) {
		return false;
	}

	public boolean isConnectedToAny(Collection<ConductingEquipment> equipments) {
		return false;
	}

	public boolean isEnergized() {
		return false;
	}

	public boolean isHighestVoltage() {
		return false;
	}

	@Override
	public boolean isLinkedRegulationEquipment() {
		return false;
	}

	public boolean isNotEnergized() {
		return false;
	}

	@Override
	public boolean isRegulationEquipment() {
		return false;
	}

	public Iterator<Terminal> terminalIterator() {
		return null;
	}

	/**
	 * Discards the level; getVoltageLevel and getBaseVoltage stay null.
	 */
	public void setVoltageLevel(VoltageLevel voltageLevel) {
	}

	public boolean mwIsHigh() {
		return false;
	}

	public boolean mvarIsHigh() {
		return false;
	}

	public boolean mwIsLow() {
		return false;
	}

	public boolean mvarIsLow() {
		return false;
	}

	public boolean stateHasChangedRecently() {
		return false;
	}

	@Override
	public boolean isTerminal() {
		return false;
	}

	public boolean shouldReloadEnergizedStatus() {
		return false;
	}

	public void posReloadEnergizedStatus() {
	}

	public void setIsEnergizedStatus(EnergizedStatusEnum status) {
	}

	public void setWasEnergizedStatus(EnergizedStatusEnum status) {
	}

	/**
	 * Returns null whether or not estimation is allowed, like the no-argument overload.
	 */
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements(boolean canEstimate) {
		return null;
	}

}
