/*
 * Models a busbar: it works out whether the bus is energized from its voltage measurement, and it
 * detects the breaker pattern of a busbar fault. When the voltage reading is missing, was
 * estimated before, or reads as zero, the measurement is estimated again. For the fault check, a
 * breadth-first search from this bus collects the breakers it can reach. Their latest open or
 * failure events are grouped within one second, and the largest group is compared with a threshold
 * built from the counts of line and transformer breakers. Line segments, power transformers,
 * related equipment and the two-terminal flag are computed on first request and then cached in
 * fields.
 */
package smart.model.topology;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentTypeException;
import smart.identifier.EquipmentTypeIdentifier;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.StateEstimator;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.visitors.BreakerCatcherVisitor;
import smart.util.SmartCalendar;

/**
 * Implementacao dos metodos de uma barra.
 *
 */
public class BusbarSectionImpl extends ConductingEquipmentImpl implements BusbarSection {

	/**
	 * Floor for the fault threshold; the line-only rule also needs strictly more line breakers
	 * than this.
	 */
	private static final int MIN_NUMBER_OF_BREAKER_TO_OPEN = 3;

	/**
	 * Regex matched against the whole bus code by matchesCodePattern: a literal "0", one digit,
	 * then "B1".
	 */
	public static String CORRECT_BAR_PATTERN = "0\\dB1";

	private static Logger logger = Logger.getLogger(BusbarSection.class); 
	/**
	 * Indicador que identifica se a barra esta energizada contra evento de abertura de disjuntor
	 */
	private boolean normallyEnergized;

	/**
	 * Numero da barra associada.
	 */
	private int busNumber;
	
	/**
	 * Barra com o mesmo numero que esta barra.
	 */
	private BusbarSection associatedBus;

	/**
	 * Lista de transformadores ligados aa terra.
	 */
	private List<GroundTransformer> groundTransformers = new LinkedList<GroundTransformer>();

	/**
	 * Lista de terminais de linha ligados a essa barra.
	 */
	private List<TransmissionLineSegment> transmissionLineSegments;


	private List<PowerTransformer> powerTransformers;

	/**
	 * Equipamentos relacionados (Aterramentos e disjuntores).
	 */
	private List<ConductingEquipment> relatedEquipments;

	/**
	 * Null means not computed yet; after the first call it caches the answer.
	 */
	private Boolean hasAnyTransmissionLineWithTwoSegments = null;

	@Override
	public boolean isNormallyEnergized() {
		return normallyEnergized;
	}


	@Override
	public void setNormallyEnergized(boolean value) {
		normallyEnergized = value;		
	}

	@Override
	public EquipmentTypeEnum getEquipmentType(){
		return EquipmentTypeEnum.BUSBARSECTION;
	}

	/**
	 * Indica se a barra eh auxiliar (codigo terminado em "BA").
	 * @see smart.model.topology.BusbarSection#isAuxiliar()
	 */
	@Override
	public boolean isAuxiliar() {
		// A null code counts as not auxiliary.
		return getCode() != null && getCode().endsWith("BA");		
	}

	/**
	 * Has side effects on the measurement. A NaN or previously estimated voltage triggers
	 * StateEstimator.estimateVoltage. A voltage the base level treats as zero is replaced by the
	 * estimate and flagged as estimated, unless the estimate is 0.0 or NaN. The method returns
	 * true only if the voltage is a number afterwards.
	 */
	private boolean measurementCanBeAnalized() {
		boolean canUseOnKvMe = !Double.isNaN(getMeasurement().getVoltage());

		if( !canUseOnKvMe ||	getMeasurement().wasEstimatedVoltage() ) {
			StateEstimator.estimateVoltage(this);
		}

		if(getBaseVoltage().isZero(getMeasurement().getVoltage())) {
			double estimatedKv = StateEstimator.getEstimatedVoltage(this);
			
			if(estimatedKv != 0.0 && !Double.isNaN(estimatedKv)) {
				getMeasurement().setVoltage(estimatedKv);
				getMeasurement().markVoltageAsEstimated(true);
			}
		}

		return !Double.isNaN(getMeasurement().getVoltage());
	}

	@Override
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {

		if(!measurementCanBeAnalized()) {
			return EnergizedStatusEnum.UNKNOWN;
		}

		// Se tensao tiver ligada, retornar ENERGIZED;
		if( voltageIsHigh() ) {
			return EnergizedStatusEnum.ENERGIZED;
		}

		// Se a tensao tiver caido, retornar NOT_ENERGIZED;
		if( voltageIsLow() ) {
			return EnergizedStatusEnum.NOT_ENERGIZED;
		}

		// The voltage lies between the low and high thresholds, so neither state can be claimed.
		return EnergizedStatusEnum.UNKNOWN;
	}	
	@Override
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements(boolean canEstimate) {

		// With canEstimate false, no estimation runs and the raw voltage goes straight to the
		// high/low checks.
		if( canEstimate && ! measurementCanBeAnalized()) {
			return EnergizedStatusEnum.UNKNOWN;
		}

		// Se tensao tiver ligada, retornar ENERGIZED;
		if( voltageIsHigh() ) {
			return EnergizedStatusEnum.ENERGIZED;
		}

		// Se a tensao tiver caido, retornar NOT_ENERGIZED;
		if( voltageIsLow() ) {
			return EnergizedStatusEnum.NOT_ENERGIZED;
		}

		return EnergizedStatusEnum.UNKNOWN;
	}	
	
	

	@Override
	public boolean isTerminal(){
		return true;
	}

	@Override
	public int getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(int busNumber) {
		this.busNumber = busNumber;
	}

	@Override
	public BusbarSection getAssociatedBus() {
		return associatedBus;
	}

	@Override
	public void setAssociatedBus(BusbarSection associatedBus) {
		this.associatedBus = associatedBus;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return true;
	}


	/**
	 * Metodo que verifica se almost all breakers have opened at the same second
	 * @return
	 */
	@Override
	public boolean almostAllBreakersHaveOpenedOrFailedAtSameSecond() {
		// Auxiliary bars never report this pattern, so the breaker searches are skipped.
		if(isAuxiliar()) {
			return false;
		}
		
		// Example: with 5 line breakers and no transformer breakers, all 5 must open or fail
		// within the same second.
		return getNumberOfBreakersOpenedOrFailedAtSameSecond() >= getMinNumberOfBreakersThatShouldOpenInABusbarDefect();
	}

	/**
	 * True only when at least one two-ended line exists and, on every one of them, the remote side
	 * opened while no local breaker did. Example: two such lines, both remotes opened and one
	 * local opened: 2 lines should open but only 1 counts, so the result is false.
	 */
	public boolean remoteTerminalsHaveOpened() {
		int numTerminaisRemotosQueAbriram = 0;
		int numTerminaisRemotosQueDeveriamAbrir = 0;

		for (TransmissionLineSegment terminal : getTransmissionLineSegments()) {
			// verifica apenas linha de duas pontas
			if(terminal.getOtherSegment() != null) {
				// terminal remoto que deveria abrir
				numTerminaisRemotosQueDeveriamAbrir++;
				
				// o terminal remoto abriu sem que o local tenha aberto
				if(!terminal.anyBreakerHasOpened() && terminal.getOtherSegment().anyBreakerHasOpened()) {
				
					numTerminaisRemotosQueAbriram++;	
				}
			}

		}

		return numTerminaisRemotosQueAbriram > 0 && numTerminaisRemotosQueAbriram == numTerminaisRemotosQueDeveriamAbrir;
	}

	private int getNumberOfTransmissionLineBreakers(){
		// Each call runs a fresh search with new, empty candidate states, so the counts reflect
		// the topology at call time.
		BreakerCatcherVisitor visitor = TopologyManager.getInstance().getTopology().bfs(this, new BreakerCatcherVisitor(new EquipmentCandidateStates()));		
		
		int numOfTLBreakers = 0;
		
		for (Breaker breaker : visitor.getBreakers()) {
			// A breaker that protects both a line and a transformer is counted in this total and
			// in the transformer total.
			if(!breaker.isBypass() && breaker.canProtectAnyTransmissionLine()) {
				numOfTLBreakers++;
			}
		}

		return numOfTLBreakers;		
	}


	private int getNumberOfPowerTransformerBreakers() {
		
		BreakerCatcherVisitor visitor = TopologyManager.getInstance().getTopology().bfs(this, new BreakerCatcherVisitor(new EquipmentCandidateStates()));		
		
		int numOfPTBreakers = 0;
		
		for (Breaker breaker : visitor.getBreakers()) {		
				
			if(!breaker.isBypass()	&& breaker.canProtectAnyPowerTransformer()) {
				numOfPTBreakers++;
			}
		}

		return numOfPTBreakers;	
	}

	
	/**
	 * Metodo que obtem o numero de disjuntores abertos que deveriam estar abertos em um defeito na barra.
	 * 
	 * @return
	 * @throws TopologyNotInitializedException
	 */
	protected int getMinNumberOfBreakersThatShouldOpenInABusbarDefect() throws TopologyNotInitializedException  {		

		// Two separate searches run here, one for each count.
		int numberOfTransmissionLineBreakers = getNumberOfTransmissionLineBreakers();
		int numberOfPowerTransformerBreakers = getNumberOfPowerTransformerBreakers();		
		int numOfBreakers = numberOfTransmissionLineBreakers + numberOfPowerTransformerBreakers;
		
		// 70% dos disjuntores, arredondado para cima
		int percentageOfBreakers = (int)Math.ceil(numOfBreakers*0.7);
		
		// Examples: 4 line and 0 transformer breakers give 4. 3 line and 0 transformer give
		// ceil(2.1)=3, not above 3, so 3. 4 line and 2 transformer give ceil(4.2)=5. 2 line and 1
		// transformer give 3.
		if(numberOfPowerTransformerBreakers==0 && (numberOfTransmissionLineBreakers>MIN_NUMBER_OF_BREAKER_TO_OPEN)) {
			return numberOfTransmissionLineBreakers;
		} else  if(percentageOfBreakers > MIN_NUMBER_OF_BREAKER_TO_OPEN) {
			return percentageOfBreakers;
		} else {
			return MIN_NUMBER_OF_BREAKER_TO_OPEN;
		}
	}	
	

	/**
	 * Metodo que obtem o numero de disjuntores abrindo/falhando no mesmo segundo
	 * @return
	 */
	@Override
	public int getNumberOfBreakersOpenedOrFailedAtSameSecond() {
		// Holds at most one event per reachable breaker: its latest open or failure.
		List<Event> eventsToCheck = getEventsToCheckPossibleTrip();

		if(eventsToCheck.isEmpty()) {
			return 0;
		}

		int maxNum = 0;
		// Each event's time serves in turn as the anchor of a one-second window, and the best
		// window wins; the work is quadratic in the number of events.
		for (Event event : eventsToCheck) {
			int num = getNumberOfValidBreakersOpenedOrFailed(eventsToCheck, event.getScadaTime());
			if(num > maxNum) {
				maxNum = num;
			}
		}

		return maxNum;
	}

	/**
	 * Metodo que obtem o numero de disjuntores validos abertos ou com falha.
	 * @param events
	 * @param timeToFind
	 * @return
	 */
	protected int getNumberOfValidBreakersOpenedOrFailed(List<Event> events, SmartCalendar timeToFind) {

		int numOfPTBreaker = 0;
		int numOfTLBreaker = 0;

		for (Event evt : events) {
			// An event counts when its diff from the anchor is at most SmartCalendar.SECOND; the
			// anchor event itself always qualifies.
			if(evt.getScadaTime().diff(timeToFind) <= SmartCalendar.SECOND) {
				Breaker breaker = (Breaker) evt.getEquipment();

				// TODO Tratar by-pass melhor...

				if(!breaker.isBypass()) {

					if(breaker.canProtectAnyPowerTransformer()) {
						numOfPTBreaker++;
					}

					if(breaker.canProtectAnyTransmissionLine()) {
						numOfTLBreaker++;
					}

				}
			}
		}
		// Triggers another search. When no transformer breakers are reachable, line breakers alone
		// count.
		if(getNumberOfPowerTransformerBreakers() ==0) {
			return numOfTLBreaker;
		}
		
		// Otherwise both kinds must appear in the window, or the result is 0. Example: 3
		// transformer breakers and no line breaker give 0.
		if(numOfPTBreaker>0 && numOfTLBreaker>0) {
			return numOfPTBreaker + numOfTLBreaker;
		}
		return 0;
	}


	/**
	 * Metodo que obtem o conjunto de eventos a verificar ocorrencias de desarmes/falhas
	 * @return
	 */
	private List<Event> getEventsToCheckPossibleTrip() {
		BreakerCatcherVisitor visitor = TopologyManager.getInstance().getTopology().
		bfs(this, new BreakerCatcherVisitor(new EquipmentCandidateStates()));

		Set<Breaker> possibleBreakers = visitor.getBreakers();
		List<Event> eventsToCheck = new LinkedList<Event>();

		for (Breaker breaker : possibleBreakers) {
			Event eventToCheck = null;

			// In iteration order, the last OPEN or BREAKER_FAILURE is kept, and a later CLOSE
			// discards it; other mnemonics leave the choice unchanged.
			for (Event evt : breaker.getEvents()) {
				if(evt.getMnemonic().equals(Mnemonic.BREAKER_FAILURE)) {
					eventToCheck = evt;
				} else if(evt.getMnemonic().equals(Mnemonic.OPEN)) {
					eventToCheck = evt;
				}else if(evt.getMnemonic().equals(Mnemonic.CLOSE)) {
					eventToCheck = null;
				}
			}

			if( eventToCheck != null) {
				eventsToCheck.add(eventToCheck);
			}
		}
		return eventsToCheck;
	}

	/**
	 * @return lista de transformadores de terra
	 */
	@Override
	public List<GroundTransformer> getGroundTransformers() {
		return groundTransformers;
	}

	@Override
	public boolean anyGroundTransformerHasTriped() {
		// Any event of any ground transformer whose mnemonic reports isTrip is enough.
		for (GroundTransformer gt : getGroundTransformers()) {

			for(Event evt : gt.getEvents()) {
				if(evt.getMnemonic().isTrip()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getBusbarSequence() throws EquipmentTypeException {
		// The sequence is taken from the name, not the code. A name the identifier cannot parse
		// throws EquipmentTypeException, which isSectionOfBusbar turns into false.
		EquipmentTypeIdentifier identifier = new CHESFEquipmentIdentifier();
		return identifier.getEquipmentSequence(getName());
	}


	@Override
	public List<TransmissionLineSegment> getTransmissionLineSegments() {
		// Built once, from getBreakers() and not from getAllBreakers(). A segment protected by
		// several breakers is added only once, checked with contains.
		if(transmissionLineSegments == null) {
			transmissionLineSegments = new LinkedList<TransmissionLineSegment>();

			for(Breaker breaker : getBreakers()) {
				for (ConductingEquipment protectedEquip : breaker.getPossibleProtectedEquipments()) {

					if(protectedEquip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
						if(!transmissionLineSegments.contains(protectedEquip)) {
							transmissionLineSegments.add((TransmissionLineSegment)protectedEquip);	
						}


					}
				}		
			}				
		}

		return transmissionLineSegments;
	}

	@Override
	public List<PowerTransformer> getPowerTransformers() {
		if(powerTransformers == null){
			powerTransformers = new LinkedList<PowerTransformer>();
			// Nothing is deduplicated here: a transformer appears once for each of its windings in
			// this voltage level.
			for (ConductingEquipment equip : getVoltageLevel().getContainedResources()) {
				if(equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING){
					TransformerWinding transformerWinding = (TransformerWinding)equip;
					powerTransformers.add(transformerWinding.getPowerTransformer());
				}
			}
		}
		return powerTransformers;
	}

	@Override
	public boolean hasAnyTransmissionLineWithTwoTerminals() {
		if(hasAnyTransmissionLineWithTwoSegments == null) {
			hasAnyTransmissionLineWithTwoSegments = false;
			// The loop does not stop at the first match; the outcome is the same, and it is
			// cached.
			for (TransmissionLineSegment tls : getTransmissionLineSegments()) {
				if(tls.getOtherSegment() != null) {
					hasAnyTransmissionLineWithTwoSegments = true;
				}
			}

		}
		return hasAnyTransmissionLineWithTwoSegments;
	}

	@Override
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		if(relatedEquipments == null) {
			// Uses getAllBreakers(), which by the interface contract includes bypass breakers,
			// followed by the ground transformers.
			relatedEquipments = new LinkedList<ConductingEquipment>();
			relatedEquipments.addAll(getAllBreakers());
			relatedEquipments.addAll(getGroundTransformers());
		}

		return relatedEquipments;
	}


	/**
	 * Marca a medicao como invalida quando o evento indica entrada manual.
	 * 
	 */
	@Override
	public void addEvent(Event event) {

		// A manual-input event invalidates the voltage before the event is stored through the
		// superclass.
		if(Mnemonic.PAS_FROMMANUALINPUT.equals(event.getMnemonic())) {
			getMeasurement().setValid(false);

			logger.info("Voltage is not valid for:"+this);
		}

		super.addEvent(event);
	}


	@Override
	public boolean isVisibleLine() {
		return matchesCodePattern(getCode());
	}

	/**
	 * Metodo que valida se o codigo dessa barra combina com o padrao CORRECT_BAR_PATTERN
	 * @return
	 */
	private boolean matchesCodePattern(String name) {
		// The pattern is compiled again on every call.
		Pattern equipmentNamePattern = Pattern.compile(CORRECT_BAR_PATTERN);

		Matcher m = equipmentNamePattern.matcher(name);

		return m.matches();
	}


	@Override
	public boolean isSectionedBusbar() {
		// The associated bus is excluded, and isSectionOfBusbar excludes this bus itself, so only
		// another bus with the same sequence counts.
		for (BusbarSection section : getVoltageLevel().getBusbarSections()) {
			if( section != getAssociatedBus() && isSectionOfBusbar(section)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isSectionOfBusbar(BusbarSection section) {
		try {
			return section != this && getBusbarSequence().equals(section.getBusbarSequence());
		} catch (EquipmentTypeException e) {
			return false;
		}
	}

	@Override
	public List<ConductingEquipment> getAssociatedEquipments() {
		// Passes null states on to findNeighborBayEquipments.
		return getAssociatedEquipments(null);
	}

	@Override
	public List<ConductingEquipment> getAssociatedEquipments(EquipmentCandidateStates states) {
		return findNeighborBayEquipments(states);
	}	

}
