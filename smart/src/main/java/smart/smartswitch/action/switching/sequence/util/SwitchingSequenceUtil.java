/*
 * Static helpers that plan switching sequences by searching the shared topology for paths and
 * areas. Most searches follow one pattern: build a finder visitor from a source, a target or
 * target type, candidate equipment states, equipments to skip or find, and path restrictions; run
 * the topology singleton's depth-first search from the source equipment; then read the best path
 * or all paths from the visitor. Several wrappers try a strict restriction set first and fall back
 * to a looser one. Other helpers compare two state snapshots to list transmission lines that
 * became de-energized, find the first busbar reached along a path, and decide whether moving
 * protection needs a serializing path.
 */
package smart.smartswitch.action.switching.sequence.util;

import static smart.model.topology.EquipmentTypeEnum.BUSBARSECTION;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevel;
import smart.smartswitch.action.protection.ProtectionTransferSchemeManager;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;
import smart.smartswitch.action.switching.sequence.visitor.AreaToEnergizeFinder;
import smart.smartswitch.action.switching.sequence.visitor.AreaToIsolateFinder;
import smart.smartswitch.action.switching.sequence.visitor.PathBetweenEquipmentsFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathBypassingFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToBypassFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToConnectEquipmentsFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToEnergizeEquipmentFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToRegulationFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToSerializeEquipmentsFinderVisitor;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestriction;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

/**
 * Has no fields; each search reads the current topology through TopologyManager.getInstance() when
 * it is called.
 */
public class SwitchingSequenceUtil {
	
	/**
	 * Resolves the breaker behind a switch: null input, or a switch that TopologyUtil reports as a
	 * bypass switch, gives null; a breaker is returned as itself; any other switch is mapped to
	 * its closest normal breaker.
	 */
	public static Breaker getOriginalBreaker(ConductingEquipment bypassSwitch) {
		if(bypassSwitch==null||TopologyUtil.isBypassSwitch(bypassSwitch)) {
			return null;
		}
		else if(bypassSwitch.getEquipmentType()==EquipmentTypeEnum.BREAKER) {
			return (Breaker)bypassSwitch;
		}
		else {
			return TopologyUtil.getClosestNormalBreaker(bypassSwitch);
		}
	}
	
	/**
	 * Tests serializing by running a SerializePathSS on a states object built from candidates,
	 * asking it to close every switch of the path and then performing the action. Any
	 * SwitchException from either step means the path cannot be serialized, so false is returned
	 * instead of the exception propagating.
	 */
	public static boolean canSerializePath(final Path path,final EquipmentCandidateStates candidates) {
		try {
			final SerializePathSS serializePathSS=new SerializePathSS(new EquipmentCandidateStates(candidates),path);
			serializePathSS.tryToClose(path.getSwitches());
			serializePathSS.doAction();
			return true;
		}catch(final SwitchException e) {
			return false;
		}
	}

	/**
	 * Convenience overload that searches with no equipments to skip and no equipments to find.
	 */
	public static Path findPathToConnectEquipments(final ConductingEquipment sourceEquipment,final ConductingEquipment endEquipment,final EquipmentCandidateStates candidates,final PathRestriction... restrictions) {
		return findPathToConnectEquipments(sourceEquipment,endEquipment,candidates,null,restrictions);
	}
	
	/**
	 * Convenience overload that keeps the skip collection and passes null for equipments to find.
	 */
	public static Path findPathToConnectEquipments(final ConductingEquipment sourceEquipment,final ConductingEquipment endEquipment,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final PathRestriction... restrictions) {
		return findPathToConnectEquipments(sourceEquipment, endEquipment, candidates, equipmentsToSkip,null,restrictions);
	}
	
	/**
	 * The DFS starts from the source equipment and the visitor gathers candidate paths to the end
	 * equipment while it runs, so getBestPath is only meaningful after dfs returns; it may return
	 * null when no path satisfies the restrictions.
	 */
	public static Path findPathToConnectEquipments(final ConductingEquipment sourceEquipment, final ConductingEquipment endEquipment, final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind,final PathRestriction... restrictions) {
		final PathToConnectEquipmentsFinderVisitor visitor=new PathToConnectEquipmentsFinderVisitor(sourceEquipment,endEquipment,candidates,equipmentsToSkip,equipmentsToFind,restrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment,visitor);
		return visitor.getBestPath();
	}
	
	/**
	 * Same as the equipment-to-equipment search, but any equipment of the given type ends a path.
	 */
	public static Path findPathToConnectEquipments(final ConductingEquipment sourceEquipment,final EquipmentTypeEnum endEquipmentType,final EquipmentCandidateStates candidates,final PathRestriction... restrictions) {
		return findPathToConnectEquipments(sourceEquipment,endEquipmentType,candidates,null,restrictions);
	}
	
	public static Path findPathToConnectEquipments(final ConductingEquipment sourceEquipment,final EquipmentTypeEnum endEquipmentType,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final PathRestriction... restrictions) {
		return findPathToConnectEquipments(sourceEquipment, endEquipmentType,candidates, equipmentsToSkip,null,restrictions);
	}
	
	/**
	 * Type-targeted variant of the full search; the visitor is built with the end type instead of
	 * a fixed end equipment, and the DFS, skip, find and restriction handling are the same.
	 */
	public static Path findPathToConnectEquipments(final ConductingEquipment sourceEquipment, final EquipmentTypeEnum endEquipmentType, final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind,final PathRestriction... restrictions) {
		final PathToConnectEquipmentsFinderVisitor visitor=new PathToConnectEquipmentsFinderVisitor(sourceEquipment,endEquipmentType,candidates,equipmentsToSkip,equipmentsToFind,restrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment,visitor);
		return visitor.getBestPath();
	}
	
	/**
	 * Links two busbars only through bypass breakers, excluding bypass switches and
	 * non-operational switches, by passing these three restrictions to the full connect search.
	 */
	public static Path findPathToLinkBusbars(final BusbarSection firstBusbar,final ConductingEquipment lastBusbar,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind) {
		return findPathToConnectEquipments(firstBusbar,lastBusbar,candidates,equipmentsToSkip,equipmentsToFind,PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER,PathRestrictionEnum.WITHOUT_BYPASS_SWITCH,PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_SWITCH);
	}
	
	/**
	 * Connected-path counterpart of findPathToConnectEquipments with nothing to skip or find.
	 */
	public static Path findPathConnectingEquipments(final ConductingEquipment sourceEquipment,final ConductingEquipment endEquipment,final EquipmentCandidateStates candidates,final PathRestriction... restrictions) {
		return findPathConnectingEquipments(sourceEquipment,endEquipment,candidates,null,restrictions);
	}
	
	public static Path findPathConnectingEquipments(final ConductingEquipment sourceEquipment,final ConductingEquipment endEquipment,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final PathRestriction... restrictions) {
		return findPathConnectingEquipments(sourceEquipment, endEquipment, candidates, equipmentsToSkip,null,restrictions);
	}
	
	/**
	 * Differs from findPathToConnectEquipments only by setFindOnlyConnectedPaths(true), set before
	 * the DFS so that the visitor is limited to connected paths from the very first step.
	 */
	public static Path findPathConnectingEquipments(final ConductingEquipment sourceEquipment, final ConductingEquipment endEquipment, final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind,final PathRestriction... restrictions) {
		final PathToConnectEquipmentsFinderVisitor visitor=new PathToConnectEquipmentsFinderVisitor(sourceEquipment,endEquipment,candidates,equipmentsToSkip,equipmentsToFind,restrictions);
		visitor.setFindOnlyConnectedPaths(true);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment,visitor);
		return visitor.getBestPath();
	}
	
	public static Path findPathConnectingEquipments(final ConductingEquipment sourceEquipment,final EquipmentTypeEnum endEquipmentType,final EquipmentCandidateStates candidates,final PathRestriction... restrictions) {
		return findPathConnectingEquipments(sourceEquipment,endEquipmentType,candidates,null,restrictions);
	}
	
	public static Path findPathConnectingEquipments(final ConductingEquipment sourceEquipment,final EquipmentTypeEnum endEquipmentType,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final PathRestriction... restrictions) {
		return findPathConnectingEquipments(sourceEquipment, endEquipmentType, candidates, equipmentsToSkip,null,restrictions);
	}
	
	/**
	 * Type-targeted connected-path search; setFindOnlyConnectedPaths must again be called before
	 * dfs for the flag to affect the traversal.
	 */
	public static Path findPathConnectingEquipments(final ConductingEquipment sourceEquipment, final EquipmentTypeEnum endEquipmentType,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind,final PathRestriction... restrictions) {
		final PathToConnectEquipmentsFinderVisitor visitor=new PathToConnectEquipmentsFinderVisitor(sourceEquipment,endEquipmentType,candidates,equipmentsToSkip,equipmentsToFind,restrictions);
		visitor.setFindOnlyConnectedPaths(true);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment,visitor);
		return visitor.getBestPath();
	}
	
	/**
	 * Concatenates the connected bay paths found from each busbar section of the voltage level, in
	 * busbar order; a voltage level without busbar sections yields an empty list.
	 */
	public static List<Path> findAllConnectedBayPaths(final VoltageLevel voltageLevel,final EquipmentCandidateStates candidates,final PathRestriction... restrictions) {
		final List<Path> paths=new LinkedList<>();
		
		for(final BusbarSection busbar:voltageLevel.getBusbarSections()) {
			paths.addAll(findConnectedBayPaths(busbar,candidates,restrictions));
		}
		return paths;
	}
	
	/**
	 * Lists connected paths from the source to bay equipment, skipping bay equipment linked to
	 * regulation.
	 */
	public static List<Path> findConnectedBayPaths(final ConductingEquipment sourceEquipment,final EquipmentCandidateStates candidates,final PathRestriction... restrictions) {
		final PathBetweenEquipmentsFinderVisitor visitor=new PathBetweenEquipmentsFinderVisitor(sourceEquipment,candidates,null,null,restrictions) {
			
			// Targets are bay equipment whose isLinkedRegulationEquipment check is false.
			@Override
			protected boolean isEquipmentToConnect(final ConductingEquipment equipment) {
				return equipment.isBayEquipment()&&!equipment.isLinkedRegulationEquipment();
			}
			
			// Uses the same predicate as the target test, so each matching bay equipment is both a
			// target and a terminal point for the search.
			@Override
			protected boolean isTerminalEquipment(final ConductingEquipment equipment) {
				return isEquipmentToConnect(equipment);
			}
		};
		
		// Set before dfs so that only connected paths are collected.
		visitor.setFindOnlyConnectedPaths(true);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment,visitor);
		return visitor.getPaths();
	}
	
	/**
	 * Collects paths from the source toward other busbars; unlike the bay search, connected-only
	 * mode is not enabled here.
	 */
	public static List<Path> findPathsToIsolate(final ConductingEquipment sourceEquipment,final EquipmentCandidateStates candidates,final PathRestriction... restrictions){
		final PathBetweenEquipmentsFinderVisitor visitor=new PathBetweenEquipmentsFinderVisitor(sourceEquipment,candidates,null,null,restrictions) {
			
			// A busbar section counts as terminal only when it is not already connected to the
			// source equipment, so a busbar the source sits on does not count.
			@Override
			protected boolean isTerminalEquipment(final ConductingEquipment equipment) {
				return !equipment.isConnectedTo(sourceEquipment)&&equipment.getEquipmentType()==BUSBARSECTION;
			}
			
			// Both bay equipment and busbar sections are accepted as equipment to connect along
			// these paths.
			@Override
			protected boolean isEquipmentToConnect(final ConductingEquipment equipment) {
				return equipment.isBayEquipment()||equipment.getEquipmentType()==BUSBARSECTION;
			}
		};
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment,visitor);
		return visitor.getPaths();
	}
	
	/**
	 * Searches outward from the equipment for an energizing source of one of the given types;
	 * equipmentsToFind is passed straight to the visitor.
	 */
	public static Path findPathToEnergizeEquipment(final ConductingEquipment equipment,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToFind,final Collection<EquipmentTypeEnum> energizerEquipmentTypes,final PathRestriction... restrictions) {
		final PathToEnergizeEquipmentFinderVisitor visitor=new PathToEnergizeEquipmentFinderVisitor(equipment,candidates,equipmentsToFind,energizerEquipmentTypes,restrictions);
		TopologyManager.getInstance().getTopology().dfs(equipment,visitor);
		return visitor.getBestPath();
	}
	
	/**
	 * The equipment's own breakers, gathered by TopologyUtil.findBreakers with a FINISH result,
	 * become the equipmentsToSkip of a bypass-transfer search, so the alternative path must avoid
	 * them. The search starts from the terminal that connects to a simple switch; without such a
	 * terminal the result is null.
	 */
	public static Path findAlternativePathToEnergizeEquipment(final ConductingEquipment equipment,final EquipmentCandidateStates candidates) {
		final List<Breaker> equipmentBreakers=TopologyUtil.findBreakers(equipment,candidates,Topology.Visitor.Result.FINISH);
		final Terminal startTerminal=equipment.getConnectionTerminal(EquipmentTypeEnum.SIMPLESWITCH);
		return startTerminal==null?null:findPathToBypass(startTerminal,candidates,equipmentBreakers,null);
	}
	
	/**
	 * Runs the regulation finder from the equipment and returns every path it recorded, not just a
	 * best one.
	 */
	public static List<Path> findPathsToRegulation(final ConductingEquipment equipment,final EquipmentCandidateStates candidates){
		final PathToRegulationFinderVisitor visitor=new PathToRegulationFinderVisitor(equipment,candidates);
		TopologyManager.getInstance().getTopology().dfs(equipment,visitor);
		return visitor.getPaths();
	}
	
	/**
	 * A line counts as de-energized as soon as one of its segments is not energized in candidates;
	 * the break stops checking further segments so a line is added once per occurrence in the
	 * input. A line with no segments is never added.
	 */
	public static List<TransmissionLine> getDesenergizedTransmissionLines(final List<TransmissionLine> transmissionLines,final EquipmentCandidateStates candidates){
		final List<TransmissionLine> desenergizedTransmissionLines=new LinkedList<>();
		
		for(final TransmissionLine transmissionLine:transmissionLines) {
			for(final TransmissionLineSegment segment:transmissionLine.getSegments()) {
				if(!candidates.isEnergized(segment)) {
					desenergizedTransmissionLines.add(transmissionLine);
					break;
				}
			}
		}
		return desenergizedTransmissionLines;
	}
	
	/**
	 * Returns lines de-energized in the final states but not in the initial ones. Example: lines
	 * A, B, C with B dead initially and B, C dead finally gives [B, C] minus [B], which is [C].
	 */
	public static List<TransmissionLine> getDesenergizedTransmissionLines(final List<TransmissionLine> transmissionLines,final EquipmentCandidateStates initialCandidates,final EquipmentCandidateStates finalCandidates){
		final List<TransmissionLine> finalDesenergizedSegments=getDesenergizedTransmissionLines(transmissionLines,finalCandidates);
		// removeAll deletes every occurrence of each initially de-energized line, so lines that
		// were already dead before the switching are not reported.
		finalDesenergizedSegments.removeAll(getDesenergizedTransmissionLines(transmissionLines,initialCandidates));
		
		return finalDesenergizedSegments;
	}
	
	/**
	 * Applies the initial/final comparison to the topology's consumer transmission lines only.
	 */
	public static List<TransmissionLine> getDesenergizedConsumerTransmissionLines(final EquipmentCandidateStates initialCandidates,final EquipmentCandidateStates finalCandidates){
		final List<TransmissionLine> transmissionLines=TopologyManager.getInstance().getTopology().getConsumerTransmissionLines();
		return getDesenergizedTransmissionLines(transmissionLines,initialCandidates,finalCandidates);
	}
	
	/**
	 * Applies the initial/final comparison to every equipment of type TRANSMISSIONLINE returned by
	 * TopologyUtil.
	 */
	public static List<TransmissionLine> getDesenergizedTransmissionLines(final EquipmentCandidateStates initialCandidates,final EquipmentCandidateStates finalCandidates){
		final List<TransmissionLine> transmissionLines=TopologyUtil.getEquipments(EquipmentTypeEnum.TRANSMISSIONLINE);
		return getDesenergizedTransmissionLines(transmissionLines,initialCandidates,finalCandidates);
	}
	
	/**
	 * Walks the neighbouring busbars that the equipment is not currently connected to, in the
	 * set's iteration order. A busbar is tried only when, after removing the equipment itself and
	 * all its neighbours, something is still associated with it under candidates; the first
	 * unprotected connecting path found is returned, otherwise null.
	 */
	public static Path findPathThatUnprotectEquipment(final ConductingEquipment equipment,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToFind) {
		final Set<BusbarSection> busbars=equipment.findNeighborEquipmentsByType(BUSBARSECTION);
		for(final BusbarSection busbar:busbars) {
			if(!equipment.isConnectedTo(busbar)) {
				final List<ConductingEquipment> associatedEquipments=busbar.getAssociatedEquipments(candidates);
				// The equipment and its own neighbours are removed so that they alone do not make
				// a busbar worth searching.
				associatedEquipments.remove(equipment);
				associatedEquipments.removeAll(equipment.findNeighborEquipments());
				if(!associatedEquipments.isEmpty()) {
					final Path path=findUnprotectedPathConnectingEquipments(equipment,busbar,candidates,equipmentsToFind);
					if(path!=null)return path;
				}
			}
		}
		return null;
	}
	
	/**
	 * Connected search restricted by WITHOUT_PROTECTION, with nothing skipped.
	 */
	public static Path findUnprotectedPathConnectingEquipments(final ConductingEquipment sourceEquipment,final ConductingEquipment endEquipment,final EquipmentCandidateStates candidates, final Collection<? extends ConductingEquipment> equipmentsToFind) {
		return findPathConnectingEquipments(sourceEquipment,endEquipment,candidates,null,equipmentsToFind,PathRestrictionEnum.WITHOUT_PROTECTION);
	}
	
	/**
	 * Type-targeted version of the unprotected connected search.
	 */
	public static Path findUnprotectedPathConnectingEquipments(final ConductingEquipment sourceEquipment, final EquipmentTypeEnum endEquipmentType,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToFind) {
		return findPathConnectingEquipments(sourceEquipment,endEquipmentType,candidates,null,equipmentsToFind,PathRestrictionEnum.WITHOUT_PROTECTION);
	}

	/**
	 * Starts from the equipment's terminal toward a simple switch and returns null if there is
	 * none. A given bypass breaker becomes the only equipment to find; null skip and null find are
	 * passed through as they are.
	 */
	public static Path findPathBypassing(final ConductingEquipment equipment,final Breaker bypassBreaker,final EquipmentCandidateStates candidates) {
		final Terminal startTerminal=equipment.getConnectionTerminal(EquipmentTypeEnum.SIMPLESWITCH);
		return startTerminal==null?null:findPathBypassing(startTerminal,candidates,null,bypassBreaker==null?null:Collections.singleton(bypassBreaker));
	}
	
	/**
	 * Bypassing search on an area without requiring a particular bypass breaker.
	 */
	public static Path findPathBypassing(final AreaFinderResult area) {
		return findPathBypassing(area,null);
	}
	
	/**
	 * Only areas that report canBeBypassed are searched; the search starts at the area's source
	 * terminal and uses the area's own states rather than states supplied by the caller.
	 */
	public static Path findPathBypassing(final AreaFinderResult area,final Breaker bypassBreaker) {
		if(area.canBeBypassed()) {
			return findPathBypassing(area.getSourceTerminal(),area.getStates(),bypassBreaker);
		}
		return null;
	}
	
	/**
	 * Passes an empty skip list rather than null, and wraps a non-null bypass breaker as the
	 * single equipment to find.
	 */
	public static Path findPathBypassing(final Terminal startTerminal,final EquipmentCandidateStates candidates,final Breaker bypassBreaker) {
		final Collection<? extends ConductingEquipment> equipmentsToSkip=Collections.emptyList();
		final Collection<? extends ConductingEquipment> equipmentsToFind=bypassBreaker==null?null:Collections.singleton(bypassBreaker);
		return findPathBypassing(startTerminal,candidates,equipmentsToSkip,equipmentsToFind);
	}
	
	/**
	 * Prefers a path using a bypass switch, a bypass breaker and a busbar; only if that finds
	 * nothing does it retry with a bypass switch alone plus a busbar. Swapping the two attempts
	 * would change which path is chosen when both exist.
	 */
	public static Path findPathBypassing(final Terminal startTerminal,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind) {
		Path path=findPathBypassing(startTerminal,candidates,equipmentsToSkip,equipmentsToFind,PathRestrictionEnum.WITH_BYPASS_SWITCH,PathRestrictionEnum.WITH_BYPASS_BREAKER,PathRestrictionEnum.WITH_BUSBAR);
		if(path==null) {
			path=findPathBypassing(startTerminal,candidates,equipmentsToSkip,equipmentsToFind,PathRestrictionEnum.WITH_ONLY_BYPASS_SWITCH,PathRestrictionEnum.WITH_BUSBAR);
		}
		return path;
	}
	
	/**
	 * The terminal only selects the source equipment; the DFS is run from that equipment.
	 */
	public static Path findPathBypassing(final Terminal startTerminal,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind,final PathRestriction... restrictions) {
		final ConductingEquipment sourceEquipment=startTerminal.getConductingEquipment();
		final PathBypassingFinderVisitor visitor=new PathBypassingFinderVisitor(sourceEquipment,candidates,equipmentsToSkip,equipmentsToFind,restrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment,visitor);
		return visitor.getBestPath();
	}
	
	/**
	 * Bypass-transfer search on an area without a required bypass breaker.
	 */
	public static Path findPathToBypass(final AreaFinderResult area) {
		return findPathToBypass(area,null);
	}
	
	/**
	 * Runs only when the area reports shouldBeBypassed. The area's original switch is skipped so
	 * the path cannot go through the switch being bypassed, and a given bypass breaker becomes the
	 * equipment to find.
	 */
	public static Path findPathToBypass(final AreaFinderResult area,final Breaker bypassBreaker) {
		if(area.shouldBeBypassed()) {
			final Collection<? extends ConductingEquipment> equipmentsToSkip=Collections.singleton(area.getOriginalSwitch());
			final Collection<? extends ConductingEquipment> equipmentsToFind=bypassBreaker==null?null:Collections.singleton(bypassBreaker);
			return findPathToBypass(area.getSourceTerminal(),area.getStates(),equipmentsToSkip,equipmentsToFind);
		}
		return null;
	}

	/**
	 * First asks for a bypass switch, a bypass breaker free for transfer and a free transfer
	 * busbar; if none is found it falls back to a fuse switch only with a free transfer busbar.
	 */
	public static Path findPathToBypass(final Terminal startTerminal,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind) {
		Path path=findPathToBypass(startTerminal,candidates,equipmentsToSkip,equipmentsToFind,PathRestrictionEnum.WITH_BYPASS_SWITCH,PathRestrictionEnum.WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER,PathRestrictionEnum.WITH_FREE_TRANSFER_BUSBAR);
		if(path==null) {
			path=findPathToBypass(startTerminal,candidates,equipmentsToSkip,equipmentsToFind,PathRestrictionEnum.WITH_ONLY_FUSE_SWITCH,PathRestrictionEnum.WITH_FREE_TRANSFER_BUSBAR);
		}
		return path;
	}
	
	/**
	 * Same DFS pattern as the bypassing search, but with the bypass-transfer visitor.
	 */
	public static Path findPathToBypass(final Terminal startTerminal,final EquipmentCandidateStates candidates,final Collection<? extends ConductingEquipment> equipmentsToSkip,final Collection<? extends ConductingEquipment> equipmentsToFind,final PathRestriction... restrictions) {
		final ConductingEquipment sourceEquipment=startTerminal.getConductingEquipment();
		final PathToBypassFinderVisitor visitor=new PathToBypassFinderVisitor(sourceEquipment,candidates,equipmentsToSkip,equipmentsToFind,restrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment,visitor);
		return visitor.getBestPath();
	}
	
	/**
	 * Builds the isolation area of the original switch first, because the candidate bypass
	 * breakers and source terminal come from that area.
	 */
	public static List<Breaker> findBypassBreakersToTransfer(final Switch originalSwitch,final EquipmentCandidateStates candidates){
		final AreaFinderResult area=findAreaToIsolateEquipment(originalSwitch,candidates);
		return findBypassBreakersToTransfer(area);
	}
	
	/**
	 * Keeps each candidate bypass breaker for which a bypass path exists that skips the original
	 * switch, must include that breaker, and uses a bypass switch with only a bypass breaker.
	 * Order follows getCandidateBypassBreakers, and each candidate costs one DFS.
	 */
	public static List<Breaker> findBypassBreakersToTransfer(final AreaFinderResult area){
		final LinkedList<Breaker> breakers=new LinkedList<>();
		for(final Breaker breaker:area.getCandidateBypassBreakers()) {
			final Path bypassPath=findPathToBypass(area.getSourceTerminal(),area.getStates(),Collections.singleton(area.getOriginalSwitch()),Collections.singleton(breaker),PathRestrictionEnum.WITH_BYPASS_SWITCH,PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
			if(bypassPath!=null) {
				breakers.add(breaker);
			}
		}
		
		return breakers;
	}
	
	/**
	 * Null path gives null; otherwise scans the path's switches from the start, ignoring busbars
	 * that are the path's first equipment or connected to it.
	 */
	public static BusbarSection getFirstBusbarFromPath(final Path path) {
		return path==null?null:getFirstBusbarFromPath(path,Collections.singleton(path.getFirst()));
	}
	
	/**
	 * Scans the reversed path so the busbar nearest the end is found, still excluding busbars
	 * equal or connected to the first equipment of the path.
	 */
	public static BusbarSection getLastBusbarFromPath(final Path path) {
		return path==null?null:getFirstBusbarFromPath(path.reverse(),Collections.singleton(path.getFirst()));
	}
	
	/**
	 * Protection transfer is only searched for areas that can be bypassed, using the area's source
	 * terminal and original switch.
	 */
	public static Path findPathToTransferProtection(final AreaFinderResult area,final Path bypassPath,final EquipmentCandidateStates candidates) {
		if(area.canBeBypassed()) {
			return findPathToTransferProtection(area.getSourceTerminal(),area.getOriginalSwitch(),bypassPath,candidates);
		}
		return null;
	}
	
	
	/**
	 * The original breaker is derived from the switch by getOriginalBreaker, and the breaker to
	 * receive protection is the bypass breaker TopologyUtil picks from the bypass path's breakers;
	 * a null bypass path leaves it null.
	 */
	public static Path findPathToTransferProtection(final Terminal startTerminal,final Switch originalSwitch,final Path bypassPath,final EquipmentCandidateStates candidates) {
		final Breaker originalBreaker=getOriginalBreaker(originalSwitch);
		final Breaker breakerToTransferProtection=bypassPath==null?null:TopologyUtil.filterBypassBreaker(bypassPath.getBreakers());
		return findPathToTransferProtection(startTerminal, candidates, originalBreaker, breakerToTransferProtection);
	}

	/**
	 * Returns null when either breaker is missing or when the protection transfer scheme for the
	 * original breaker's name needs no serializing. Otherwise it searches for a path serializing
	 * the two breakers, which may also be null, so null alone does not tell which case occurred.
	 */
	public static Path findPathToTransferProtection(final Terminal startTerminal,final EquipmentCandidateStates candidates,final Breaker originalBreaker,final Breaker breakerToTransferProtection) {
		if(originalBreaker!=null&&breakerToTransferProtection!=null) {
			if(ProtectionTransferSchemeManager.getInstance().requiresSerializingToTransfer(originalBreaker.getName())) {
				final ConductingEquipment searchSourceEquipment=startTerminal.getConductingEquipment();
				final PathToSerializeEquipmentsFinderVisitor visitor=new PathToSerializeEquipmentsFinderVisitor(searchSourceEquipment,originalBreaker,breakerToTransferProtection,candidates);
				TopologyManager.getInstance().getTopology().dfs(searchSourceEquipment,visitor);
				return visitor.getBestPath();
			}
		}
		return null;
	}
	
	/**
	 * A bypass breaker is in use exactly when findBypassedEquipment finds some equipment for it.
	 */
	public static boolean isBypassBreakerUsed(final Breaker breaker,final EquipmentCandidateStates candidates) {
		return findBypassedEquipment(breaker,candidates)!=null;
	}
	
	/**
	 * The breaker must be non-null. Only a closed-or-not-open bypass breaker is examined; bay
	 * equipment types are tried in getBayEquipmentTypes order, and the end of the first connected
	 * path through a bypass switch and only this bypass breaker is returned.
	 */
	public static ConductingEquipment findBypassedEquipment(final Breaker bypassBreaker,final EquipmentCandidateStates candidates) {
		if(bypassBreaker.isBypass()&&!candidates.isOpen(bypassBreaker)) {
			for(final EquipmentTypeEnum equipmentType:EquipmentTypeEnum.getBayEquipmentTypes()) {
				final Path pathConnectingEquipments=findPathConnectingEquipments(bypassBreaker,equipmentType,candidates,PathRestrictionEnum.WITH_BYPASS_SWITCH,PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
				if(pathConnectingEquipments!=null) {
					return pathConnectingEquipments.getLast();
				}
			}
		}
		return null;
	}
	
	/**
	 * Tries each bay equipment type in turn and returns the end equipment of the first connected
	 * path from the busbar without protection, or null if no type has one.
	 */
	public static ConductingEquipment findEquipmentUnprotectingBusbar(final BusbarSection busbar,final EquipmentCandidateStates candidates) {
		for(final EquipmentTypeEnum sourceType:EquipmentTypeEnum.getBayEquipmentTypes()) {
			final Path pathConnectingBusbarWithoutProtection=findUnprotectedPathConnectingEquipments(busbar,sourceType,candidates,null);
			if(pathConnectingBusbarWithoutProtection!=null) {
				return pathConnectingBusbarWithoutProtection.getLast();
			}
		}
		return null;
	}
	
	/**
	 * Builds an energize-area finder for the switch and returns its result.
	 */
	public static AreaFinderResult findAreaToEnergizeEquipment(final Switch sourceSwitch,final EquipmentCandidateStates candidates) {
		return new AreaToEnergizeFinder(sourceSwitch,candidates).getResult();
	}
	
	/**
	 * Builds an isolate-area finder for the switch and returns its result.
	 */
	public static AreaFinderResult findAreaToIsolateEquipment(final Switch sourceSwitch,final EquipmentCandidateStates candidates) {
		return new AreaToIsolateFinder(sourceSwitch,candidates).getResult();
	}

	/**
	 * Looks at the terminals PathUtil associates with the equipment within the path, and returns
	 * the first neighbour from those terminals that is a busbar section, or null.
	 */
	private static BusbarSection getConnectedBusbar(final Path path,final ConductingEquipment equipment) {
		for(final Terminal terminal:PathUtil.getPathTerminals(path,equipment)) {
			for(final ConductingEquipment neighbor:terminal.getEquipmentsFrom()) {
				if(neighbor.getEquipmentType()==BUSBARSECTION) {
					return (BusbarSection)neighbor;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first busbar next to a switch of the path, in path order, that is neither one of
	 * equipmentsToSkip nor connected to any of them; null when no switch qualifies.
	 */
	private static BusbarSection getFirstBusbarFromPath(final Path path,final Collection<ConductingEquipment> equipmentsToSkip) {
		for(final Switch sw:path.getSwitches()) {
			final BusbarSection connectedBusbar=getConnectedBusbar(path,sw);
			if(connectedBusbar!=null&&!equipmentsToSkip.contains(connectedBusbar)&&!connectedBusbar.isConnectedToAny(equipmentsToSkip)) {
				return connectedBusbar;
			}
		}
		return null;
	}
	
	
}
