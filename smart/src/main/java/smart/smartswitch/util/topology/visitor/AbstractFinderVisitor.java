package smart.smartswitch.util.topology.visitor;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.MethodNotImplementedException;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.visitors.AbstractVisitor;
import smart.smartswitch.action.switching.interlocking.InterlockingManager;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Una clase base para el tratamiento de la equipos y caminos.
 * 
 */
public abstract class AbstractFinderVisitor extends AbstractVisitor {

	/**
	 * Los equipos a saltear.
	 */
	protected Collection<? extends ConductingEquipment> equipmentsToSkip;

	/**
	 * El equipo inicial.
	 */
	protected ConductingEquipment sourceEquipment;

	/**
	 * Los estados a utilizar.
	 */
	protected EquipmentCandidateStates states;
	
	/**
	 * Las restricciones.
	 */
	protected PathRestriction[] restrictions;

	/**
	 * Indica si solamente se busca por caminos conectados.
	 */
	protected boolean findOnlyConnectedPaths;

	/**
	 * Indica si solamente se busca por caminos desconectados.
	 */
	protected boolean findOnlyDisconnectedPaths;

	/**
	 * Creo una instancia del visitor.
	 *
	 * @param sourceEquipment El equipo inicial.
	 * @param restrictions Las reestricciones.
	 */
	public AbstractFinderVisitor(ConductingEquipment sourceEquipment,
			PathRestriction... restrictions) {
		// With no states, each switch's own open flag decides its state. With no skip list, only
		// the arrangement check skips equipment.
		this(sourceEquipment, null, null, restrictions);
	}

	/**
	 * Creo una instancia del visitor.
	 *
	 * @param sourceEquipment El equipo inicial.
	 * @param equipmentsToSkip Los equipos a saltear.
	 * @param restrictions Las reestricciones.
	 */
	public AbstractFinderVisitor(ConductingEquipment sourceEquipment,
			Collection<? extends ConductingEquipment> equipmentsToSkip, PathRestriction... restrictions) {
		this(sourceEquipment, null, equipmentsToSkip, restrictions);
	}

	/**
	 * Creo una instancia del visitor.
	 *
	 * @param sourceEquipment El equipo inicial.
	 * @param states Los estados.
	 * @param restrictions Las reestricciones.
	 */
	public AbstractFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
			PathRestriction... restrictions) {
		this(sourceEquipment, states, null, restrictions);
	}

	/**
	 * Creo una instancia del visitor.
	 *
	 * @param sourceEquipment El equipo inicial.
	 * @param states Los estados.
	 * @param equipmentsToSkip Los equipos a saltear.
	 * @param restrictions Las reestricciones.
	 */
	public AbstractFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
			Collection<? extends ConductingEquipment> equipmentsToSkip, PathRestriction... restrictions) {
		this.sourceEquipment = sourceEquipment;
		this.states = states;
		this.equipmentsToSkip = equipmentsToSkip;
		this.restrictions = restrictions;
		// Both filters start off and subclasses enable one of them. With both on and no states,
		// every switch is rejected.
		this.findOnlyConnectedPaths = false;
		this.findOnlyDisconnectedPaths = false;
	}

	/**
	 * Obtengo el equipo inicial.
	 *
	 * @return Objeto de tipo ConductingEquipment.
	 */
	public ConductingEquipment getSourceEquipment() {
		return sourceEquipment;
	}

	/**
	 * Obtengo los estados.
	 * 
	 * @return El objeto de tipo EquipmentCandidateStates.
	 */
	public EquipmentCandidateStates getStates() {
		return states;
	}

	/**
	 * Establezco si el vistor debe buscar solamente caminos que están conectados.
	 *
	 * @param findOnlyConnectedPaths true si debe buscar solamente caminos conectados,
	 * sino false.
	 */
	public void setFindOnlyConnectedPaths(boolean findOnlyConnectedPaths) {
		this.findOnlyConnectedPaths = findOnlyConnectedPaths;
	}
	
	/**
	 * Indico si el visitor busca solamente caminos conectados.
	 *
	 * @return true si se desea en encontrar caminos conectados.
	 */
	public boolean isFindOnlyConnectedPaths() {
		return findOnlyConnectedPaths;
	}

	/**
	 * Indico si el visitor busca solamente caminos desconectados.
	 *
	 * @return true si se desea en encontrar caminos desconectados.
	 */
	public boolean isFindOnlyDisconnectedPaths() {
		return findOnlyDisconnectedPaths;
	}

	/**
	 * Establezco si el vistor debe buscar solamente caminos que están desconectados.
	 *
	 * @param findOnlyDisconnectedPaths true si debe buscar solamente caminos descoenctados,
	 * sino false.
	 */
	public void setFindOnlyDisconnectedPaths(boolean findOnlyDisconnectedPaths) {
		this.findOnlyDisconnectedPaths = findOnlyDisconnectedPaths;
	}
	
	/**
	 * Obtengo el mejor camino.
	 *
	 * @return Objeto del tipo Path.
	 */
	public Path getBestPath() {
		List<Path> bestPaths = getBestPaths();
		// Returns null when no path has been found.
		return bestPaths.isEmpty() ? null : bestPaths.get(0);
	}

	/**
	 * Obtengo la lista de caminos ordenados de mejor a peor.
	 *
	 * @return La lista de objetos de tipo Path.
	 */
	public List<Path> getBestPaths() {
		// Sorts a new list, so the order of the visitor's own path list is left as it is.
		List<Path> bestPaths = new LinkedList<Path>(getPaths());
		// Collections.sort is stable, so paths that rank equal keep the order in which they were
		// found.
		Collections.sort(bestPaths, createPathComparator());
		return bestPaths;
	}

	/**
	 * Indico si el visitor posee estados.
	 *
	 * @return true si tiene presencia de estados.
	 */
	public boolean hasStates() {
		return states != null;
	}

	/**
	 * Indico si tiene equipos para saltear.
	 *
	 * @return true si tiene equipos para saltear.
	 */
	public boolean hasEquipmentsToSkip() {
		return equipmentsToSkip != null && !equipmentsToSkip.isEmpty();
	}

	/**
	 * Indico si se ha encontrado uno o más caminos.
	 *
	 * @return true si se encontró al menos un camino.
	 */
	public boolean hasFoundPaths() {
		return !getPaths().isEmpty();
	}

	/**
	 * Implementación por defecto.
	 * Se obtiene una colección con los equipos de inicio y los posibles destinos.
	 * Implementación por defecto que lanza MethodNotImplementedException.
	 * @return La colección con los equipos involucrados en la operación.
	 */
	public Collection<ConductingEquipment> getTerminators() {
		// The base class always throws, so any subclass whose terminators are requested must
		// override this.
		throw new MethodNotImplementedException();
	}

	/**
	 * Realiza el procesamiento previo al procesamiento del equipmento para el resultado determinado.
	 *
	 * @param elem El Equipo que llegado.
	 * @param path El camino para llegar hasta el equipo.
	 * @param predecessors El predecesor para llegar hasta el equipo.
	 * @return El resultado de la visita.
	 */
	protected Topology.Visitor.Result doVisit(ConductingEquipment elem, Path path, Predecessor predecessors) {
		// The path is built from the predecessors before the skip checks, so those checks always
		// see a path.
		path = getPath(elem, path, predecessors);
		// Skipped equipment returns SKIP and never reaches doValidVisit.
		if (shouldSkip(path, elem)) {
			return Topology.Visitor.Result.SKIP;
		}

		return doValidVisit(elem, path);
	}

	/**
	 * Implementación especifica para cada tipo de busqueda.
	 * Realiza el procesamiento del equipmento para el resultado determinado.
	 *
	 * @param elem El Equipo que llegado.
	 * @param path El camino para llegar hasta el equipo.
	 * @return El resultado de la visita.
	 */
	protected abstract Topology.Visitor.Result doValidVisit(ConductingEquipment elem, Path path);

	/**
	 * Indica si se debe saltear, es decir, ignorar el procesamiento del equipo.
	 *
	 * @param path El camino.
	 * @param equipment El equipo.
	 * @return true si debe saltear el procesamiento del camino.
	 */
	protected boolean shouldSkip(Path path, ConductingEquipment equipment) {
		// The state filter on the equipment runs first, then the skip list and arrangement check,
		// then the path checks. Each stops at the first rejection.
		if (!isValidEquipment(equipment)) {
			return true;
		}
		
		return shouldSkipEquipment(equipment) || shouldSkipPath(path);
	}

	/**
	 * Indica si el equipo es valido.
	 *
	 * @param equip El equipo.
	 * @return true si el equipo es valido.
	 */
	protected boolean isValidEquipment(ConductingEquipment equip) {
		// only operative equipments

		if (isFindOnlyConnectedPaths()) {
			// Connected mode rejects open switches and disconnected mode rejects closed ones.
			// Non-switch equipment always passes.
			if (isOpenSwitch(equip)) {
				return false;
			}
		}
		if (isFindOnlyDisconnectedPaths()) {
			if (isCloseSwitch(equip)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Indica si debe saltear el camino.
	 *
	 * @param path The camino.
	 * @return true si debe saltear el camino.
	 */
	protected boolean shouldSkipPath(Path path) {
		// Checks linking, then cycles, then every equipment on the path against the same state
		// filters.
		if (!PathUtil.isLinked(path)) {
			return true;
		}
		if (PathUtil.hasCycles(path)) {
			return true;
		}
		// any path equipment is not operative
		for (ConductingEquipment equipment : path.getPathEquipments()) {
			if (!isValidEquipment(equipment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indica si debe saltear el equipo.
	 *
	 * @param equip El equipo a procesar.
	 * @return true si debe saltear el equipo.
	 */
	protected boolean shouldSkipEquipment(ConductingEquipment equip) {
		// check equipment is in equipments to skip 
		if (hasEquipmentsToSkip() && equipmentsToSkip.contains(equip)) {
			return true;
		}

		// Equipment outside the source's substation or voltage level is skipped as well.
		return shouldSkipEquipmentFromOtherArrangement(equip);
	}

	/**
	 * Verifica si el equipo pertenece a otra disposicion.
	 *
	 * @param equip El equipo a verificar.
	 * @return true si pertenece a otro arreglo.
	 */
	protected boolean shouldSkipEquipmentFromOtherArrangement(ConductingEquipment equip) {
		// check if equip is from other distribution arrangement 
		// check if has same voltage level and substation: connection points need to be in the same voltage level and substation
		return !TopologyUtil.hasSameSubstation(equip, sourceEquipment) || !TopologyUtil.hasSameVoltageLevel(equip, sourceEquipment);
	}

	/**
	 * Indica si el equipo es un interruptor abierto.
	 * 
	 * @param equip El equipo a verificar.
	 * @return true si el equipo es un interruptor abierto.
	 */
	protected boolean isOpenSwitch(ConductingEquipment equip) {
		if (equip instanceof Switch) {
			Switch sw = (Switch) equip;
			// Candidate states, when present, take precedence over the switch's own state.
			return hasStates() ? states.isOpen(sw) : sw.isOpen();
		}
		return false;
	}

	/**
	 * Indica si el equipo es un interruptor cerrado.
	 *
	 * @param equip El equipo a verificar.
	 * @return true si el equipo es un interruptor cerrado.
	 */
	protected boolean isCloseSwitch(ConductingEquipment equip) {
		if (equip instanceof Switch) {
			Switch sw = (Switch) equip;
			// Without states, a switch counts as closed whenever it is not open.
			return hasStates() ? states.isClose(sw) : !sw.isOpen();
		}
		return false;
	}

	/**
	 * Obtiene el camino compuesto por los predecesores si el recibido es null.
	 *
	 * @param equip El equipo actual.
	 * @param path El camino a retornar.
	 * @param predecessors Los predecesores
	 * @return El camino obtenido o el eviado por parametro si no es null.
	 */
	protected Path getPath(ConductingEquipment equip, Path path, Predecessor predecessors) {
		// predecessors must be non-null whenever path is null.
		return path == null ? PathUtil.toPath(predecessors.getPredecessorsList(equip)) : path;
	}

	/**
	 * Crea el comparador de caminos.
	 *
	 * @return  El comparador creado.
	 */
	protected Comparator<Path> createPathComparator() {
		return new Comparator<Path>() {
			public int compare(Path p1, Path p2) {
				// Paths are ranked by switch count only, so one with 2 switches sorts before one
				// with 3. Other equipment is not counted.
				return comparePaths(p1, p2);
			}
		};
	}

	/**
	 * Indica si el camino es igual o peor que el mejor camino encontrado.
	 *
	 * @param path El camino a verificar
	 * @return true si el camino es igual o peor que el mejor camino encontrado.
	 */
	protected boolean isWorseOrEqualsToBestPath(Path path) {
		Path bestPath = getBestPath();
		// Returns false while no path is found yet. If the best path has 2 switches, a new path
		// with 2 counts as worse or equal.
		return bestPath != null && comparePaths(path, bestPath) >= 0;
	}

	/**
	 * Compara los caminos recibidos.
	 *
	 * @param path1 El primer camino.
	 * @param path2 El segundo camino.
	 * @return <0 si path1 es más chico que path2,
	 * 0 si son iguales,
	 * >0 si path1 es más grande que path2.
	 */
	protected int comparePaths(Path path1, Path path2) {
		// shorter path is better :)
		return path1.getSwitches().size() - path2.getSwitches().size();
	}

	/**
	 * Indica si un camino coinside con las reestricciones.
	 * @param path El camino a evaluar.
	 * @return true si el camino coincide con las reestricciones.
	 */
	protected boolean matchRestrictions(Path path) {
		// A null restriction array matches every path. The first restriction that fails stops the
		// check.
		if (restrictions != null) {
			for (PathRestriction restriction : restrictions) {
				if (!restriction.matches(this, path)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Indica si se pueden cerrar los interruptores del camino.
	 *
	 * @param path El camino.
	 * @return true si se pueden cerrar los interruptores del camino.
	 */
	protected boolean canClosePathBreakers(Path path) {
		// Simple switches on the path are set closed in a new candidate-state object. Interlocks
		// are then checked for the path's breakers as if the whole path were switched in.
		EquipmentCandidateStates newStates = new EquipmentCandidateStates(states);
		// cierro todos los interruptores para buscar interlocks
		for (SimpleSwitch sw : path.getSimpleSwitches()) {
			newStates.setSwitchState(sw, false);
		}
		return InterlockingManager.getInstance().canClose(path.getBreakers(), newStates);
	}

}
