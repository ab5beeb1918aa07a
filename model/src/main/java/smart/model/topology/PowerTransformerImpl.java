/*
 * Models a power transformer as a container of windings and derives most answers by scanning or
 * merging those windings. Voltage level, static compensator breakers, busbars, related equipment
 * and per-voltage winding lookups are computed once and kept in fields. Those cached results
 * reflect the windings present at the first call. Energized status counts windings, needing two or
 * more. Primary, secondary and tertiary roles come from sorting the windings by descending base
 * voltage on every call.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Mnemonic;

public class PowerTransformerImpl extends AbstractEquipmentContainer<TransformerWinding> implements PowerTransformer {
	private VoltageLevel voltageLevel = null;
	private List<Breaker> staticCompensatorBreakers = null;
	private List<BusbarSection> busbars = null;
	private List<ConductingEquipment> relatedEquipments = null;
	private boolean isElevator = false;
	/**
	 * Filled by getWinding only on a hit, so a voltage with no matching winding is rescanned on
	 * each call.
	 */
	private Map<VoltageLevelEnum,TransformerWinding> transformerWindMap = new HashMap<>();
	
	
	public TransformerWinding get13kVTransformerWinding(){
		return getWinding(VoltageLevelEnum.KV_13);
	}
	public TransformerWinding get69kVTransformerWinding(){
		return getWinding(VoltageLevelEnum.KV_69);
	}
	public TransformerWinding get138kVTransformerWinding(){
		return getWinding(VoltageLevelEnum.KV_138);
	}
	public TransformerWinding get230kVTransformerWinding(){
		return getWinding(VoltageLevelEnum.KV_230);
	}
	public TransformerWinding get500kVTransformerWinding(){
		return getWinding(VoltageLevelEnum.KV_500);
	}
	
	/**
	 * Returns the first winding whose base voltage equals the requested level, or null when there
	 * is none.
	 */
	private TransformerWinding getWinding(VoltageLevelEnum voltageLevelEnum){
		TransformerWinding cachedTransfWind = transformerWindMap.get(voltageLevelEnum);
		
		if (cachedTransfWind != null)
			return cachedTransfWind;
		
		for(TransformerWinding winding : getWindings())
			if(winding.getVoltageLevel().getBaseVoltage() == voltageLevelEnum) {
				transformerWindMap.put(voltageLevelEnum,winding);
				return winding;
			}
		
		return null;
	}
	
	@Override
	public boolean anyWidingHasBeenDesenergized() {
		// True as soon as one winding was energized before and is not energized now.
		for(TransformerWinding twind : getWindings()) {
			if(twind.wasEnergized())
				if(twind.isNotEnergized())
					return true;
		}
		
		return false;
	}

	@Override
	public boolean staticCompensatorsBreakersOpenedOrFailed() {
		// No compensator breakers gives false; otherwise the result is true only if every one has
		// opened in its history or carries a breaker-failure event. Example: with two breakers,
		// one opened and the other with no events, the result is false.
		if(getStaticCompensatorBreakers().isEmpty())
			return false;
 			
		for(Breaker b : getStaticCompensatorBreakers())
			if(!b.getStateHistory().hasOpened() && !b.containsEvent(Mnemonic.BREAKER_FAILURE.getScadaCode()))
				return false;
			
		return true;
	}
		
	public List<Breaker> getStaticCompensatorBreakers() {
		// The cached list itself is returned, so callers that modify it change what later calls
		// see.
		if(staticCompensatorBreakers != null)
			return staticCompensatorBreakers;
		
		staticCompensatorBreakers = new LinkedList<>();
		
		for(TransformerWinding twind : getWindings()) {
			if(twind.getStaticCompensatorBreaker() != null)
				staticCompensatorBreakers.add(twind.getStaticCompensatorBreaker());
		}
		
		return staticCompensatorBreakers;
	}

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.POWERTRANSFORMER;
	}

	@Override
	public Collection<TransformerWinding> getWindings() {
		return getContainedResources();
	}

	/**
	 * Order matters: MW and MVAr both missing gives UNKNOWN; a measured low voltage with low MW or
	 * low MVAr gives NOT_ENERGIZED even if the other is high; then high MW or MVAr gives
	 * ENERGIZED; both low gives NOT_ENERGIZED; anything else is UNKNOWN.
	 */
	@Override
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		if(Double.isNaN(getMeasurement().getMw()) && Double.isNaN(getMeasurement().getMvar()))
			return EnergizedStatusEnum.UNKNOWN;
		
		if(!Double.isNaN(getMeasurement().getVoltage()) && voltageIsLow() && (mwIsLow() || mvarIsLow()))
			return EnergizedStatusEnum.NOT_ENERGIZED;
		
		if(mwIsHigh() || mvarIsHigh())
			return EnergizedStatusEnum.ENERGIZED;
			
		if(mwIsLow() && mvarIsLow())
			return EnergizedStatusEnum.NOT_ENERGIZED;
		
		return EnergizedStatusEnum.UNKNOWN;
	}

	@Override
	public VoltageLevel getVoltageLevel() {
		// Cached after the first successful scan; with no windings it stays null and the scan
		// repeats on each call.
		if(voltageLevel != null)
			return voltageLevel;
		
		for(TransformerWinding tw : getWindings())
			if(voltageLevel == null || voltageLevel.getBaseVoltage().getValue() < tw.getBaseVoltage().getValue())
				voltageLevel = tw.getVoltageLevel();
		
		return voltageLevel;
	}

	@Override
	public List<BusbarSection> getBusbarSections() {
		if(busbars != null)
			return busbars;
		
		busbars = new LinkedList<>();
		
		// Concatenates every winding's busbars, keeping duplicates, and caches the result.
		for(TransformerWinding tw : getWindings())
			busbars.addAll(tw.getBusbars());
		
		return busbars;
	}

	@Override
	public Switch getBypassSwitch() {
		// Returns the first winding's bypass switch in the container's iteration order.
		for(TransformerWinding tw : getWindings())
			if(tw.getBypassSwitch() != null)
				return tw.getBypassSwitch();
			
		return null;
	}

	@Override
	public Substation getSubstation() {
		// Returns on the first iteration, so the answer comes from whichever winding the set
		// yields first; null with no windings.
		for(TransformerWinding tw : getWindings())
			return tw.getSubstation();
		
		return null;
	}
	@Override
	public RegionalArea getRegionalArea() {
		for(TransformerWinding tw : getWindings())
			return tw.getRegionalArea();
		
		return null;
	}

	@Override
	public boolean isEnergized() {
		int numberOfWindingsEnergized = 0;
		for (TransformerWinding twind : getWindings())
			if (twind.isEnergized())
				numberOfWindingsEnergized++;

		// One energized winding is not enough; for example, 1 of 3 energized gives false, and 2 of
		// 3 gives true.
		return numberOfWindingsEnergized >= 2;
	}

	@Override
	public boolean wasEnergized() {
		int numberOfWindingsEnergized = 0;
		for (TransformerWinding twind : getWindings())
			if (twind.wasEnergized())
				numberOfWindingsEnergized++;

		return numberOfWindingsEnergized >= 2;
	}
	
	@Override
	public boolean allWindingsAreNotEnergized() {
		// With no windings this is true.
		for (TransformerWinding twind : getWindings())
			if (twind.isEnergized())
				return false;
		return true;
	}
	
	@Override
	public boolean allWindingsWereNotEnergized() {
		for (TransformerWinding twind : getWindings())
			if (twind.wasEnergized())
				return false;
		return true;
	}
	
	@Override
	public boolean anyPrimaryWindingBreakerHasFailed() {
		TransformerWinding tw = getPrimaryWinding();
		return tw != null && tw.anyBreakerHasFailed();
	}

	@Override
	public boolean anySecondaryWindingBreakerHasFailed() {
		TransformerWinding tw = getSecondaryWinding();
		return tw != null && tw.anyBreakerHasFailed();
	}
	
	@Override
	public boolean anyTertiaryWindingBreakerHasFailed() {
		TransformerWinding tw = getTertiaryWinding();
		return tw != null && tw.anyBreakerHasFailed();
	}
	
	@Override
	public TransformerWinding getPrimaryWinding() {
		// Sorted afresh on each call, so the highest-voltage winding is primary.
		List<TransformerWinding> windings = getWindingsSortedByVoltage();
		return windings.size() > 0 ? windings.get(0) : null;
	}
	
	@Override
	public TransformerWinding getSecondaryWinding() {
		List<TransformerWinding> windings = getWindingsSortedByVoltage();
		return windings.size() > 1 ? windings.get(1) : null;
	}
	
	@Override
	public TransformerWinding getTertiaryWinding() {
		List<TransformerWinding> windings = getWindingsSortedByVoltage();
		return windings.size() > 2 ? windings.get(2) : null;
	}

	private List<TransformerWinding> getWindingsSortedByVoltage() {
		List<TransformerWinding> windings = new LinkedList<>(getWindings());
		Collections.sort(windings, new Comparator<TransformerWinding>() {
			@Override
			public int compare(TransformerWinding w1, TransformerWinding w2) {
				// w2 minus w1 puts the higher base voltage first: for w1 at 230 and w2 at 500 the
				// result is 270, so w2 sorts ahead. The difference is cast to int.
				return (int) (w2.getVoltageLevel().getBaseVoltage().getValue() - w1.getVoltageLevel().getBaseVoltage().getValue());
			};
		});
		return windings;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		// Always false for transformers.
		return false;
	}

	@Override
	public List<Breaker> getAllBreakers() {
		List<Breaker> breakersList = new LinkedList<>();
		for(TransformerWinding tw : getWindings())
			breakersList.addAll(tw.getAllBreakers());
		
		return breakersList;
	}

	@Override
	public List<Breaker> getFailedBreakers() {
		List<Breaker> failedBreakers = new LinkedList<>();
		for (TransformerWinding tw : getWindings())
			failedBreakers.addAll(tw.getFailedBreakers());
		return failedBreakers;
	}
	
	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(EquipmentCandidateStates states) {
		// A HashSet merges equipment that several windings reach.
		Set<ConductingEquipment> connectedEquips = new HashSet<>();
		for (TransformerWinding tw : getWindings())
			connectedEquips.addAll(tw.getConnectedEquipmentsBeforeLatestEvents(states));
		return connectedEquips;
	}

	@Override
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		// Built once: compensator breakers first, then windings.
		if(relatedEquipments == null) {
			relatedEquipments = new LinkedList<>();
			relatedEquipments.addAll(getStaticCompensatorBreakers());
			relatedEquipments.addAll(getWindings());
		}
		return relatedEquipments;
	}
	
	@Override
	public boolean isElevator() {
		return isElevator;
	}
	
	@Override
	public void setIsElevator(boolean isElevator) {
		this.isElevator = isElevator;
	}
	
	@Override
	public boolean equipmentSupposedToBeInMaintenance() {
		// True when any single winding is flagged for maintenance.
		for(TransformerWinding tw : getWindings())
			if(tw.equipmentSupposedToBeInMaintenance())
				return true;
		
		return false;
	}
}
