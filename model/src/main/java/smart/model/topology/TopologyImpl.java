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

import org.apache.log4j.Logger;

/**
 * A topologia da rede: busca de equipamentos pelo nome e percursos (bfs e dfs) pela rede.
 * Lookups go through the IdentifiedObjectsMap, where the reader registers every named object;
 * the constructor registers what it finds under the company as well.
 *
 * Both searches walk from an equipment to the equipments sharing a connectivity node with it. An
 * equipment with more than one terminal is passed through, so the walk leaves it by a node other
 * than the one it came in by. The topology file links the two segments of a line, and the
 * windings of a transformer, through shared nodes, so the walk crosses them like any other
 * equipment; the boolean of bfs and dfs changes nothing in that.
 * The start itself is not visited: the visitor sees the equipments reached from it. The
 * visitor's result steers the walk: CONTINUE goes on past the equipment, SKIP and SUCCESS stop
 * that branch, FINISH ends the search. Equipments deeper than the visitor's max depth (the
 * start's neighbours are at depth 1) are not visited; the depth at which the search finishes is
 * given to the visitor through setCurrentDeep.
 */
public class TopologyImpl implements Topology {

	private static final long serialVersionUID = 6502372788294545062L;

	private static Logger logger = Logger.getLogger(TopologyImpl.class);

	private Company company;
	private transient StateKeeper stateKeeper;
	private IdentifiedObjectsMap map = IdentifiedObjectsMap.getInstance();

	/**
	 * Registers the company's regions, substations and equipments, and gives
	 * each breaker the equipments it is a breaker of (substations, lines and transformers are
	 * left to their parts).
	 */
	public TopologyImpl(Company company) {
		this.company = company;
		for (RegionalArea region : company.getRegionalAreas()) {
			map.add(region);
			for (Substation substation : region.getSubstations()) {
				map.add(substation);
				for (VoltageLevel voltageLevel : substation.getContainedResources()) {
					for (ConductingEquipment equip : voltageLevel.getContainedResources()) {
						map.add(equip);
					}
				}
			}
		}
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip instanceof Substation || equip instanceof AbstractEquipmentContainer) {
				continue;
			}
			for (Breaker breaker : equip.getAllBreakers()) {
				if (!breaker.getPossibleProtectedEquipments().contains(equip)) {
					breaker.addPossibleProtectedEquipment(equip);
				}
			}
		}
	}

	@Override
	public <T extends ConductingEquipment> T getEquipment(String name) throws ResourceNotFoundException {
		return map.getEquipment(name);
	}

	/**
	 * The equipments under a name: the parts of a line, of a transformer or of a substation, or
	 * else the equipment itself.
	 */
	@Override
	public List<ConductingEquipment> getEquipments(String name) throws ResourceNotFoundException {
		ConductingEquipment equip = getEquipment(name);
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		if (equip instanceof Substation) {
			equipments.addAll(((Substation) equip).getEquipments());
		} else if (equip instanceof AbstractEquipmentContainer) {
			equipments.addAll(((AbstractEquipmentContainer<?>) equip).getEquipments());
		} else {
			equipments.add(equip);
		}
		return equipments;
	}

	@Override
	public <T extends PowerSystemResource> T getResource(String name) throws ResourceNotFoundException {
		return map.getResource(name);
	}

	@Override
	public boolean contains(String name) {
		return map.contains(name);
	}

	@Override
	public Substation getSubstation(String id) throws ResourceNotFoundException {
		return map.getSubstation(id);
	}

	@Override
	public Company getCompany() {
		return company;
	}

	@Override
	public Collection<Substation> getSubstations() {
		return map.getSubstations();
	}

	@Override
	public Collection<ConductingEquipment> getConductingEquipments() {
		return map.getConductingEquipments();
	}

	@Override
	public RegionalArea getRegion(String name) throws ResourceNotFoundException {
		return map.getRegion(name);
	}

	@Override
	public <T extends Visitor> T bfs(ConductingEquipment start, T visitor) {
		return bfs(start, visitor, false);
	}

	@Override
	public <T extends Visitor> T bfs(ConductingEquipment start, T visitor, boolean flag) {
		LinkedList<Step> toVisit = new LinkedList<Step>();
		Set<ConductingEquipment> queued = new HashSet<ConductingEquipment>();
		Predecessor predecessor = new Predecessor();
		toVisit.add(new Step(start, null, 0));
		queued.add(start);
		while (!toVisit.isEmpty()) {
			Step step = toVisit.removeFirst();
			if (step.depth > 0) {
				Visitor.Result result = visitor.visit(step.equipment, null, predecessor);
				if (result == Visitor.Result.FINISH) {
					visitor.setCurrentDeep(step.depth);
					return visitor;
				}
				if (result != Visitor.Result.CONTINUE) {
					continue;
				}
			}
			if (step.depth >= visitor.getMaxDepth()) {
				continue;
			}
			for (Step next : getNextSteps(step)) {
				if (!queued.contains(next.equipment)) {
					queued.add(next.equipment);
					predecessor.put(next.equipment, step.equipment);
					toVisit.add(next);
				}
			}
		}
		return visitor;
	}

	@Override
	public <T extends Visitor> T dfs(ConductingEquipment start, T visitor) {
		return dfs(start, visitor, false);
	}

	/**
	 * Walks every path without repeated equipment; the visitor gets a copy of the path from the
	 * start to the equipment visited.
	 */
	@Override
	public <T extends Visitor> T dfs(ConductingEquipment start, T visitor, boolean flag) {
		Path path = new Path();
		path.push(start);
		dfs(new Step(start, null, 0), path, visitor);
		return visitor;
	}

	/**
	 * @return false when the search is finished
	 */
	private boolean dfs(Step step, Path path, Visitor visitor) {
		if (step.depth > 0) {
			Visitor.Result result = visitor.visit(step.equipment, new Path(path), null);
			if (result == Visitor.Result.FINISH) {
				visitor.setCurrentDeep(step.depth);
				return false;
			}
			if (result != Visitor.Result.CONTINUE) {
				return true;
			}
		}
		if (step.depth >= visitor.getMaxDepth()) {
			return true;
		}
		for (Step next : getNextSteps(step)) {
			if (path.contains(next.equipment)) {
				continue;
			}
			path.push(next.equipment);
			boolean goOn = dfs(next, path, visitor);
			path.pop();
			if (!goOn) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The equipments reached from the step's equipment, each with the node it is reached by.
	 */
	private List<Step> getNextSteps(Step step) {
		List<Step> steps = new LinkedList<Step>();
		ConductingEquipment equip = step.equipment;
		boolean passThrough = equip.getTerminals().size() > 1;
		for (Terminal terminal : equip.getTerminals()) {
			ConnectivityNode node = terminal.getConnectivityNode();
			if (node == null || (passThrough && node.equals(step.entryNode))) {
				continue;
			}
			for (Terminal other : node.getTerminals()) {
				ConductingEquipment next = other.getConductingEquipment();
				if (other != terminal && next != null && !next.equals(equip)) {
					steps.add(new Step(next, node, step.depth + 1));
				}
			}
		}
		return steps;
	}

	/**
	 * An equipment reached by a search, the node it was reached by and its depth.
	 */
	private static class Step {
		private ConductingEquipment equipment;
		private ConnectivityNode entryNode;
		private int depth;

		private Step(ConductingEquipment equipment, ConnectivityNode entryNode, int depth) {
			this.equipment = equipment;
			this.entryNode = entryNode;
			this.depth = depth;
		}
	}

	@Override
	public void initStateKeeper(String fileName, boolean autoSave) {
		stateKeeper = new StateKeeper(this, fileName, autoSave);
	}

	/**
	 * Recalculates the energized status of the substations' equipments, then of the equipments
	 * outside any substation (transformers, lines).
	 */
	@Override
	public void reloadEquipmentsStates() {
		for (Substation substation : getSubstations()) {
			substation.reloadEnergizedStatus();
		}
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip.getSubstation() == null && !(equip instanceof Substation) && equip.shouldReloadEnergizedStatus()) {
				equip.setWasEnergizedStatus(equip.getIsEnergizedStatus());
				equip.setIsEnergizedStatus(equip.getEnergizedStatusFromMeasurements());
				equip.posReloadEnergizedStatus();
			}
		}
	}

	@Override
	public void resetEquipments() {
		for (ConductingEquipment equip : getConductingEquipments()) {
			equip.reset();
		}
	}

	@Override
	public void dumpEquipmentsState(String outputFile) {
		if (stateKeeper == null) {
			logger.warn("State keeper not started, state not dumped to " + outputFile);
			return;
		}
		stateKeeper.saveStates(outputFile);
	}

	/**
	 * @return switch name -> open
	 */
	@Override
	public Map<String, Boolean> getSwitchStateDump() {
		Map<String, Boolean> dump = new HashMap<String, Boolean>();
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip instanceof Switch) {
				dump.put(equip.getName(), ((Switch) equip).isOpen());
			}
		}
		return dump;
	}

	/**
	 * The normally energized busbars, by name.
	 */
	@Override
	public List<BusbarSection> getBusbarToCheckVoltageChange() {
		List<BusbarSection> busbars = new LinkedList<BusbarSection>();
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip instanceof BusbarSection && ((BusbarSection) equip).isNormallyEnergized()) {
				busbars.add((BusbarSection) equip);
			}
		}
		Collections.sort(busbars, new Comparator<BusbarSection>() {
			@Override
			public int compare(BusbarSection b1, BusbarSection b2) {
				return b1.getName().compareTo(b2.getName());
			}
		});
		return busbars;
	}

	/**
	 * The lines feeding a consumer outside the grid.
	 */
	@Override
	public List<TransmissionLine> getConsumerTransmissionLines() {
		List<TransmissionLine> lines = new LinkedList<TransmissionLine>();
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip instanceof TransmissionLine && ((TransmissionLine) equip).isFromConsumer()) {
				lines.add((TransmissionLine) equip);
			}
		}
		return lines;
	}
}
