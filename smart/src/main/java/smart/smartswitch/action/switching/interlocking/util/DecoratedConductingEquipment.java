/*
 * Wraps an existing ConductingEquipment and gives it its own set of terminals, added one by one
 * with addTerminal and keyed by terminal name, instead of the wrapped object's terminals. The
 * name, bay, equipment type, terminals name, base voltage, substation and text form are read
 * straight from the wrapped equipment on every call, so they track that object's current values.
 * Equality and hashing look only at the wrapped equipment and ignore the local terminals. As a
 * result, two decorators built around the same equipment count as equal and hash alike, whatever
 * terminals each one holds.
 */
package smart.smartswitch.action.switching.interlocking.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Measurement;
import smart.model.topology.MethodNotImplementedException;
import smart.model.topology.Path;
import smart.model.topology.PropertyListener;
import smart.model.topology.RegionalArea;
import smart.model.topology.Substation;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.VoltageLevel;
import smart.model.topology.VoltageLevelEnum;

public class DecoratedConductingEquipment implements ConductingEquipment {

	private static final long serialVersionUID = -7271840195711888527L;

	/**
	 * The wrapped equipment that the delegating getters, equals, hashCode and toString all read
	 * from; it is set once in the constructor and never reassigned.
	 */
	private ConductingEquipment equipment;
	
	/**
	 * Terminals belong to this decorator only and are keyed by Terminal.getName(), so a second
	 * terminal with an existing name replaces the first; being a HashMap, it gives no iteration
	 * order.
	 */
	private Map<String, Terminal> terminals = new HashMap<String, Terminal>();

	/**
	 * Stores the reference as given and copies none of its terminals, so getTerminals is empty
	 * until addTerminal is called.
	 */
	public DecoratedConductingEquipment(ConductingEquipment equipment) {
		this.equipment = equipment;
	}
	
	/**
	 * Calls terminal.getName() to build the key, so a null terminal fails here; a terminal whose
	 * name is already present overwrites the earlier one.
	 */
	public void addTerminal(Terminal terminal){
		terminals.put(terminal.getName(), terminal);
	}

	/**
	 * Returns the HashMap's live values view rather than a copy, so terminals added later show up
	 * in a collection obtained earlier.
	 */
	@Override
	public Collection<Terminal> getTerminals() {
		return terminals.values();
	}

	/**
	 * Looks the label up against terminal names as stored by addTerminal and returns null when no
	 * terminal has that name.
	 */
	public Terminal getTerminal(String label){
		return terminals.get(label);
	}
	
	@Override
	public char getBay() {
		return equipment.getBay();
	}

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return equipment.getEquipmentType();
	}

	@Override
	public String getTerminalsName() {
		return equipment.getTerminalsName();
	}

	@Override
	public VoltageLevelEnum getBaseVoltage() {
		return equipment.getBaseVoltage();
	}

	@Override
	public String getName() {
		return equipment.getName();
	}

	@Override
	public Substation getSubstation() {
		return equipment.getSubstation();
	}

	/**
	 * Exposes the wrapped instance so that equals can compare two decorators by what they wrap.
	 */
	public ConductingEquipment getConductingEquipment() {
		return equipment;
	}
	
	/**
	 * Equal only to another decorator whose wrapped equipment equals this one's; a null argument
	 * or a bare ConductingEquipment fails the instanceof test and yields false, even if it is the
	 * very object wrapped here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DecoratedConductingEquipment) {
			return equipment.equals(((DecoratedConductingEquipment)obj).getConductingEquipment());
		} else {
			return false;
		}		
	}

    /**
     * Hashes the wrapped equipment's name, not the equipment itself: for a name "A" (hash 65) the
     * result is 31 * 1 + 65 = 96, and a null wrapped equipment gives 31.
     */
    @Override
    public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result +
                            ((equipment == null) ? 0 : equipment.getName().hashCode());
            return result;
    }
	
	/**
	 * Hands back the wrapped equipment's text, so a decorator prints the same as the equipment it
	 * wraps.
	 */
	@Override
	public String toString() {
		return equipment.toString();
	}
	
	
	public boolean allBreakersAreFullySupervised() {
		throw new MethodNotImplementedException();
	}

	public boolean anyBreakerHasClosed() {
		throw new MethodNotImplementedException();
	}

	public boolean anyBreakerHasFailed() {
		throw new MethodNotImplementedException();
	}

	public boolean anyBreakerHasOpened() {
		throw new MethodNotImplementedException();
	}

	public boolean anyBreakerHasReclosured() {
		throw new MethodNotImplementedException();
	}

	public boolean anyBreakerHasSignalized() {
		throw new MethodNotImplementedException();
	}

	public boolean anyBreakerHasSuccessfulReclosure() {
		throw new MethodNotImplementedException();
	}

	public boolean anyBreakerHasUnsuccessfulReclosure() {
		throw new MethodNotImplementedException();
	}

	public boolean anyBreakerThatWasOpenedHasClosedAndOpened() {
		throw new MethodNotImplementedException();
	}

	public boolean breakersAreProtecting(List<Breaker> breakers,
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	public List<Breaker> getAllBreakers() {
		throw new MethodNotImplementedException();
	}

	public Collection<Event> getAllBreakersEvents() {
		throw new MethodNotImplementedException();
	}

	public List<Event> getAllRelatedEvents() {
		throw new MethodNotImplementedException();
	}

	public String[] getAllSubstationsName() {
		throw new MethodNotImplementedException();
	}

	public Breaker getBreaker1() {
		throw new MethodNotImplementedException();
	}

	public Breaker getBreaker2() {
		throw new MethodNotImplementedException();
	}

	public List<Breaker> getBreakers() {
		throw new MethodNotImplementedException();
	}

	public List<BusbarSection> getBusbars() {
		throw new MethodNotImplementedException();
	}

	public List<Breaker> getBypassBreakers() {
		throw new MethodNotImplementedException();
	}

	public Switch getBypassSwitch() {
		throw new MethodNotImplementedException();
	}

	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents() {
		throw new MethodNotImplementedException();
	}

	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		throw new MethodNotImplementedException();
	}

	public List<Breaker> getFailedBreakers() {
		throw new MethodNotImplementedException();
	}

	public EnergizedStatusEnum getIsEnergizedStatus() {
		throw new MethodNotImplementedException();
	}

	public List<Path> getPathsToTerminals() {
		throw new MethodNotImplementedException();
	}

	public String getPrintableName() {
		throw new MethodNotImplementedException();
	}

	public List<? extends ConductingEquipment> getRelatedEquipments() {
		throw new MethodNotImplementedException();
	}

	public double getSupposedInterruptedLoad() {
		throw new MethodNotImplementedException();
	}

	public VoltageLevel getVoltageLevel() {
		throw new MethodNotImplementedException();
	}

	public EnergizedStatusEnum getWasEnergizedStatus() {
		throw new MethodNotImplementedException();
	}

	public boolean isEnergized() {
		throw new MethodNotImplementedException();
	}

	public boolean isHighestVoltage() {
		throw new MethodNotImplementedException();
	}

	public boolean isNotEnergized() {
		throw new MethodNotImplementedException();
	}

	public boolean isTerminal() {
		throw new MethodNotImplementedException();
	}

	public boolean mvarIsHigh() {
		throw new MethodNotImplementedException();
	}

	public boolean mvarIsLow() {
		throw new MethodNotImplementedException();
	}

	public boolean mwIsHigh() {
		throw new MethodNotImplementedException();
	}

	public boolean mwIsLow() {
		throw new MethodNotImplementedException();
	}

	public void posReloadEnergizedStatus() {
		throw new MethodNotImplementedException();
	}

	public void preReloadEnergizedStatus() {
		throw new MethodNotImplementedException();
	}

	public void setIsEnergizedStatus(EnergizedStatusEnum status) {
		throw new MethodNotImplementedException();
	}

	public void setVoltageLevel(VoltageLevel voltageLevel) {
		throw new MethodNotImplementedException();
	}

	public void setWasEnergizedStatus(EnergizedStatusEnum status) {
		throw new MethodNotImplementedException();
	}

	public boolean shouldReloadEnergizedStatus() {
		throw new MethodNotImplementedException();
	}

	public boolean stateHasChangedRecently() {
		throw new MethodNotImplementedException();
	}

	public Iterator<Terminal> terminalIterator() {
		throw new MethodNotImplementedException();
	}

	public boolean voltageIsHigh() {
		throw new MethodNotImplementedException();
	}

	public boolean voltageIsLow() {
		throw new MethodNotImplementedException();
	}

	public boolean wasEnergized() {
		throw new MethodNotImplementedException();
	}

	public boolean wasNotEnergized() {
		throw new MethodNotImplementedException();
	}

	public void addEvent(Event aEvent) {
		throw new MethodNotImplementedException();		
	}

	public boolean containsEvent(String mnStr) {
		throw new MethodNotImplementedException();
	}

	public void forceReset() {
		throw new MethodNotImplementedException();		
	}

	public String getCode() {
		throw new MethodNotImplementedException();
	}

	public Collection<Event> getEvents() {
		throw new MethodNotImplementedException();
	}

	public Event getLastEvent() {
		throw new MethodNotImplementedException();
	}

	public long getLastEventTime() {
		throw new MethodNotImplementedException();
	}

	public Measurement getMeasurement() {
		throw new MethodNotImplementedException();
	}

	public RegionalArea getRegionalArea() {
		throw new MethodNotImplementedException();
	}

	public boolean isRelatedWithRegion(String regionName) {
		throw new MethodNotImplementedException();
	}

	public void reset() {
		throw new MethodNotImplementedException();		
	}

	public void setSubstation(Substation substation) {
		throw new MethodNotImplementedException();
	}

	public void setName(String name) {
		throw new MethodNotImplementedException();		
	}

	public void addPropertyListener(String key, PropertyListener listener) {
		throw new MethodNotImplementedException();	
	}

	public void removePropertyListener(String key, PropertyListener listener) {
		throw new MethodNotImplementedException();	
	}

	public boolean equipmentSupposedToBeInMaintenance() {
		throw new MethodNotImplementedException();
	}

	public List<Switch> getSwitches() {
		throw new MethodNotImplementedException();
	}

	public boolean isImpedido() {
		throw new MethodNotImplementedException();
	}

	public void setImpedido(boolean impedido) {
		throw new MethodNotImplementedException();		
	}

	public Terminal getConnectionTerminal(ConductingEquipment otherEquipment) {
		throw new MethodNotImplementedException();
	}

	public Terminal getConnectionTerminal(EquipmentTypeEnum equipmentType) {
		throw new MethodNotImplementedException();
	}

	public boolean isConnectedTo(ConductingEquipment otherEquipment) {
		throw new MethodNotImplementedException();
	}

	public boolean isConnectedBySwitchTo(ConductingEquipment otherEquipment) {
		throw new MethodNotImplementedException();
	}

	public boolean isConnectedTo(EquipmentTypeEnum equipmentType) {
		throw new MethodNotImplementedException();
	}

	public boolean isConnectedBySwitchTo(EquipmentTypeEnum equipmentType) {
		throw new MethodNotImplementedException();
	}

	public Set<ConductingEquipment> findNeighborEquipments() {
		throw new MethodNotImplementedException();
	}

	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(
			EquipmentTypeEnum type) {
		throw new MethodNotImplementedException();
	}

	public Set<ConductingEquipment> findNeighborEquipments(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(
			EquipmentTypeEnum type, EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	public Set<Path> findPathsToNeighborEquipment(
			ConductingEquipment NeighborEquipment) {
		throw new MethodNotImplementedException();
	}

	public Set<Path> findPathsToNeighborEquipment(
			ConductingEquipment NeighborEquipment,
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	public Switch getConnectionSwitch(EquipmentTypeEnum equipmentType) {
		throw new MethodNotImplementedException();
	}

	public Switch getConnectionSwitch(ConductingEquipment otherEquipment) {
		throw new MethodNotImplementedException();
	}

	public boolean isBayEquipment() {
		throw new MethodNotImplementedException();
	}

	public boolean isLinkedRegulationEquipment() {
		throw new MethodNotImplementedException();
	}

	public boolean isRegulationEquipment() {
		throw new MethodNotImplementedException();
	}
	
	public List<ConductingEquipment> findNeighborBayEquipments(){
		throw new MethodNotImplementedException();
	}
	
	public List<ConductingEquipment> findNeighborRegulationEquipments() {
		throw new MethodNotImplementedException();
	}
	
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments() {
		throw new MethodNotImplementedException();
	}

	public ConductingEquipment findLinkedEquipment() {
		throw new MethodNotImplementedException();
	}

	public List<ConductingEquipment> findNeighborBayEquipments(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	public List<ConductingEquipment> findNeighborRegulationEquipments(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments(
			EquipmentCandidateStates states) {
		throw new MethodNotImplementedException();
	}

	public boolean isConnectedToAny(
			Collection<ConductingEquipment> otherEquipments) {
		throw new MethodNotImplementedException();
	}

	public EnergizedStatusEnum getEnergizedStatusFromMeasurements(
			boolean canEstimate) {
		throw new MethodNotImplementedException();
	}
	
}
