/*
 * Builds a fact file describing the power-system topology for root-cause reasoning on alarms,
 * writing named facts through a RootCauseWriter. A single shared instance holds the writer, the
 * Topology taken from TopologyManager and the start time of the last run.
 * generateStaticKnowledgeBase is the entry point. When a run is allowed, it writes one-name facts
 * for regions, substations and each equipment kind, then pair facts linking them. It then writes
 * connections among equipment and among the substations named by the diagnostics, as they stood
 * shortly before the first diagnostic. Several sections drop repeated pairs with an
 * order-insensitive membership check.
 */
package smart.alarms.rootcause.topology;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.rootcause.util.RootCauseWriter;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.IdentifiedObject;
import smart.model.topology.PowerTransformer;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.util.SmartCalendar;

/**
 * Responsavel por criar a base estatica de conhecimento
 */
public class TopologyConverter {
	private static Logger logger = Logger.getLogger(TopologyConverter.class);
	
	/**
	 * Shared instance. Whichever getInstance overload runs first decides whether it has a writer;
	 * later calls return it unchanged and ignore any new directory.
	 */
	private static TopologyConverter generator = null;
	/**
	 * Null when the instance came from the no-argument getInstance, in which case generation never
	 * runs.
	 */
	private RootCauseWriter plWriter;
	private Topology topology;
	/**
	 * Start time of the last generation. It is null until the first run, which makes the interval
	 * check pass.
	 */
	private Date timer;
	/**
	 * 1000*120 = 120000 milliseconds, so runs start at least two minutes apart.
	 */
	private static int TIME_BETWEEN_GENERATION = 1000*120;

	private TopologyConverter(String PLTopologyOutPath) {
		plWriter = new RootCauseWriter(PLTopologyOutPath);		
	}	
	
	private TopologyConverter() {}	

	public static TopologyConverter getInstance(String PLTopologyOutDir){
		if(generator==null)
			generator = new TopologyConverter(PLTopologyOutDir + File.separator + "topology.pl");
		return generator;
	}
	
	public static TopologyConverter getInstance(){
		if(generator==null)
			generator = new TopologyConverter();
		return generator;
	}
	
	private RootCauseWriter getPLWriter(){
		return plWriter;
	}
	
	private void updateTopology() {
		// Refreshes the cached topology. Every helper that reads the topology field depends on
		// this having run first.
		topology = TopologyManager.getInstance().getTopology();	
	}

	private boolean isOutOfInterval() {
		if (timer == null)
			return true;
		
		Date current = new Date();
		// Milliseconds since the last run started. For example, a run at 10:00:00.000 lets the
		// next one through at 10:02:00.000 but not at 10:01:59.999.
		long difference = current.getTime() - timer.getTime();
		if (difference >= TIME_BETWEEN_GENERATION)
			return true;
		
		return false;
	}

	public void generateStaticKnowledgeBase(List<Diagnostic> diagnostics){
		boolean mustGenerate = false;
		
		// All three conditions must hold: the interval has passed, a writer is present and there
		// are at least two diagnostics. A single diagnostic or an empty list writes nothing.
		mustGenerate = (isOutOfInterval() && !isNullWriter() && (diagnostics.size() >= 2));
		
		if (!mustGenerate)
			return;
		
		else { 
			// The timer is stamped before writing, so the two-minute window counts from the start
			// of this run even if writing later throws.
			timer = new Date();
			plWriter.updateFile();
			logger.info("Generating Topology Base ...");
			Date beginDate = new Date();
			
			// The topology must be loaded before any add method, since they all read the topology
			// field.
			updateTopology();
			addRegions();
			
			addSEs();
			// Equipamentos
			addEquipment(EquipmentTypeEnum.BUSBARSECTION, "busbar");					
			addEquipment(EquipmentTypeEnum.TRANSMISSIONLINE, "line");
			addEquipment(EquipmentTypeEnum.TRANSFORMERWINDING, "transformer_winding");
			addEquipment(EquipmentTypeEnum.GROUNDTRANSFORMER, "ground_transformer");
			addEquipment(EquipmentTypeEnum.POWERTRANSFORMER, "power_transformer");
			addEquipment(EquipmentTypeEnum.SIMPLESWITCH, "switch");
			addEquipment(EquipmentTypeEnum.BREAKER, "breaker");
			addEquipment(EquipmentTypeEnum.CAPACITORBANK,"capacitor_bank");
			addEquipment(EquipmentTypeEnum.GENERATOR, "generator");
			addEquipment(EquipmentTypeEnum.REACTOR, "reator");
			addEquipment(EquipmentTypeEnum.STATICCOMPENSATOR, "static_compensator");
			addEquipment(EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR, "synchronous_compensator");
			
			// Relations
			addRelationBetweenSE();
			// The region-to-substation pairs follow the neighbour pairs. Then come
			// substation-to-equipment pairs, all under the single fact name se_equipment.
			addRelationRegionSE();
			addRelationSEEquipment(EquipmentTypeEnum.BUSBARSECTION, "se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.TRANSFORMERWINDING, "se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.GROUNDTRANSFORMER, "se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.SIMPLESWITCH, "se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.BREAKER, "se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.CAPACITORBANK,"se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.GENERATOR,"se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.REACTOR, "se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.STATICCOMPENSATOR, "se_equipment");
			addRelationSEEquipment(EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR, "se_equipment");
			// Lines and power transformers are not matched by equipment type here. These two
			// helpers reach them through line segments and the substation's transformer list.
			addRelationSETransmissionLine("se_equipment");
			addRelationSEPowerTransformers("se_equipment");
			addRelationTrafoBusbar("trafo_busbar");
			addRelationLineBusbar("line_busbar");
						
			Date date1 = new Date();
			
			// Whole seconds, truncated by integer division.
			long totalTime1 = (date1.getTime() - beginDate.getTime()) / 1000;
			logger.info(">> Tempo Parte 1: " + totalTime1);
			
			// This phase and the next read diagnostics.get(0) for their time. The list cannot be
			// empty here, because at least two diagnostics were required above.
			addConnectedEquipments(diagnostics);
			
			Date date2 = new Date();
			
			long totalTime2 = (date2.getTime() - date1.getTime()) / 1000;
			logger.info(">> Tempo Parte 2: " + totalTime2);			
			
			addConnectedSubstations(diagnostics);
			
			Date endDate = new Date();
			long totalTime = (endDate.getTime() - beginDate.getTime()) / 1000;
		
			logger.info("Topology Base Generated: "+ totalTime+"s!");
		}
	}
	
	private boolean isNullWriter() {
		if(plWriter == null)
			return true;
		return false;
	}

	private void addRegions() {
		getPLWriter().writeComment("region");
		// Writes one single-element fact per regional area of the company.
		getPLWriter().writeFacts("region", getNames(topology.getCompany().getRegionalAreas()));
	}

	private void addSEs() {
		getPLWriter().writeComment("se");
		getPLWriter().writeFacts("se", getNames(getSEs()));	
	}

	private void addEquipment(EquipmentTypeEnum equipmentType, String factName) {
		getPLWriter().writeComment(equipmentType +" - "+ factName);
		// Scans the whole topology for this type, so each call is linear in the number of
		// conducting equipments.
		getPLWriter().writeFacts(factName, getNames(getEquipmentsByType(equipmentType)));
	}
	
	/**
	 * Pairs each substation with its own equipment of the given type, in substation order. A type
	 * with no instances yields an empty fact list.
	 */
	private void addRelationSEEquipment(EquipmentTypeEnum equipmentType, String factName) {
		getPLWriter().writeComment(equipmentType +" - "+ factName);
		List<List<String>> relations = new LinkedList<List<String>>();
		for(Substation se : getSEs()){
			for(ConductingEquipment equip:se.getEquipments()){
				if (equip.getEquipmentType() == equipmentType)
					relations.add(Arrays.asList(se.getName(), equip.getName()));				
			}				
		}
		getPLWriter().writeFacts(factName,relations);
	}	
	
	/**
	 * Pairs each substation with every power transformer it lists, with no type filter.
	 */
	private void addRelationSEPowerTransformers(String factName) {
		getPLWriter().writeComment(EquipmentTypeEnum.POWERTRANSFORMER +" - "+ factName);
		List<List<String>> relations = new LinkedList<List<String>>();
		for(Substation se : getSEs()){
			for(PowerTransformer transformer:se.getPowerTransformers()){
				relations.add(Arrays.asList(se.getName(), transformer.getName()));				
			}				
		}
		getPLWriter().writeFacts(factName,relations);
	}
	
	/**
	 * Reports lines, not segments. Each segment found in a substation adds (substation, line
	 * name), one pair per segment, with no duplicate check.
	 */
	private void addRelationSETransmissionLine(String factName) {
		getPLWriter().writeComment(EquipmentTypeEnum.TRANSMISSIONLINE +" - "+ factName);
		List<List<String>> relations = new LinkedList<List<String>>();
		for(Substation se : getSEs()){
			for(ConductingEquipment equip:se.getEquipments()){								
				if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {	
					String nameEquipment = ((TransmissionLineSegment)equip).getTransmissionLine().getName();
					relations.add(Arrays.asList(se.getName(), nameEquipment));
				}				
			}				
		}
		getPLWriter().writeFacts(factName,relations);
	}		

	
	/**
	 * Pairs every busbar with each breaker returned by getAllBreakers, one fact per pair.
	 */
	private void addRelationBusbarBreaker(String factName) {
		getPLWriter().writeComment(factName);
		List<List<String>> relations = new LinkedList<List<String>>();				
		for (ConductingEquipment busbar : getEquipmentsByType(EquipmentTypeEnum.BUSBARSECTION)) {
			for (Breaker breaker : busbar.getAllBreakers()) {								
					relations.add(Arrays.asList(busbar.getName(), breaker.getName()));
			}
		}
		getPLWriter().writeFacts(factName, relations);		
	}
	
	/**
	 * Works through segments, so a line appears once per segment and its breaker pairs repeat for
	 * each segment.
	 */
	private void addRelationLineBreaker(String factName) {
		getPLWriter().writeComment(factName);
		List<List<String>> relations = new LinkedList<List<String>>();				
		for (ConductingEquipment equip : getEquipmentsByType(EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)) {
			TransmissionLine transmissionLine = ((TransmissionLineSegment)equip).getTransmissionLine();
			for (Breaker breaker : transmissionLine.getAllBreakers()) {								
					relations.add(Arrays.asList(transmissionLine.getName(), breaker.getName()));
			}
		}
		getPLWriter().writeFacts(factName, relations);		
	}
	
	/**
	 * Writes (line, busbar) for each segment attached to a busbar. The contains check uses list
	 * equality, so it drops exact repeats, such as two segments of one line on the same busbar.
	 */
	private void addRelationLineBusbar(String factName) {
		getPLWriter().writeComment(factName);
		List<List<String>> relations = new LinkedList<List<String>>();
		for (ConductingEquipment equip : getEquipmentsByType(EquipmentTypeEnum.BUSBARSECTION)) {
			BusbarSection busbar = (BusbarSection) equip;
			for (TransmissionLineSegment transmissionLineSegment : busbar.getTransmissionLineSegments()) {
				TransmissionLine transmissionLine = transmissionLineSegment.getTransmissionLine();
				List<String> value = Arrays.asList(transmissionLine.getName(), busbar.getName());
				if (!relations.contains(value))
					relations.add(value);
			}
		}
		getPLWriter().writeFacts(factName, relations);
	}
	
	/**
	 * Pairs each transformer attached to a busbar with that busbar, transformer name first.
	 */
	private void addRelationTrafoBusbar(String factName) {
		getPLWriter().writeComment(factName);
		List<List<String>> relations = new LinkedList<List<String>>();				
		for (ConductingEquipment equip : getEquipmentsByType(EquipmentTypeEnum.BUSBARSECTION)) {
			BusbarSection busbar = (BusbarSection) equip;
			for (PowerTransformer trafo: busbar.getPowerTransformers()) {								
				relations.add(Arrays.asList(trafo.getName(), busbar.getName()));
			}
		}
		getPLWriter().writeFacts(factName, relations);		
	}
	
	/**
	 * Works like the line-breaker relation, but uses only the bypass breakers of each line.
	 */
	private void addRelationLineByPassBreaker(String factName) {
		getPLWriter().writeComment(factName);
		List<List<String>> relations = new LinkedList<List<String>>();				
		for (ConductingEquipment equip : getEquipmentsByType(EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)) {
			TransmissionLine transmissionLine = ((TransmissionLineSegment)equip).getTransmissionLine();
			for (Breaker breaker : transmissionLine.getBypassBreakers()) {								
					relations.add(Arrays.asList(transmissionLine.getName(), breaker.getName()));
			}
		}
		getPLWriter().writeFacts(factName, relations);		
	}
	
	/**
	 * Pairs each transformer winding with each of its bypass breakers.
	 */
	private void addRelationTrafoWindingByPassBreaker(String factName) {
		getPLWriter().writeComment(factName);
		List<List<String>> relations = new LinkedList<List<String>>();				
		for (ConductingEquipment equip : getEquipmentsByType(EquipmentTypeEnum.TRANSFORMERWINDING)) {
			for (Breaker breaker : equip.getBypassBreakers()) {								
					relations.add(Arrays.asList(equip.getName(), breaker.getName()));
			}
		}
		getPLWriter().writeFacts(factName, relations);		
	}
	
	/**
	 * Pairs each transformer winding with each of its switches.
	 */
	private void addRelationTrafoWindingSwitch(String factName) {
		
		getPLWriter().writeComment(factName);
		List<List<String>> relations = new LinkedList<List<String>>();				
		for (ConductingEquipment equip : getEquipmentsByType(EquipmentTypeEnum.TRANSFORMERWINDING)) {
			for (Switch simpleSwitch : equip.getSwitches()) {								
					relations.add(Arrays.asList(equip.getName(), simpleSwitch.getName()));
			}
		}
		getPLWriter().writeFacts(factName, relations);		
	}	
	
	/**
	 * Responsavel por filtrar todos os equipamentos da topologia que sao do tipo equipmentType
	 * 
	 * @param equipmentType Tipo do equipamento que deseja encontrar
	 * @return lista de equipamentos do tipo passado como entrada
	 */
	private List<ConductingEquipment> getEquipmentsByType(EquipmentTypeEnum equipmentType) {
		// Result order follows the topology's iteration order.
		List<ConductingEquipment> objects = new LinkedList<ConductingEquipment>();
		Iterator<ConductingEquipment> iterator = topology.getConductingEquipments().iterator();
		while(iterator.hasNext())	{
			ConductingEquipment equipment = iterator.next();
			if(equipment.getEquipmentType()==equipmentType)
				objects.add(equipment);
		}
		return objects;
	}

	/**
	 * Responsavel por adiconar a relacao de SEs existentes dentro de regioes consultadas no arquivo gerado.
	 */
	private void addRelationRegionSE() {
		getPLWriter().writeComment("region_se");
		List<List<String>> relations = new LinkedList<List<String>>();
		for(Substation se : getSEs()){
			// Each substation contributes exactly one pair, (region, substation).
			relations.add(Arrays.asList(se.getRegionalArea().getName(),se.getName()));
		}
		getPLWriter().writeFacts("region_se", relations);
	}
	
	/**
	 * Responsavel por adiconar a relacao de SEs vizinhas no arquivo gerado
	 */
	private void addRelationBetweenSE() {
		getPLWriter().writeComment("se_neighbor");
		List<List<String>> relations = new LinkedList<List<String>>();
		for(Substation se : getSEs()){
			// Neighbours are stored once: if X lists Y and Y lists X, containsRelation treats (Y,
			// X) as equal to (X, Y) and keeps only the first.
			for(Substation frontier:se.getSubstationFrontiers()){
				List<String> relation = Arrays.asList(se.getName(), frontier.getName());
				if (!containsRelation(relations, relation))
					relations.add(relation);
			}
		}
		getPLWriter().writeFacts("se_neighbor",relations);
	}

	/**
	 * Retorna todas as SE da topologia.
	 * 
	 * @return lista de todas as sub-estacoes do sistema
	 */
	private Collection<Substation> getSEs() {
		return topology.getSubstations();
	}
	
	private List<List<String>> getNames(Collection<? extends IdentifiedObject> collection) {
		List<List<String>> values = new LinkedList<List<String>>();
		// Each name becomes a one-element list, the shape passed to writeFacts for single-name
		// facts.
		for (IdentifiedObject o : collection)
			values.add(Arrays.asList(o.getName()));
		return values;
	}
	
	private SmartCalendar decreaseDate(SmartCalendar diagnosticTime) {
		SmartCalendar time = new SmartCalendar(diagnosticTime.getTime());
		// Works on a new calendar built from the diagnostic's time, shifted by -150000 through
		// increaseTime. States are then read from a moment before the diagnostic.
		time.increaseTime(-150000l);
		return time;
	}
	
	private Set<String> getSubstationsFromDiagnostics(List<Diagnostic> diagnostics) {
		// A set, so a substation named by several diagnostics is counted once; its iteration order
		// is unspecified.
		Set<String> ses = new HashSet<String>();
		
		for (Diagnostic diag : diagnostics)
			for (String se : diag.getSubstations())
				ses.add(se);
		
		return ses;
	}

	private void addConnectedEquipments(List<Diagnostic> diagnostics) {
		getPLWriter().writeComment("Connected Equipments");
		// Reloads the topology so connections are computed against the manager's current model.
		updateTopology();
		
		// Only the first diagnostic's time is used, moved earlier by decreaseDate.
		SmartCalendar diagnosticTime = decreaseDate(diagnostics.get(0).getCalendar());
		List<List<String>> relations = new LinkedList<List<String>>();
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		
		Set<String> seNames = getSubstationsFromDiagnostics(diagnostics);
		
		// Obtendo todos os equipamentos de todas as SEs do problema (equipamentos candidatos)
		for (String name :seNames) {
			// Candidate equipment from each named substation: its breakers, line segments, the
			// windings of every transformer, and its busbars.
			Substation se;
			try {
				se = topology.getSubstation(name);
				equipments.addAll(se.getAllBreakers());
				equipments.addAll(se.getTransmissionLineSegments());
				for (PowerTransformer trafo : se.getPowerTransformers())
					equipments.addAll(trafo.getWindings());
				equipments.addAll(se.getBusbars());
			} catch (ResourceNotFoundException e) {
				// A name missing from the topology throws before anything is added. That
				// substation contributes nothing and the remaining names are still processed.
				e.printStackTrace();
			}	
		}

		// Keys are the two names concatenated, so each ordered pair is examined at most once.
		List<String> alreadyVisited = new LinkedList<String>();

		// Obtendo o estado anterior da candidate states pai
		EquipmentCandidateStates states = TopologyManager.getInstance().getStatesBefore(diagnosticTime);

		// Calculando todas as conexoes entre equipamentos contidos em todas as SEs do problema
		for (ConductingEquipment fromEquip : equipments) {
			// Every ordered pair of candidates is tried, so the work grows with the square of the
			// candidate count.
			for (ConductingEquipment toEquip : equipments) {
				// Admits pairs from the same or neighbouring substations that have not been
				// visited yet.
				if ((fromEquip.getSubstation().getSubstationFrontiers().contains(toEquip.getSubstation()) ||
					(fromEquip.getSubstation().equals(toEquip.getSubstation()))) &&
					!alreadyVisited.contains(fromEquip.getName()+toEquip.getName())) {

					alreadyVisited.add(fromEquip.getName()+toEquip.getName());

					String nameEquip1 = getEquipmentName(fromEquip);
					String nameEquip2 = getEquipmentName(toEquip);					

					// Only pairs in one substation whose reported names differ reach the
					// connection test. Two windings W1 and W2 of transformer T both report T, so
					// that pair is skipped.
					if (!nameEquip1.equals(nameEquip2)
							&& (fromEquip.getSubstation() != null)
							&& (toEquip.getSubstation() != null) 							
							&& fromEquip.getSubstation().equals(toEquip
									.getSubstation())) {

						// wereConnected judges the link against the states read from before the
						// shifted diagnostic time.
						boolean connected = TopologyManager.getInstance().wereConnected(fromEquip, toEquip, states);

						List<String> relation = Arrays.asList(nameEquip1, nameEquip2);
						// The order-insensitive check writes (A, B) and (B, A) only once.
						boolean shouldAdd = connected	&& !containsRelation(relations, relation);
						if (shouldAdd)
							relations.add(relation);
					}
				}
			}
		}		
		alreadyVisited.clear();								
		
		getPLWriter().writeFacts("connected", relations);

	}
	
	private void addConnectedSubstations(List<Diagnostic> diagnostics) {
		getPLWriter().writeComment("Connected Equipments");
		List<List<String>> relations = new LinkedList<List<String>>();
		updateTopology();
		// Uses the same shifted time as the equipment phase.
		SmartCalendar diagnosticTime = decreaseDate(diagnostics.get(0).getCalendar());
		
		Set<String> ses = getSubstationsFromDiagnostics(diagnostics);
		
		for (String se1 : ses) {
			for (String se2 : ses) {
				// A substation is never paired with itself. Every other ordered pair is tested,
				// and nothing here stops both (A, B) and (B, A) from being written.
				if (se1.equals(se2))
					continue;

				boolean connected = TopologyManager.getInstance().wereConnected(se1, se2, diagnosticTime);
	
				if (connected)
					relations.add(Arrays.asList(se1, se2));
			}
		}
		
		getPLWriter().writeFacts("connected_ses", relations);
		
	}
	
	/**
	 * Segments and windings are reported by the name of their line or transformer, so facts name
	 * whole lines and transformers rather than their parts.
	 */
	private String getEquipmentName(ConductingEquipment equip) {
		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			return ((TransmissionLineSegment) equip).getTransmissionLineName();
		}
		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			return ((TransformerWinding) equip).getPowerTransformerName();
		}
		return equip.getName();
	}

	private boolean containsRelation(List<List<String>> relations,
			List<String> relation) {
		// Linear scan over the stored relations, so each check costs time in proportion to the
		// list's size.
		for (List<String> inRel : relations) {
			if (isEquals(inRel, relation))
				return true;
		}
		
		return false;
	}

	/**
	 * Checks only that every element of the first list appears in the second, ignoring order. So
	 * [A, B] matches [B, A], while [A, B] against [A, C] returns false.
	 */
	private boolean isEquals(List<String> relation1, List<String> relation2) {
		for (String element : relation1) {
			if (!relation2.contains(element))
				return false;
		}
		
		return true;
	}
}
