/*
 * Static helpers for querying the topology held by the TopologyManager singleton. They cover name
 * lookups, breadth-first searches that start from an equipment and use visitor objects, type
 * filters over collections, and reading or writing per-equipment flags kept in an
 * EquipmentCandidateStates. Name lookups ask the live topology first. When it throws
 * ResourceNotFoundException they fall back to a static map of placeholder equipments, which the
 * create methods fill, keyed by name and shared by every caller. Each search method builds a
 * visitor, passes it to the topology's bfs from the given equipment, then reads the visitor's
 * result. Flag writes reach the equipment and all of its components, and flag reads treat a states
 * error as false.
 */
package smart.smartswitch.util.topology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.identifier.EquipmentTypeException;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.EquipmentCandidateStatesException;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.PowerSystemResource;
import smart.model.topology.PowerSystemResourceContainer;
import smart.model.topology.PowerTransformer;
import smart.model.topology.RegionalArea;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Substation;
import smart.model.topology.SubstationImpl;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevelEnum;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.topology.visitor.BusbarConnectedToFinderVisitor;
import smart.smartswitch.util.topology.visitor.ClosestEquipmentFinderVisitor;
import smart.smartswitch.util.topology.visitor.DistanceVisitor;
import smart.smartswitch.util.topology.visitor.EquipmentFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;
import smart.smartswitch.util.topology.visitor.SearchCriteria;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

/**
 * Classe utilitária para consulta da topologia.<br>
 * {@link TopologyManager}
 * 
 *
 */
public class TopologyUtil {

	private static Logger LOGGER = Logger.getLogger(TopologyUtil.class);

	/**
	 * Placeholder equipments and substations created for names the topology lacks, keyed by
	 * getName(). Only put, get and containsKey touch it in this class, so entries stay for the
	 * life of the class, and a later put under the same name replaces the earlier entry.
	 */
	private static Map<String, ConductingEquipment> fakeEquipments = new HashMap<String, ConductingEquipment>();

	public static List<TransformerWinding> getWindingsAscendingVoltage(PowerTransformer... transformers) {
		return getWindingsAscendingVoltage(Arrays.asList(transformers));
	}

	/**
	 * Each transformer's windings are sorted on their own and appended in transformer order, so
	 * the result is not one global voltage ordering. For transformers A and B, all of A's windings
	 * come before any of B's, whatever their voltages.
	 */
	public static List<TransformerWinding> getWindingsAscendingVoltage(List<PowerTransformer> transformers) {
		List<TransformerWinding> windings = new LinkedList<TransformerWinding>();

		for (PowerTransformer transformer : transformers) {
			windings.addAll(SorterUtil.getEquipmentsSortedByVoltageAscending(transformer.getWindings()));
		}

		return ObjectUtils.safeList(windings);
	}

	public static List<TransformerWinding> getWindingsDescendingVoltage(PowerTransformer... transformers) {
		return getWindingsDescendingVoltage(Arrays.asList(transformers));
	}

	/**
	 * Same per-transformer grouping as the ascending variant: windings are ordered within each
	 * transformer only, and transformers keep their input order.
	 */
	public static List<TransformerWinding> getWindingsDescendingVoltage(List<PowerTransformer> transformers) {
		List<TransformerWinding> windings = new LinkedList<TransformerWinding>();

		for (PowerTransformer transformer : transformers) {
			windings.addAll(SorterUtil.getEquipmentsSortedByVoltageDescending(transformer.getWindings()));
		}

		return ObjectUtils.safeList(windings);
	}

	public static List<TransmissionLineSegment> getTerminalsToFrom(TransmissionLine... transmissionLines) {
		return getTerminalsToFrom(Arrays.asList(transmissionLines));
	}

	/**
	 * Adds the to segment before the from segment for each line, so lines L1 and L2 give [L1.to,
	 * L1.from, L2.to, L2.from].
	 */
	public static List<TransmissionLineSegment> getTerminalsToFrom(List<TransmissionLine> transmissionLines) {
		List<TransmissionLineSegment> segments = new LinkedList<TransmissionLineSegment>();

		for (TransmissionLine transmissionLine : transmissionLines) {
			segments.add(transmissionLine.getTo());
			segments.add(transmissionLine.getFrom());
		}

		return ObjectUtils.safeList(segments);
	}

	public static List<TransmissionLineSegment> getTerminalsFromTo(TransmissionLine... transmissionLines) {
		return getTerminalsFromTo(Arrays.asList(transmissionLines));
	}

	/**
	 * Mirror of getTerminalsToFrom: lines L1 and L2 give [L1.from, L1.to, L2.from, L2.to].
	 */
	public static List<TransmissionLineSegment> getTerminalsFromTo(List<TransmissionLine> transmissionLines) {
		List<TransmissionLineSegment> segments = new LinkedList<TransmissionLineSegment>();

		for (TransmissionLine transmissionLine : transmissionLines) {
			segments.add(transmissionLine.getFrom());
			segments.add(transmissionLine.getTo());
		}

		return ObjectUtils.safeList(segments);
	}

	/**
	 * Expands an equipment into its conducting parts: a transmission line gives its segments, a
	 * power transformer its windings, and any other ConductingEquipment gives itself. Null, or an
	 * equipment of neither kind, gives an empty set. The casts rely on the getEquipmentType value
	 * matching the actual class. Being a HashSet, duplicates collapse and the order is not kept.
	 */
	public static Collection<ConductingEquipment> getComponents(Equipment equipment) {
		Set<ConductingEquipment> parts = new HashSet<ConductingEquipment>();

		if (equipment != null) {
			if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
				TransmissionLine transmissionLine = (TransmissionLine) equipment;
				parts.addAll(transmissionLine.getSegments());
			} else if (equipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
				PowerTransformer transformer = (PowerTransformer) equipment;
				parts.addAll(transformer.getWindings());
			} else if (equipment instanceof ConductingEquipment) {
				parts.add((ConductingEquipment) equipment);
			}
		}
		return parts;
	}

	/**
	 * Builds a SimpleSwitch placeholder for a name the topology lacks and registers it in
	 * fakeEquipments under that name. The substation is chosen in this order: the topology
	 * equipment named by the substation code, else an earlier placeholder with that code, else a
	 * new SubstationImpl that is itself registered. Later placeholders with the same code
	 * therefore share one substation object.
	 */
	public static Switch createFakeSwitch(String equipmentName) throws TopologyException {

		Switch sw = new SimpleSwitch();
		sw.setName(equipmentName);
		// The open state comes from parsing the name through EquipmentNameUtil, not from any
		// candidate states.
		sw.setOpen(EquipmentNameUtil.getOpenState(equipmentName));

		// Tenta encontrar a subestação
		String substationCode = "";
		// If the code cannot be extracted, the warning is logged and the steps below go on with
		// the initial value instead of failing the creation.
		try {
			substationCode = EquipmentNameUtil.getSubstationCode(equipmentName);
		} catch (EquipmentTypeException e) {
			LOGGER.warn("Falha ao extrair subestação do código.", e);
		}

		// The topology is asked directly first, so a real substation wins over a placeholder with
		// the same code. The cast assumes the entry under that code is a Substation.
		if (existsEquipment(substationCode)) {
			sw.setSubstation((Substation) getEquipment(substationCode));
		} else if (fakeEquipments.get(substationCode) != null) {
			sw.setSubstation((Substation) fakeEquipments.get(substationCode));
		} else {
			SubstationImpl sub = new SubstationImpl();
			sub.setName(substationCode);
			addFakeEquipment(sub);
			sw.setSubstation(sub);
		}

		// Registered after the substation so the map holds both. Calling again with the same name
		// replaces the earlier switch entry.
		addFakeEquipment(sw);

		return sw;
	}

	/**
	 * Names that EquipmentNameUtil classifies as switches are delegated to createFakeSwitch. Any
	 * other name gets a FakeConductingEquipment, placed in a substation by the same three-step
	 * choice and registered in the same map.
	 */
	public static ConductingEquipment createFakeEquipment(String equipmentName) throws TopologyException {
		if (EquipmentNameUtil.isSwitch(equipmentName)) {
			return createFakeSwitch(equipmentName);
		} else {
			ConductingEquipment equip = new FakeConductingEquipment();
			equip.setName(equipmentName);

			// Tenta encontrar a subestação
			String substationCode = "";
			// As in createFakeSwitch, a failed extraction is only logged and the lookup continues
			// with the initial value.
			try {
				substationCode = EquipmentNameUtil.getSubstationCode(equipmentName);
			} catch (EquipmentTypeException e) {
				LOGGER.warn("Falha ao extrair subestação do código.", e);
			}

			if (existsEquipment(substationCode)) {
				equip.setSubstation((Substation) getEquipment(substationCode));
			} else if (fakeEquipments.get(substationCode) != null) {
				equip.setSubstation((Substation) fakeEquipments.get(substationCode));
			} else {
				SubstationImpl sub = new SubstationImpl();
				sub.setName(substationCode);
				addFakeEquipment(sub);
				equip.setSubstation(sub);
			}

			// A second creation under the same name replaces the stored entry, so only the newest
			// object is returned by later lookups.
			addFakeEquipment(equip);

			return equip;
		}
	}

	/**
	 * Keyed by getName(), so the name must be set before this call. An equipment whose name is
	 * already present replaces the old entry.
	 */
	public static void addFakeEquipment(ConductingEquipment equipment) {
		fakeEquipments.put(equipment.getName(), equipment);
	}

	/**
	 * Looks only in fakeEquipments, never in the topology. It throws the same not-found
	 * TopologyException as getEquipment when the name is absent. The cast to T is unchecked here,
	 * so asking for the wrong subtype fails with ClassCastException where the caller assigns the
	 * result.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Equipment> T getFakeEquipment(String equipmentName) throws TopologyException {
		Equipment equipment = (Equipment) fakeEquipments.get(equipmentName);
		if (equipment == null) {
			throw createNotFoundEquipmentException(equipmentName);
		}

		return (T) equipment;
	}

	/**
	 * Builds the exception and returns it, and callers throw the returned value. The message
	 * states the name is neither in the topology nor registered.
	 */
	private static TopologyException createNotFoundEquipmentException(String equipmentName) throws TopologyException {
		return new TopologyException("Equipamento " + equipmentName + " não existe na topologia e não foi cadastrado!");
	}

	/**
	 * Checks only the topology, never fakeEquipments, so a placeholder name gives false.
	 * ResourceNotFoundException and a null result from the topology both give false.
	 */
	public static boolean existsEquipment(String equipmentName) throws TopologyException {

		try {
			return TopologyManager.getInstance().getTopology().getEquipment(equipmentName) != null;
		} catch (ResourceNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Checks only the placeholder map, whatever the topology holds for the same name.
	 */
	public static boolean existsFakeEquipment(String equipmentName) {
		return fakeEquipments.containsKey(equipmentName);
	}

	public static boolean existsEquipment(ConductingEquipment equipment) throws TopologyException {
		// Null gives false without any lookup. Otherwise the name decides, so a different object
		// with the same name counts as existing.
		return equipment == null ? false : existsEquipment(equipment.getName());
	}

	/**
	 * The topology is tried first, so a real equipment always wins over a placeholder with the
	 * same name. Only ResourceNotFoundException triggers the fallback. With useFakeEquipments true
	 * the placeholder map is read, which throws if the name is absent there too; otherwise the
	 * not-found TopologyException is thrown at once.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ConductingEquipment> T getEquipment(String equipmentName, boolean useFakeEquipments) throws TopologyException {
		try {
			return (T) TopologyManager.getInstance().getTopology().getEquipment(equipmentName);
		} catch (ResourceNotFoundException e) {
			if (useFakeEquipments) {
				return getFakeEquipment(equipmentName);
			}
			throw createNotFoundEquipmentException(equipmentName);
		}
	}

	/**
	 * Default lookup, with placeholder fallback switched on.
	 */
	public static <T extends ConductingEquipment> T getEquipment(String equipmentName) throws TopologyException {
		return getEquipment(equipmentName, true);
	}

	/**
	 * Returns the topology equipment when present, else a stored placeholder, else a newly created
	 * and registered one. An unknown name therefore always resolves to the same object across
	 * calls. For example, the first call for an unknown switch name creates and stores a
	 * SimpleSwitch and, if needed, its substation, and the second call finds that switch in
	 * fakeEquipments.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ConductingEquipment> T getEquipmentCreateIfDoesntExist(String equipmentName) throws TopologyException {
		if (existsEquipment(equipmentName)) {
			return getEquipment(equipmentName);
		} else {
			T equipment = (T) fakeEquipments.get(equipmentName);
			if (equipment == null) {
				equipment = (T) createFakeEquipment(equipmentName);
			}
			return equipment;
		}
	}

	/**
	 * Resolves names in input order into a new list, and duplicate names give duplicate entries.
	 * The first name that cannot be resolved ends the loop with its TopologyException, and no
	 * partial list is returned.
	 */
	public static <T extends ConductingEquipment> List<T> getEquipments(List<String> equipmentNames, boolean useFakeEquipments) throws TopologyException {
		List<T> equipments = new LinkedList<T>();
		for (String equipmentName : equipmentNames) {
			equipments.add(getEquipment(equipmentName, useFakeEquipments));
		}
		return equipments;
	}

	public static <T extends ConductingEquipment> List<T> getEquipments(List<String> equipmentNames) throws TopologyException {
		return getEquipments(equipmentNames, true);
	}

	/**
	 * Varargs form, with placeholder fallback on.
	 */
	public static <T extends ConductingEquipment> List<T> getEquipments(String... equipNames) throws TopologyException {
		return getEquipments(Arrays.asList(equipNames));
	}

	/**
	 * Scans every conducting equipment of the current topology and keeps those whose type value
	 * equals the given one, in the topology's iteration order. Placeholders are never included
	 * because fakeEquipments is not read.
	 */
	public static <T extends ConductingEquipment> List<T> getEquipments(EquipmentTypeEnum equipmentType) {
		List<T> equipments = new LinkedList<T>();
		for (ConductingEquipment equipment : TopologyManager.getInstance().getTopology().getConductingEquipments()) {
			if (equipment.getEquipmentType() == equipmentType) {
				equipments.add((T) equipment);
			}
		}
		return equipments;
	}

	/**
	 * Resource lookup with no placeholder fallback: a missing name becomes a TopologyException
	 * with its own message.
	 */
	public static <T extends PowerSystemResource> T getResource(String resourceName) throws TopologyException {
		try {
			return (T) TopologyManager.getInstance().getTopology().getResource(resourceName);
		} catch (ResourceNotFoundException e) {
			throw new TopologyException("Recurso " + resourceName + " não existe na topologia!");
		}
	}

	/**
	 * Resolves the equipment with placeholder fallback and returns its substation's name. Only
	 * TopologyException is turned into null, so a found equipment must have a substation.
	 */
	public static String getSubstation(String equipName) {
		try {
			Substation substation = getEquipment(equipName).getSubstation();
			return substation.getName();
		} catch (TopologyException e) {
			return null;
		}
	}

	/**
	 * The argument is resolved through getEquipment like an equipment name, and the name of that
	 * equipment's regional area is returned. Every Exception is caught, so an unknown name, a
	 * missing area or any other failure gives null.
	 */
	public static String getRegional(String regionalName) {
		try {
			RegionalArea regionalArea = TopologyUtil.getEquipment(regionalName).getRegionalArea();
			return regionalArea.getName();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Runs a breadth-first search from equipment1 with a DistanceVisitor aimed at equipment2 under
	 * the given criteria. The result is whatever distance the visitor recorded during that
	 * traversal.
	 */
	public static int getDistance(ConductingEquipment equipment1, ConductingEquipment equipment2, SearchCriteriaEnum... criteria) {
		DistanceVisitor visitor = new DistanceVisitor(equipment1, equipment2, null, criteria);

		TopologyManager.getInstance().getTopology().bfs(equipment1, visitor);

		return visitor.getDistance();
	}

	/**
	 * Searches breadth-first from the equipment for a BUSBARSECTION under the given restrictions,
	 * with no depth limit set here, and returns what the visitor reports.
	 */
	public static BusbarSection getClosestBusbar(ConductingEquipment equipment, PathRestriction... restrictions) {
		ClosestEquipmentFinderVisitor<BusbarSection> visitor = new ClosestEquipmentFinderVisitor<BusbarSection>(equipment, EquipmentTypeEnum.BUSBARSECTION, restrictions);

		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

		return visitor.getClosestEquipment();
	}

	/**
	 * Delegates with a default maximum depth of 5.
	 */
	public static Breaker getClosestNormalBreaker(ConductingEquipment equipment, PathRestriction... restrictions) {
		return getClosestNormalBreaker(equipment, 5, restrictions);
	}

	/**
	 * The override keeps only breakers whose isNormal() is true. setMaxDepth is called before bfs
	 * so the limit applies to this traversal.
	 */
	public static Breaker getClosestNormalBreaker(ConductingEquipment equipment, int maxDepth, PathRestriction... restrictions) {
		ClosestEquipmentFinderVisitor<Breaker> visitor = new ClosestEquipmentFinderVisitor<Breaker>(equipment, EquipmentTypeEnum.BREAKER, restrictions) {
			public boolean validateEquipment(Breaker breaker) {
				return breaker.isNormal();
			}
		};
		visitor.setMaxDepth(maxDepth);

		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

		return visitor.getClosestEquipment();
	}

	/**
	 * Delegates with a default maximum depth of 5.
	 */
	public static SimpleSwitch getClosestBypassSwitch(ConductingEquipment equipment, PathRestriction... restrictions) {
		return getClosestBypassSwitch(equipment, 5, restrictions);
	}

	/**
	 * Same shape as getClosestNormalBreaker, but the accepted equipment is a SIMPLESWITCH whose
	 * isBypass() is true.
	 */
	public static SimpleSwitch getClosestBypassSwitch(ConductingEquipment equipment, int maxDepth, PathRestriction... restrictions) {
		ClosestEquipmentFinderVisitor<SimpleSwitch> visitor = new ClosestEquipmentFinderVisitor<SimpleSwitch>(equipment, EquipmentTypeEnum.SIMPLESWITCH, restrictions) {
			public boolean validateEquipment(SimpleSwitch sw) {
				return sw.isBypass();
			}
		};
		visitor.setMaxDepth(maxDepth);

		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

		return visitor.getClosestEquipment();
	}

	/**
	 * Only busbar sections can qualify. The type-and-sequence text must start with B followed by a
	 * digit, with anything after it. For example, B1 and B2X match while BX1 and A1 do not. A name
	 * that EquipmentNameUtil cannot parse gives false.
	 */
	public static boolean hasTPEquipment(ConductingEquipment equipment) {

		if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
			try {
				String sequence = EquipmentNameUtil.getEquipmentTypeAndSequence(equipment);

				return sequence.matches("B[0-9](.)*");
			} catch (EquipmentTypeException e) {
				return false;
			}
		}

		return false;
	}

	public static boolean hasSameSubstation(ConductingEquipment equipment1, ConductingEquipment equipment2) {
		// Null on either side gives false. Otherwise the substations are compared with equals, so
		// equipment1 must have a substation.
		return equipment1 != null && equipment2 != null && equipment1.getSubstation().equals(equipment2.getSubstation());
	}

	/**
	 * No null checks: both equipments need a voltage level with a base voltage, and the base
	 * voltage objects are compared with equals.
	 */
	public static boolean hasSameVoltageLevel(ConductingEquipment equipment1, ConductingEquipment equipment2) {
		return equipment1.getVoltageLevel().getBaseVoltage().equals(equipment2.getVoltageLevel().getBaseVoltage());
	}

	/**
	 * Isolated means that none of the simple switches found from the equipment is closed in the
	 * given states. Ground switches are excluded and the visitor's default criteria apply. When no
	 * switch is found the result is true.
	 */
	public static boolean isIsolated(ConductingEquipment equipment, EquipmentCandidateStates states) {

		for (SimpleSwitch nextSwitch : findSimpleSwitches(equipment, states)) {
			if (states.isClose(nextSwitch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Breadth-first search guided by the candidate states. The visitor decides which busbar counts
	 * as connected, and its getBusbar() is returned.
	 */
	public static BusbarSection getBusbarConnectedTo(ConductingEquipment equipment, EquipmentCandidateStates states, PathRestriction... restrictions) {

		BusbarConnectedToFinderVisitor visitor = new BusbarConnectedToFinderVisitor(equipment, states, null, restrictions);

		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

		return visitor.getBusbar();
	}

	/**
	 * Same search as getBusbarConnectedTo but returns the paths the visitor recorded, so asking
	 * for both the busbar and its paths runs two traversals.
	 */
	public static List<Path> getPathsToConnectedBusbar(ConductingEquipment equipment, EquipmentCandidateStates states, PathRestriction... restrictions) {

		BusbarConnectedToFinderVisitor visitor = new BusbarConnectedToFinderVisitor(equipment, states, null, restrictions);

		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

		return visitor.getPaths();
	}

	/**
	 * searchResultWhenFindSwitches tells the visitor how the traversal continues after a match;
	 * findGroundSwitches, for instance, passes Topology.Visitor.Result.FINISH. The override keeps
	 * simple switches that are not ground switches. The found equipments are copied into a new
	 * LinkedList, which the caller may change.
	 */
	public static List<SimpleSwitch> findSimpleSwitches(ConductingEquipment equipment, EquipmentCandidateStates states, Topology.Visitor.Result searchResultWhenFindSwitches, SearchCriteria... criterias) {
		// find switches
		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, searchResultWhenFindSwitches, criterias) {
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return TopologyUtil.isSimpleSwitch(equipment) && !TopologyUtil.isGroundSwitch(equipment);
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());
	}

	/**
	 * Same switch filter as the overload above, but without a result for matches, so the visitor's
	 * own default applies.
	 */
	public static List<SimpleSwitch> findSimpleSwitches(ConductingEquipment equipment, EquipmentCandidateStates states, SearchCriteria... criterias) {
		// find switches
		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, criterias) {
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return TopologyUtil.isSimpleSwitch(equipment) && !TopologyUtil.isGroundSwitch(equipment);
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());
	}

	/**
	 * Adds the operational test to the switch filter, so switches flagged BLOCKED or RELEASED in
	 * the states are skipped. The anonymous class reads the captured states parameter.
	 */
	public static List<SimpleSwitch> findOperationalSimpleSwitches(ConductingEquipment equipment, EquipmentCandidateStates states, Topology.Visitor.Result searchResultWhenFindSwitches, SearchCriteria... criterias) {
		// find switches
		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, searchResultWhenFindSwitches, criterias) {
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return TopologyUtil.isSimpleSwitch(equipment) && !TopologyUtil.isGroundSwitch(equipment) && TopologyUtil.isOperational(equipment, states);
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());
	}

	/**
	 * Operational-switch search without a result for matches, using the visitor's default.
	 */
	public static List<SimpleSwitch> findOperationalSimpleSwitches(ConductingEquipment equipment, EquipmentCandidateStates states, SearchCriteria... criterias) {
		// find switches
		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, criterias) {
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return TopologyUtil.isSimpleSwitch(equipment) && !TopologyUtil.isGroundSwitch(equipment) && TopologyUtil.isOperational(equipment, states);
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());
	}

	/**
	 * Looks only for ground switches. It finishes on busbars, does not pass through breakers or
	 * bypass switches, and stops on the first match. The getMaxDepth override limits the search to
	 * depth 3 from the start.
	 */
	public static List<SimpleSwitch> findGroundSwitches(ConductingEquipment equipment, EquipmentCandidateStates states) {
		// find switches
		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, Topology.Visitor.Result.FINISH, SearchCriteriaEnum.FINISH_ON_BUSBAR,
				SearchCriteriaEnum.SKIP_ON_BREAKERS, SearchCriteriaEnum.SKIP_ON_BYPASS_SWITCHES) {
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return TopologyUtil.isGroundSwitch(equipment);
			}

			public int getMaxDepth() {
				return 3;
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());
	}

	/**
	 * There is no override, so the visitor's own validity check decides which breakers count. The
	 * caller chooses how the traversal continues after each find.
	 */
	public static List<Breaker> findBreakers(ConductingEquipment equipment, EquipmentCandidateStates states, Topology.Visitor.Result searchResultWhenFindBreakers, SearchCriteria... criterias) {
		// find breakers
		EquipmentFinderVisitor<Breaker> finder = new EquipmentFinderVisitor<Breaker>(equipment, states, EquipmentTypeEnum.BREAKER, searchResultWhenFindBreakers, criterias);

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<Breaker>(finder.getEquipments());
	}

	/**
	 * Breaker search with the visitor's default result on a match.
	 */
	public static List<Breaker> findBreakers(ConductingEquipment equipment, EquipmentCandidateStates states, SearchCriteria... criterias) {
		// find breakers
		EquipmentFinderVisitor<Breaker> finder = new EquipmentFinderVisitor<Breaker>(equipment, states, EquipmentTypeEnum.BREAKER, criterias);

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<Breaker>(finder.getEquipments());
	}

	/**
	 * Keeps the base validity check through super and adds the operational test, so breakers
	 * flagged BLOCKED or RELEASED are dropped.
	 */
	public static List<Breaker> findOperationalBreakers(ConductingEquipment equipment, EquipmentCandidateStates states, SearchCriteria... criterias) {
		// find breakers
		EquipmentFinderVisitor<Breaker> finder = new EquipmentFinderVisitor<Breaker>(equipment, states, EquipmentTypeEnum.BREAKER, criterias) {
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return super.isEquipmentFoundValid(equipment) && TopologyUtil.isOperational(equipment, states);
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<Breaker>(finder.getEquipments());
	}

	/**
	 * Non-switch entries are skipped and null input gives an empty list. Closed is judged by
	 * states.isClose, not by a field on the switch. The cast to V is unchecked, so V must fit the
	 * switches actually present.
	 */
	public static <T extends ConductingEquipment, V extends Switch> List<V> filterClosedSwitches(Collection<T> equipments, EquipmentCandidateStates states) {
		List<V> switches = new ArrayList<V>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (equipment instanceof Switch) {
					V sw = (V) equipment;
					if (states.isClose(sw)) {
						switches.add(sw);
					}
				}
			}
		}
		return switches;
	}

	/**
	 * Keeps entries whose BLOCKED flag reads true. A states lookup error counts as not blocked, so
	 * such entries are left out.
	 */
	public static <T extends ConductingEquipment, V extends ConductingEquipment> List<V> filterBlockedEquipments(Collection<T> equipments, EquipmentCandidateStates states) {
		List<V> blockedEquipments = new ArrayList<V>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isBlocked(equipment, states)) {
					blockedEquipments.add((V) equipment);
				}
			}
		}
		return blockedEquipments;
	}

	/**
	 * Counterpart of filterClosedSwitches, using states.isOpen to decide.
	 */
	public static <T extends ConductingEquipment, V extends Switch> List<V> filterOpenedSwitches(Collection<T> equipments, EquipmentCandidateStates states) {
		List<V> switches = new ArrayList<V>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (equipment instanceof Switch) {
					V sw = (V) equipment;
					if (states.isOpen(sw)) {
						switches.add(sw);
					}
				}
			}
		}
		return switches;
	}

	/**
	 * Non-operational means BLOCKED or RELEASED. For example, an equipment that is released but
	 * not blocked is included.
	 */
	public static <T extends ConductingEquipment> List<T> filterNonOperationalEquipments(Collection<T> equipments, EquipmentCandidateStates states) {
		List<T> nonOperationalEquipments = new ArrayList<T>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isNonOperational(equipment, states)) {
					nonOperationalEquipments.add(equipment);
				}
			}
		}
		return nonOperationalEquipments;
	}

	public static <T extends ConductingEquipment> boolean hasNonOperationalEquipments(Collection<T> equipments, EquipmentCandidateStates states) {
		return !filterNonOperationalEquipments(equipments, states).isEmpty();
	}

	/**
	 * Keeps entries with neither flag set. Read errors count as false, so an equipment the states
	 * know nothing about is treated as operational.
	 */
	public static <T extends ConductingEquipment> List<T> filterOperationalEquipments(Collection<T> equipments, EquipmentCandidateStates states) {
		List<T> operationalEquipments = new ArrayList<T>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isOperational(equipment, states)) {
					operationalEquipments.add(equipment);
				}
			}
		}
		return operationalEquipments;
	}

	public static <T extends ConductingEquipment> boolean hasOperationalEquipments(Collection<T> equipments, EquipmentCandidateStates states) {
		return !filterOperationalEquipments(equipments, states).isEmpty();
	}

	/**
	 * A breaker or a fuse switch anywhere in the collection counts as protection. Only type and
	 * isFuse are checked, not state.
	 */
	public static <T extends ConductingEquipment> boolean hasProtection(Collection<T> equipments) {
		return hasBreaker(equipments) || hasFuseSwitch(equipments);
	}

	public static <T extends ConductingEquipment> boolean hasRegulationEquipment(Collection<T> equipments) {
		return !filterRegulationEquipments(equipments).isEmpty();
	}

	/**
	 * First regulation equipment in iteration order, or null when there is none.
	 */
	public static <T extends ConductingEquipment> ConductingEquipment filterRegulationEquipment(Collection<T> equipments) {
		List<ConductingEquipment> regulationEquipments = TopologyUtil.filterRegulationEquipments(equipments);
		return regulationEquipments.isEmpty() ? null : regulationEquipments.get(0);
	}

	/**
	 * Uses each equipment's own isRegulationEquipment flag, unlike isRegulationBreaker, which
	 * looks at what a breaker is connected to.
	 */
	public static <T extends ConductingEquipment> List<ConductingEquipment> filterRegulationEquipments(Collection<T> equipments) {
		List<ConductingEquipment> regulationEquipments = new ArrayList<ConductingEquipment>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (equipment.isRegulationEquipment()) {
					regulationEquipments.add(equipment);
				}
			}
		}
		return regulationEquipments;
	}

	public static <T extends ConductingEquipment> boolean hasLinkedRegulationEquipment(Collection<T> equipments) {
		return !filterLinkedRegulationEquipments(equipments).isEmpty();
	}

	/**
	 * First equipment in iteration order whose isLinkedRegulationEquipment is true, or null.
	 */
	public static <T extends ConductingEquipment> ConductingEquipment filterLinkedRegulationEquipment(Collection<T> equipments) {
		List<ConductingEquipment> linkedRegulationEquipments = TopologyUtil.filterLinkedRegulationEquipments(equipments);
		return linkedRegulationEquipments.isEmpty() ? null : linkedRegulationEquipments.get(0);
	}

	public static <T extends ConductingEquipment> List<ConductingEquipment> filterLinkedRegulationEquipments(Collection<T> equipments) {
		List<ConductingEquipment> linkedRegulationEquipments = new ArrayList<ConductingEquipment>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (equipment.isLinkedRegulationEquipment()) {
					linkedRegulationEquipments.add(equipment);
				}
			}
		}
		return linkedRegulationEquipments;
	}

	/**
	 * The has, filter-one and filter-all triples that follow share one shape. Filter-all walks the
	 * collection in order, keeps entries that pass the matching is-test, and returns a new
	 * ArrayList, which is empty for null input. Filter-one takes index 0 or null, and has tests
	 * for a non-empty result.
	 */
	public static <T extends ConductingEquipment> boolean hasBusbar(Collection<T> equipments) {
		return !filterBusbars(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> BusbarSection filterBusbar(Collection<T> equipments) {
		List<BusbarSection> busbars = filterBusbars(equipments);
		return busbars.isEmpty() ? null : busbars.get(0);
	}

	public static <T extends ConductingEquipment> List<BusbarSection> filterBusbars(Collection<T> equipments) {
		List<BusbarSection> busbars = new ArrayList<BusbarSection>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isBusbar(equipment)) {
					busbars.add((BusbarSection) equipment);
				}
			}
		}
		return busbars;
	}

	public static <T extends ConductingEquipment> boolean hasBreaker(Collection<T> equipments) {
		return !filterBreakers(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> Breaker filterBreaker(Collection<T> equipments) {
		List<Breaker> breakers = filterBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}

	public static <T extends ConductingEquipment> List<Breaker> filterBreakers(Collection<T> equipments) {
		List<Breaker> breakers = new ArrayList<Breaker>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isBreaker(equipment)) {
					breakers.add((Breaker) equipment);
				}
			}
		}
		return breakers;
	}

	public static <T extends ConductingEquipment> boolean hasNormalBreaker(Collection<T> equipments) {
		return !filterNormalBreakers(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> Breaker filterNormalBreaker(Collection<T> equipments) {
		List<Breaker> breakers = filterNormalBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}

	/**
	 * Normal here is Breaker.isNormal(); the type test inside isNormalBreaker guards the cast.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterNormalBreakers(Collection<T> equipments) {
		List<Breaker> breakers = new ArrayList<Breaker>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isNormalBreaker(equipment)) {
					breakers.add((Breaker) equipment);
				}
			}
		}
		return breakers;
	}

	public static <T extends ConductingEquipment> boolean hasBypassBreaker(Collection<T> equipments) {
		return !filterBypassBreakers(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> Breaker filterBypassBreaker(Collection<T> equipments) {
		List<Breaker> breakers = filterBypassBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}

	public static <T extends ConductingEquipment> List<Breaker> filterBypassBreakers(Collection<T> equipments) {
		List<Breaker> breakers = new ArrayList<Breaker>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isBypassBreaker(equipment)) {
					breakers.add((Breaker) equipment);
				}
			}
		}
		return breakers;
	}

	public static <T extends ConductingEquipment> boolean hasCentralBreaker(Collection<T> equipments) {
		return !filterCentralBreakers(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> Breaker filterCentralBreaker(Collection<T> equipments) {
		List<Breaker> breakers = filterCentralBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}

	/**
	 * Central is Breaker.isCentral(). Only the entries themselves are checked, with no topology
	 * search, unlike hasConnectionWithCentral.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterCentralBreakers(Collection<T> equipments) {
		List<Breaker> breakers = new ArrayList<Breaker>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isCentralBreaker(equipment)) {
					breakers.add((Breaker) equipment);
				}
			}
		}
		return breakers;
	}

	public static <T extends ConductingEquipment> boolean hasSimpleSwitch(Collection<T> equipments) {
		return !filterSimpleSwitches(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> SimpleSwitch filterSimpleSwitch(Collection<T> equipments) {
		List<SimpleSwitch> switches = filterSimpleSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}

	public static <T extends ConductingEquipment> List<SimpleSwitch> filterSimpleSwitches(Collection<T> equipments) {
		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isSimpleSwitch(equipment)) {
					switches.add((SimpleSwitch) equipment);
				}
			}
		}
		return switches;
	}

	/**
	 * A normal simple switch is any simple switch that is not a ground switch, so bypass and fuse
	 * switches also count as normal.
	 */
	public static <T extends ConductingEquipment> boolean hasNormalSimpleSwitch(Collection<T> equipments) {
		return !filterNormalSimpleSwitches(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> SimpleSwitch filterNormalSimpleSwitch(Collection<T> equipments) {
		List<SimpleSwitch> switches = filterNormalSimpleSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}

	public static <T extends ConductingEquipment> List<SimpleSwitch> filterNormalSimpleSwitches(Collection<T> equipments) {
		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isNormalSimpleSwitch(equipment)) {
					switches.add((SimpleSwitch) equipment);
				}
			}
		}
		return switches;
	}

	public static <T extends ConductingEquipment> boolean hasBypassSwitch(Collection<T> equipments) {
		return !filterBypassSwitches(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> SimpleSwitch filterBypassSwitch(Collection<T> equipments) {
		List<SimpleSwitch> switches = filterBypassSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}

	public static <T extends ConductingEquipment> List<SimpleSwitch> filterBypassSwitches(Collection<T> equipments) {
		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isBypassSwitch(equipment)) {
					switches.add((SimpleSwitch) equipment);
				}
			}
		}
		return switches;
	}

	public static <T extends ConductingEquipment> boolean hasFuseSwitch(Collection<T> equipments) {
		return !filterFuseSwitches(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> SimpleSwitch filterFuseSwitch(Collection<T> equipments) {
		List<SimpleSwitch> switches = filterFuseSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}

	public static <T extends ConductingEquipment> List<SimpleSwitch> filterFuseSwitches(Collection<T> equipments) {
		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isFuseSwitch(equipment)) {
					switches.add((SimpleSwitch) equipment);
				}
			}
		}
		return switches;
	}

	public static <T extends ConductingEquipment> boolean hasGroundSwitch(Collection<T> equipments) {
		return !filterGroundSwitches(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> SimpleSwitch filterGroundSwitch(Collection<T> equipments) {
		List<SimpleSwitch> switches = filterGroundSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}

	/**
	 * Unlike the search-based findGroundSwitches, this only filters the given collection and
	 * applies no depth or criteria.
	 */
	public static <T extends ConductingEquipment> List<SimpleSwitch> filterGroundSwitches(Collection<T> equipments) {
		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isGroundSwitch(equipment)) {
					switches.add((SimpleSwitch) equipment);
				}
			}
		}
		return switches;
	}

	public static <T extends ConductingEquipment> boolean hasBusbarSwitch(Collection<T> equipments) {
		return !filterBusbarSwitches(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> SimpleSwitch filterBusbarSwitch(Collection<T> equipments) {
		List<SimpleSwitch> switches = filterBusbarSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}

	/**
	 * A busbar switch is a simple switch with at least two terminals connected to a busbar
	 * section.
	 */
	public static <T extends ConductingEquipment> List<SimpleSwitch> filterBusbarSwitches(Collection<T> equipments) {
		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isBusbarSwitch(equipment)) {
					switches.add((SimpleSwitch) equipment);
				}
			}
		}
		return switches;
	}

	public static <T extends ConductingEquipment> boolean hasRegulationBreaker(Collection<T> equipments) {
		return !filterRegulationBreakers(equipments).isEmpty();
	}

	public static <T extends ConductingEquipment> Breaker filterRegulationBreaker(Collection<T> equipments) {
		List<Breaker> breakers = filterRegulationBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}

	/**
	 * Keeps breakers that isRegulationBreaker accepts, meaning they are connected to one of the
	 * regulation equipment types.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterRegulationBreakers(Collection<T> equipments) {
		List<Breaker> regulationBreakers = new ArrayList<Breaker>();
		if (equipments != null) {
			for (T equipment : equipments) {
				if (isRegulationBreaker(equipment)) {
					regulationBreakers.add((Breaker) equipment);
				}
			}
		}
		return regulationBreakers;
	}

	/**
	 * Narrows the input to breakers first, then keeps those that are central or linked to a
	 * central breaker. Each non-central breaker starts its own breadth-first search through
	 * hasConnectionWithCentral, so the cost grows with the number of breakers.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterBreakerAndAHalfBreakers(Collection<T> equipments) {
		List<Breaker> bayBreakers = new LinkedList<Breaker>();
		if (equipments != null) {
			for (Breaker breaker : filterBreakers(equipments)) {
				if (isBreakerAndAHalfSwitch(breaker)) {
					bayBreakers.add(breaker);
				}
			}
		}

		return bayBreakers;
	}

	/**
	 * True as soon as an entry is itself an energized busbar section, or is connected to an
	 * energized busbar section of its own voltage level. The collection must not be null, and each
	 * entry needs a voltage level.
	 */
	public static boolean hasEnergizedBusbar(Collection<ConductingEquipment> equipments, EquipmentCandidateStates states) {
		for (ConductingEquipment equipment : equipments) {
			if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION && states.isEnergized(equipment)) {
				return true;
			}
			// Only busbar sections of the entry's own voltage level are tried, so a busbar at
			// another level never makes this true.
			for (ConductingEquipment busbar : equipment.getVoltageLevel().getBusbarSections()) {
				if (equipment.isConnectedTo(busbar) && states.isEnergized(busbar)) {
					return true;
				}
			}
		}

		return false;
	}

	public static <T extends ConductingEquipment> boolean isSwitch(T equipment) {
		return equipment instanceof Switch;
	}

	/**
	 * True for a breaker or a simple switch whose isBypass() is true.
	 */
	public static <T extends ConductingEquipment> boolean isBypassEquipment(T equipment) {
		return TopologyUtil.isBypassBreaker(equipment) || TopologyUtil.isBypassSwitch(equipment);
	}

	public static <T extends ConductingEquipment> boolean isBreaker(T equipment) {
		return equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER;
	}

	/**
	 * The type test runs first and guards the cast, so any conducting equipment may be passed.
	 */
	public static <T extends ConductingEquipment> boolean isNormalBreaker(T equipment) {
		return isBreaker(equipment) && ((Breaker) equipment).isNormal();
	}

	public static <T extends ConductingEquipment> boolean isBypassBreaker(T equipment) {
		return isBreaker(equipment) && ((Breaker) equipment).isBypass();
	}

	public static <T extends ConductingEquipment> boolean isCentralBreaker(T equipment) {
		return isBreaker(equipment) && ((Breaker) equipment).isCentral();
	}

	public static <T extends ConductingEquipment> boolean isBusbar(T equipment) {
		return equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION;
	}

	/**
	 * Breakers only, judged by their connections through isRegulationSwitch.
	 */
	public static boolean isRegulationBreaker(ConductingEquipment equipment) {
		return isBreaker(equipment) && isRegulationSwitch((Breaker) equipment);
	}

	/**
	 * Returns true on the first regulation equipment type the switch is connected to. An empty
	 * type list gives false.
	 */
	public static boolean isRegulationSwitch(Switch sw) {
		for (EquipmentTypeEnum equipmentType : EquipmentTypeEnum.getRegulationEquipmentTypes()) {
			if (sw.isConnectedTo(equipmentType)) {
				return true;
			}
		}
		return false;
	}

	public static <T extends ConductingEquipment> boolean isSimpleSwitch(T equipment) {
		return equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH;
	}

	public static <T extends ConductingEquipment> boolean isNormalSimpleSwitch(T equipment) {
		return isSimpleSwitch(equipment) && !((SimpleSwitch) equipment).isGround();
	}

	public static <T extends ConductingEquipment> boolean isBypassSwitch(T equipment) {
		return isSimpleSwitch(equipment) && ((SimpleSwitch) equipment).isBypass();
	}

	public static <T extends ConductingEquipment> boolean isFuseSwitch(T equipment) {
		return isSimpleSwitch(equipment) && ((SimpleSwitch) equipment).isFuse();
	}

	public static <T extends ConductingEquipment> boolean isGroundSwitch(T equipment) {
		return isSimpleSwitch(equipment) && ((SimpleSwitch) equipment).isGround();
	}

	/**
	 * Counts terminals, not distinct busbars, so two terminals on the same busbar also reach the
	 * count. For example, terminals [busbar, busbar] give 2 and true, while [busbar, line] give 1
	 * and false.
	 */
	public static <T extends ConductingEquipment> boolean isBusbarSwitch(T equipment) {
		if (!isSimpleSwitch(equipment)) {
			return false;
		}

		int busbarCounter = 0;
		for (Terminal terminal : equipment.getTerminals()) {
			if (terminal.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION)) {
				busbarCounter++;
			}
		}

		return busbarCounter >= 2;
	}

	/**
	 * A central switch qualifies directly. Any other switch needs a central breaker found by
	 * findBreakers with null states, without crossing busbars or other voltage levels.
	 * Non-switches give false.
	 */
	public static <T extends ConductingEquipment> boolean isBreakerAndAHalfSwitch(T equipment) {
		if (equipment instanceof Switch) {
			Switch sw = (Switch) equipment;
			return sw.isCentral() || TopologyUtil.hasConnectionWithCentral(sw, null);
		}

		return false;
	}

	/**
	 * Searches the breakers around the equipment without crossing busbars or other voltage levels,
	 * then checks whether any of them is central. States may be null, as isBreakerAndAHalfSwitch
	 * passes.
	 */
	public static boolean hasConnectionWithCentral(ConductingEquipment equipment, EquipmentCandidateStates states) {
		return hasCentralBreaker(TopologyUtil.findBreakers(equipment, states, SearchCriteriaEnum.SKIP_ON_BUSBAR, SearchCriteriaEnum.SKIP_ON_OTHER_VOLTAGE_LEVELS));
	}

	public static void forceTopologyStatesLoad(String topologyFileName, String statesFileName) throws TopologyXmlReaderException {
		// getTopology is called only to force the load, and its result is dropped. The meaning of
		// the two boolean flags belongs to TopologyManager, and read failures surface as
		// TopologyXmlReaderException.
		TopologyManager.getInstance(topologyFileName, true, statesFileName, false).getTopology();
	}

	/**
	 * Compares numeric base voltage values and is inclusive, so an equipment at exactly the KV_500
	 * value counts as high voltage.
	 */
	public static boolean isHighVoltageEquipment(ConductingEquipment equipment) {
		return equipment.getVoltageLevel().getBaseVoltage().getValue() >= VoltageLevelEnum.KV_500.getValue();
	}

	/**
	 * Only transmission line segments can be links; any other type gives false.
	 */
	public static boolean isGeneratorLink(ConductingEquipment equipment) {
		if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			TransmissionLineSegment segment = (TransmissionLineSegment) equipment;
			return segment.isLink();
		}
		return false;
	}

	/**
	 * Runs up to two breadth-first searches from the equipment: first for a busbar section, then
	 * for a generator only if none was found. Each search stops on its first find, stays within
	 * the voltage level and is limited to depth 8. No candidate states are given to the visitor.
	 */
	public static boolean isEnergizable(ConductingEquipment equipment) {
		EquipmentTypeEnum[] energySourceType = new EquipmentTypeEnum[] { EquipmentTypeEnum.BUSBARSECTION, EquipmentTypeEnum.GENERATOR };

		for (EquipmentTypeEnum sourceType : energySourceType) {

			EquipmentFinderVisitor<?> visitor = new EquipmentFinderVisitor<ConductingEquipment>(equipment, null, sourceType, Topology.Visitor.Result.FINISH, SearchCriteriaEnum.SKIP_ON_OTHER_VOLTAGE_LEVELS) {

				public int getMaxDepth() {
					return 8;
				}
			};

			TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

			if (visitor.hasFoundEquipments()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Union of the equipments flagged true for BLOCKED or for RELEASED, with overlaps removed by
	 * the set. An error reading either property adds nothing for that property. The cast to Set<T>
	 * is unchecked.
	 */
	public static <T extends Equipment> Set<T> getNonOperationalEquipments(EquipmentCandidateStates states) {
		Set<Equipment> equipments = new HashSet<Equipment>();
		equipments.addAll(getEquipmentsByProperty(states, EquipmentPropertyEnum.BLOCKED, true));
		equipments.addAll(getEquipmentsByProperty(states, EquipmentPropertyEnum.RELEASED, true));
		return (Set<T>) equipments;
	}

	/**
	 * True if any terminal has no energized equipment on it; an equipment without terminals gives
	 * false.
	 */
	public static boolean hasDesenergizedTerminal(ConductingEquipment equipment, EquipmentCandidateStates states) {
		for (Terminal terminal : equipment.getTerminals()) {
			if (!isEnergized(terminal, states)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if any terminal touches an energized equipment; an equipment without terminals gives
	 * false.
	 */
	public static boolean hasEnergizedTerminal(ConductingEquipment equipment, EquipmentCandidateStates states) {
		for (Terminal terminal : equipment.getTerminals()) {
			if (isEnergized(terminal, states)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A terminal counts as energized when any equipment from getEquipmentsFrom is energized in the
	 * states; an empty list gives false.
	 */
	public static boolean isEnergized(Terminal terminal, EquipmentCandidateStates states) {
		for (ConductingEquipment equipment : terminal.getEquipmentsFrom()) {
			if (isEnergized(equipment, states)) {
				return true;
			}
		}
		return false;
	}

	public static <T extends ConductingEquipment> boolean isEnergized(T equipment, EquipmentCandidateStates states) {
		return states.isEnergized(equipment);
	}

	/**
	 * Operational means neither BLOCKED nor RELEASED, and both reads treat a states error as
	 * false.
	 */
	public static <T extends Equipment> boolean isOperational(T equipment, EquipmentCandidateStates states) {
		return !isBlocked(equipment, states) && !isReleased(equipment, states);
	}

	public static <T extends Equipment> boolean isNonOperational(T equipment, EquipmentCandidateStates states) {
		return !isOperational(equipment, states);
	}

	public static <T extends Equipment> boolean isBlocked(T equipment, EquipmentCandidateStates states) {
		return getEquipmentProperty(states, EquipmentPropertyEnum.BLOCKED, equipment);
	}

	/**
	 * Writes go through setEquipmentProperty, so the equipment's components are flagged as well.
	 */
	public static <T extends Equipment> void setBlocked(T equipment, EquipmentCandidateStates states, boolean state) {
		setEquipmentProperty(states, EquipmentPropertyEnum.BLOCKED, equipment, state);
	}

	public static <T extends Equipment> void setBlocked(List<T> equipments, EquipmentCandidateStates states, boolean state) {
		for (T equipment : equipments) {
			setBlocked(equipment, states, state);
		}
	}

	/**
	 * Resolves the name with placeholder fallback, so placeholders can be flagged too. An unknown
	 * name throws before any write.
	 */
	public static void setBlocked(String equipName, EquipmentCandidateStates states, boolean state) throws TopologyException {
		setBlocked(TopologyUtil.<ConductingEquipment>getEquipment(equipName), states, state);
	}

	public static <T extends Equipment> boolean isReleased(T equipment, EquipmentCandidateStates states) {
		return getEquipmentProperty(states, EquipmentPropertyEnum.RELEASED, equipment);
	}

	public static <T extends Equipment> void setReleased(T equipment, EquipmentCandidateStates states, boolean state) {
		setEquipmentProperty(states, EquipmentPropertyEnum.RELEASED, equipment, state);
	}

	public static void setReleased(String equipName, EquipmentCandidateStates states, boolean state) throws TopologyException {
		setReleased(TopologyUtil.<ConductingEquipment>getEquipment(equipName), states, state);
	}

	public static <T extends Equipment> void setReleased(List<T> equipments, EquipmentCandidateStates states, boolean state) {
		for (T equipment : equipments) {
			setReleased(equipment, states, state);
		}
	}


	/**
	 * PRE_RELEASED is a separate flag from RELEASED and is not read by isOperational.
	 */
	public static <T extends Equipment> boolean isPreReleased(T equipment, EquipmentCandidateStates states) {
		return getEquipmentProperty(states, EquipmentPropertyEnum.PRE_RELEASED, equipment);
	}

	public static <T extends Equipment> void setPreReleased(T equipment, EquipmentCandidateStates states, boolean state) {
		setEquipmentProperty(states, EquipmentPropertyEnum.PRE_RELEASED, equipment, state);
	}

	public static void setPreReleased(String equipName, EquipmentCandidateStates states, boolean state) throws TopologyException {
		setPreReleased(TopologyUtil.<ConductingEquipment>getEquipment(equipName), states, state);
	}

	public static <T extends Equipment> void setPreReleased(List<T> equipments, EquipmentCandidateStates states, boolean state) {
		for (T equipment : equipments) {
			setPreReleased(equipment, states, state);
		}
	}

	/**
	 * Read-only here: no setter for SUPERVISED is offered in this class, and a read error gives
	 * false.
	 */
	public static <T extends Equipment> boolean isSupervised(T equipment, EquipmentCandidateStates states) {
		return getEquipmentProperty(states, EquipmentPropertyEnum.SUPERVISED, equipment);
	}

	/**
	 * Writes the flag on the equipment itself and then on each of its components, so flagging a
	 * line also flags its segments and flagging a transformer its windings. For a plain conducting
	 * equipment, getComponents returns the equipment itself, so the same value is written twice.
	 */
	private static void setEquipmentProperty(EquipmentCandidateStates states, EquipmentPropertyEnum property, Equipment equipment, boolean value) {
		states.setPropertyState(property.name(), equipment, value);
		for (ConductingEquipment component : TopologyUtil.getComponents(equipment)) {
			states.setPropertyState(property.name(), component, value);
		}
	}

	/**
	 * Any EquipmentCandidateStatesException reads as false, so an equipment with no stored flag
	 * behaves as unflagged.
	 */
	private static boolean getEquipmentProperty(EquipmentCandidateStates states, EquipmentPropertyEnum property, Equipment equipment) {
		try {
			return states.getPropertyState(property.name(), equipment);
		} catch (EquipmentCandidateStatesException e) {
			return false;
		}
	}

	/**
	 * Takes the property's whole map from the states and keeps the keys mapped to Boolean.TRUE. On
	 * error it returns Collections.emptyList, which cannot be modified.
	 */
	private static Collection<Equipment> getEquipmentsByProperty(EquipmentCandidateStates states, EquipmentPropertyEnum property, boolean value) {
		try {
			Map<Equipment, Boolean> map = states.getPropertyStates(property.name());
			return ObjectUtils.getKeysWithValue(map, Boolean.TRUE);
		} catch (EquipmentCandidateStatesException e) {
			return Collections.emptyList();
		}
	}

	/**
	 * Walks the container tree depth-first. Each contained resource is tested for the type, and if
	 * it is also a container its contents are searched recursively and appended right after it. A
	 * resource that is both an equipment and a container can match and also contribute its
	 * children. The cast to T is unchecked, so the caller's T must fit the requested type.
	 */
	public static <T> List<T> findEquipments(PowerSystemResourceContainer<?> container, EquipmentTypeEnum type) {
		List<T> equipments = new LinkedList<T>();
		for (PowerSystemResource resource : container.getContainedResources()) {
			if (resource instanceof Equipment) {
				@SuppressWarnings("rawtypes")
				Equipment equipment = (Equipment) resource;
				if (equipment.getEquipmentType() == type) {
					equipments.add((T) resource);
				}
			}

			if (resource instanceof PowerSystemResourceContainer) {
				@SuppressWarnings("rawtypes")
				PowerSystemResourceContainer childContainer = (PowerSystemResourceContainer) resource;
				equipments.addAll(findEquipments(childContainer, type));
			}
		}

		return equipments;
	}
	
	public static List<TransmissionLine> findTransmissionLines(PowerSystemResourceContainer<?> container) {
    return findEquipments(container, EquipmentTypeEnum.TRANSMISSIONLINE);
  }
	
	public static List<TransmissionLineSegment> findTransmissionLineSegments(PowerSystemResourceContainer<?> container) {
		return findEquipments(container, EquipmentTypeEnum.TRANSMISSIONLINESEGMENT);
	}
	
	/**
	 * Keeps the segments whose owning transmission line reports isFromConsumer, in tree-walk
	 * order; each segment must have a transmission line.
	 */
	public static List<TransmissionLineSegment> findLoads(PowerSystemResourceContainer<?> container) {
		List<TransmissionLineSegment> segments = new LinkedList<TransmissionLineSegment>();
		for (TransmissionLineSegment segment : findTransmissionLineSegments(container)) {
			if (segment.getTransmissionLine().isFromConsumer()) {
				segments.add(segment);
			}
		}
		return segments;
	}

	/**
	 * Unlike the findBreakers overloads that search outward from an equipment, this one scans the
	 * container tree and never follows connections or states.
	 */
	public static List<Breaker> findBreakers(PowerSystemResourceContainer<?> container) {
		return findEquipments(container, EquipmentTypeEnum.BREAKER);
	}

	/**
	 * Container scan for simple switches, with ground switches included, unlike the search-based
	 * findSimpleSwitches overloads.
	 */
	public static List<SimpleSwitch> findSimpleSwitches(PowerSystemResourceContainer<?> container) {
		return findEquipments(container, EquipmentTypeEnum.SIMPLESWITCH);
	}
}
