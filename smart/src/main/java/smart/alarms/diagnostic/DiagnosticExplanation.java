/*
 * Builds a text explanation of an alarm diagnostic: which breakers opened or closed, which
 * equipment tripped, and any warnings. An explanation is filled from a diagnostic type and its
 * equipment's events, parsed back from the string that toString produces, or merged from others
 * through joinExplanation. Breaker and trip reports are lists of entries, each ending in "#".
 * toString joins the three sections with "|", joins entries inside a section with ",", and writes
 * each entry as name:report.
 */
package smart.alarms.diagnostic;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;

/**
 * Classe responsável pela explicação do diagnóstico
 */
public class DiagnosticExplanation implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Maps a breaker name to its action list, for example "A(SRC)#F(SRC)#", where A marks an open
	 * event and F a close event, each with its event source.
	 */
	private Map<String, String> breakersMap;

	/**
	 * Maps an equipment name to trip entries of the form "code(source)(description)#".
	 */
	private Map<String, String> tripMap;
	/**
	 * A TreeSet keeps the warnings unique and sorted, so toString lists them in the same order
	 * every time.
	 */
	private Collection<String> warnings;
	private static Logger logger = Logger.getLogger(DiagnosticExplanation.class);
	
	public DiagnosticExplanation(){
		breakersMap = new HashMap<String, String>();
		tripMap = new HashMap<String, String>();
		warnings = new TreeSet<String>();		
	}

	/**
	 * Cria uma explicação de diagnóstico para um diagnóstico
	 * @param diagType
	 * @param equip
	 */
	public DiagnosticExplanation(DiagnosticTypeEnum diagType, ConductingEquipment equip) {
		breakersMap = new HashMap<String, String>();
		tripMap = new HashMap<String, String>();
		warnings = new TreeSet<String>(); 
		
		fillTrips(diagType, equip);
		fillBreakers(diagType, equip);
		fillWarnings(diagType, equip);
	}

	/**
	 * Carrega a informação de uma explicação de diagnóstico serializada (String).
	 *	Esta string deve estar no formato 	DJ1:A(ORIGEM)#F(ORIGEM)#,DJ2:A(ORIGEM)#|EQUIP1:TRIP1#TRIP2#,EQUIP2:TRIP1#|ALARM1,ALARM2
	 *  OBS: ATENÇÃO A ESTRUTURA DA STRING QUE REPRESENTA ISTO (COMO O CARACTER DE SEPARAÇÃO DOS MAPAS -> |)
	 * @param explicacao
	 * @throws DiagnosticExplanationException
	 */
	public DiagnosticExplanation(String explicacao) throws DiagnosticExplanationException {
		breakersMap = new HashMap<String, String>();
		tripMap = new HashMap<String, String>();
		warnings = new TreeSet<String>();
		
		// StringTokenizer skips empty sections. With "||X", only X is read, and it is loaded as
		// breakers. For this reason toString writes " " for an empty section, so every section
		// keeps its place.
		StringTokenizer stExplicacao = new StringTokenizer(explicacao,"|");
		// More than three sections are rejected. With fewer sections, the missing trailing ones
		// stay empty.
		if (stExplicacao.countTokens() > 3 )
			throw new DiagnosticExplanationException("Invalid number of tokens (" + stExplicacao.countTokens() + ") to create diagnostic explanation");
		if (stExplicacao.hasMoreTokens()){
			loadBreakers(stExplicacao.nextToken());
		}
		if (stExplicacao.hasMoreTokens()){
			loadTrips(stExplicacao.nextToken());
		}
		if (stExplicacao.hasMoreTokens()){
			loadWarnings(stExplicacao.nextToken());
		}
		
	}
	
	
	private void loadWarnings(String warning) {
		StringTokenizer stWarns = new StringTokenizer(warning,",");
		while (stWarns.hasMoreTokens()){
			addWarning(stWarns.nextToken());
		} 
	}

	private void loadBreakers(String atuacoes) {
		StringTokenizer stDisjuntores = new StringTokenizer(atuacoes,",");
		while (stDisjuntores.hasMoreTokens()){
			StringTokenizer stDj = new StringTokenizer(stDisjuntores.nextToken(),":");
			// Only entries with exactly one name and one report are kept. The " " placeholder that
			// toString writes for an empty section has no colon, so it is ignored.
			if (stDj.countTokens()==2){
				String dj = stDj.nextToken();
				String report = stDj.nextToken();
				addBreaker(dj,report);
			}
		} 
		
	}

	private void loadTrips(String protecoes) {
		StringTokenizer stTrips = new StringTokenizer(protecoes,",");
		while (stTrips.hasMoreTokens()){
			StringTokenizer stTrip = new StringTokenizer(stTrips.nextToken(),":");
			if (stTrip.countTokens()==2){
				String equip = stTrip.nextToken();
				String report = stTrip.nextToken();
				addTrippedEquipment(equip,report);
			}
		}
		
	}

	private void fillWarnings(DiagnosticTypeEnum diagType, ConductingEquipment equip) {
		if ( diagType.equals(DiagnosticTypeEnum.BLACKOUT)){
			addWarning("Nenhum equipamento de " + equip.getName() + " está conectado a um equipamento energizado de outra instalação da Companhia Exemplo.");		 
		 }
		
	}
	

	/**
	 * Preenchimento dos disjuntores atuados no diagnóstico.
	 * @param diagType
	 * @param equip
	 */
	private void fillBreakers(DiagnosticTypeEnum diagType,	ConductingEquipment equip) {
		// The events are copied into a LinkedList so that getLast can take the final event in the
		// collection's iteration order.
		LinkedList<Event> allBreakersEvents = new LinkedList<Event> (equip.getAllBreakersEvents());
		
		if ( allBreakersEvents.isEmpty() )
			return;
		
		// For a trip diagnosis, every open or close event is appended in order. A breaker that
		// opened and then closed gets "A(src)#F(src)#". Events with other mnemonics are ignored.
		if ( diagType.isTrip() ){
			// Locate the open&close events
			for (Event e: allBreakersEvents){
				if (e.getMnemonic().equals(Mnemonic.OPEN) || e.getMnemonic().equals(Mnemonic.OPEN_FROMMANUALINPUT))
					addBreaker(e.getEquipmentName(),true, e.getSource());
				else if (e.getMnemonic().equals(Mnemonic.CLOSE) || e.getMnemonic().equals(Mnemonic.CLOSE_FROMMANUALINPUT))
					addBreaker(e.getEquipmentName(),false, e.getSource());
			}			
		} else{
			// Locate the last close&open event
			Event lastEvent = allBreakersEvents.getLast();
			
			
			// For other diagnoses, only the final event counts, and only if it matches the
			// operation. A close diagnosis whose last event is an open adds no breaker.
			if (diagType.isCloseOperation())
				if ( lastEvent.getMnemonic().equals(Mnemonic.CLOSE) || lastEvent.getMnemonic().equals( Mnemonic.CLOSE_FROMMANUALINPUT ) )
					addBreaker(lastEvent.getEquipmentName(), false, lastEvent.getSource());
			if (diagType.isOpenOperation())
				if ( lastEvent.getMnemonic().equals( Mnemonic.OPEN ) || lastEvent.getMnemonic().equals( Mnemonic.OPEN_FROMMANUALINPUT ) )
					addBreaker(lastEvent.getEquipmentName(), true, lastEvent.getSource());
		}
			
	}

	/**
	 * Função responsável por popular o mapa de disjuntores desta explicação
	 * @param breakerName
	 * @param isOpen
	 * @param eventSourceEnum
	 */
	private void addBreaker(String breakerName, boolean isOpen, EventSourceEnum eventSourceEnum) {
		// Appends to any report the breaker already has. For example, DJ1 opening from source S
		// gives "A(S)#", and a later close gives "A(S)#F(S)#".
		StringBuilder report = new StringBuilder(breakersMap.containsKey(breakerName)?breakersMap.get(breakerName):"");
		report.append((isOpen?"A":"F")+"("+eventSourceEnum+")#"); // as informações são concatenadas utilizando o # como delimitador
		breakersMap.put(breakerName, report.toString());
	}

	/**
	 * Replaces the breaker's whole report. It is used when parsing a serialized explanation, where
	 * the report is already complete.
	 */
	private void addBreaker(String breakerName, String actionReport) {
		breakersMap.put(breakerName, actionReport);		
		
	}

	/**
	 * Returns the map's live key view, so it reflects later additions and merges.
	 */
	public Collection<String> getBreakers() {
		return breakersMap.keySet();
	}
	
	public String getBreakerReport(String breakerName){
		return breakersMap.get(breakerName);
	}
	
	public Collection<String> getWarnings() {
		return warnings;
	}

	/**
	 * Null or blank warnings are dropped. Duplicates collapse in the set.
	 */
	public void addWarning(String warning) {
		if ( warning == null || warning.trim().length() == 0)
			return;
		warnings.add(warning);
	}
	
	/**
	 * Preenchimento dos eventos de trip observados no equipamento.
	 * @param diagType
	 * @param equip
	 */
	private void fillTrips(DiagnosticTypeEnum diagType, ConductingEquipment equip) {
		addTripEvents(diagType, equip);
	}
	
	/**
	 * Adiciona os eventos de trip do equipamento, caso o diagnóstico seja de trip.
	 * @param diagType
	 * @param equip
	 */
	private void addTripEvents(DiagnosticTypeEnum diagType, ConductingEquipment equip) {
		// Non-trip diagnoses leave the trip map empty.
		if (!diagType.isTrip())
			return;
		
		Collection<Event> events = equip.getEvents();
		logger.debug("Getting trip events from the equipment " + equip.getName() + ". Events: " + events);
		for (Event e : events) {
			if (e.getMnemonic().isTrip()){
				logger.debug("Adding trip event: " + e + "!");
				addTripEvent(e);
			}
		}		
	}
	/**
	 * Cria uma entrada
	 * @param e
	 */
	private void addTripEvent(Event e) {
		StringBuilder report = new StringBuilder(tripMap.containsKey(e.getEquipmentName())?tripMap.get(e.getEquipmentName()):"");
		// A missing description becomes a space, so the entry still has both pairs of parentheses.
		String description = e.getDescription()!=null?e.getDescription():" ";
		String scadaCode = e.getMnemonic().getScadaCode(); 
		// An event whose scada code already appears in the equipment's report is skipped, so
		// repeated trips of the same protection are recorded once.
		if (!report.toString().contains(scadaCode)){ 
			report.append((scadaCode)+"("+e.getSource()+")("+description +")#"); // as informações são concatenadas utilizando o # como delimitador
		}
		// Storing the report even when nothing was appended is harmless, because the same value is
		// written back.
		tripMap.put(e.getEquipmentName(), report.toString());
	}

	private void addTrippedEquipment(String equipName, String actionReport) {
		tripMap.put(equipName, actionReport);			
	}

	public String getTrippedEquipmentReport(String equipName){
		return tripMap.get(equipName);
	}


	public Collection<String> getTrippedEquipments() {
		return tripMap.keySet();
	}

	
	@Override
	public String toString() {
		// The layout matches what the string constructor parses: breakers, then trips, then
		// warnings, separated by "|". Each empty section becomes " " so that its position is kept.
		StringBuffer buffer = new StringBuffer();
		
		if ( !breakersMap.isEmpty() ){
			String sep = "";
			for(Map.Entry<String, String> entry : breakersMap.entrySet()){
				buffer.append(sep + entry.getKey() + ":" + entry.getValue());
				sep = ",";
			}
		} else{
			buffer.append(" ");
		}
		buffer.append("|");
		
		if ( !tripMap.isEmpty() ){
			String sep = "";
			for(Map.Entry<String, String> entry : tripMap.entrySet()){
				buffer.append(sep + entry.getKey() + ":" + entry.getValue());
				sep = ",";
			}
		} else{
			buffer.append(" ");
		}	
		
		buffer.append("|");
		
		if ( !warnings.isEmpty() ){
			String sep = "";
			for(String warning : warnings){
				buffer.append(sep + warning);
				sep = ",";
			}
		} else{
			buffer.append(" ");
		}

		return buffer.toString();
	}
	
	/**
	 * Função responsável por juntar dois mapas.
	 * @param map1
	 * @param map2
	 */
	private void joinMaps(Map<String,String> map1, Map<String,String> map2){
		// Keys missing from map1 are copied as they are. For a shared key, each "#" piece of the
		// incoming value is appended only if the current value does not already contain it. For
		// example, "A(S)#" merged with "A(S)#F(S)#" gives "A(S)#F(S)#".
		for(Map.Entry<String, String> entry : map2.entrySet()){
			String keyToAdd = entry.getKey();
			String valueToAdd = entry.getValue();
			if (!map1.containsKey(keyToAdd))
				map1.put(keyToAdd, valueToAdd);
			else{
				String currentValue = map1.get(keyToAdd);
				StringTokenizer st = new StringTokenizer(valueToAdd,"#");
				while ( st.hasMoreTokens() ){
					String nextToken = st.nextToken();
					if ( !currentValue.contains(nextToken) ){
						currentValue = currentValue + nextToken + "#";
						map1.put(keyToAdd, currentValue);
					}
				}
			}
		}
	}
	

	/**
	 * Merges into this explanation in place. The other explanation is only read, and its warnings
	 * are added to the set, where duplicates collapse.
	 */
	public void joinExplanation(DiagnosticExplanation explicacao) {
		joinMaps( this.breakersMap, explicacao.breakersMap );
		joinMaps( this.tripMap, explicacao.tripMap );
		warnings.addAll(explicacao.warnings);
	}
}
