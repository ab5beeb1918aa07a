package smart.smartswitch.util.topology.visitor;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.Topology;

/**
 * Visitor para la búsqueda de barras seccionadas conectadoas a los equipos visitados.
 * 
 */
public class BusbarConnectedToFinderVisitor extends AbstractFinderVisitor {

	private BusbarSection busbar;

	/**
	 * Creo un instancia del visitor.
	 *
	 * @param sourceEquipment El equipo inicial.
	 * @param states Los estados.
	 * @param equipmentsToSkip Los equipos a saltear.
	 */
	public BusbarConnectedToFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
			List<ConductingEquipment> equipmentsToSkip, PathRestriction... restrictions) {
		super(sourceEquipment, states, equipmentsToSkip, restrictions);
		// Only connected paths are searched, so open switches reject both the visited equipment
		// and the path.
		this.setFindOnlyConnectedPaths(true);
	}

	/**
	 * Obtengo la barra encontrada.
	 *
	 * @return Objeto de tipo BusbarSection.
	 */
	public BusbarSection getBusbar() {
		return busbar;
	}

	/** (non-Javadoc)
	 * @see smart.smartswitch.util.topology.visitor.AbstractFinderVisitor#doValidVisit(smart.model.topology.ConductingEquipment, smart.model.topology.Path)
	 */
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment elem, Path path) {
		// if is a busbar
		if (elem.getEquipmentType() != EquipmentTypeEnum.BUSBARSECTION &&
				!elem.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION)) {
			// Equipment that is neither a busbar nor next to one lets the traversal continue past
			// it.
			return Topology.Visitor.Result.CONTINUE;
		}

		// A path that fails the restrictions keeps the search going instead of ending this branch.
		if (!isValid(path)) {
			return Topology.Visitor.Result.CONTINUE;
		}

		// verifico si es un mejor camino a la barra
		if (busbar == null || isSmallerPath(path, getPaths())) {
			// The busbar is replaced only if this path is strictly shorter than every stored path.
			// It may become null when the only busbar nearby is the source.
			this.busbar = getBusbarConnectedTo(elem);
		}
		// verifico si ya no se encuentra el mismo camino
		if (!containsPath(path)) {
			// tengo un nuevo camino
			getPaths().add(path);
		}
		// SUCCESS is returned even when the path was a duplicate and was not added.
		return Topology.Visitor.Result.SUCCESS;
	}

	/* (non-Javadoc)
	 * @see smart.smartswitch.util.topology.visitor.AbstractFinderVisitor#shouldSkipEquipment(smart.model.topology.ConductingEquipment)
	 */
	protected boolean shouldSkipEquipment(ConductingEquipment equip) {
		// es el inicial
		if (((Object) equip).equals(sourceEquipment)) {
			// The source equipment is never visited as a candidate.
			return true;
		}
		
		return super.shouldSkipEquipment(equip);
	}

	/**
	 * Verifco si existe un camino igual o rótro parecido.
	 *
	 * @param actualPath El camino actual.
	 * @return true si ya se ecnontró un camino parecido.
	 */
	protected boolean containsPath(Path actualPath) {
		for (Path path : getPaths()) {
			// Two paths count as the same when each contains every switch of the other, regardless
			// of order or non-switch equipment.
			if (contains(actualPath, path) && contains(path, actualPath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indica si el segundo camino tiene todos los interruptores del primero.
	 *
	 * @param path1 El primer camino.
	 * @param path2 El segundo camino.
	 * @return true si el segundo camino tiene todos los interruptores del primero.
	 */
	protected boolean contains(Path path1, Path path2) {
		for (Switch sw : path1.getSwitches()) {
			// contiene todos los interruptores del otro ?
			if (!path2.contains(sw)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Obtiene la barra seccionada directamente conectada al recibido.
	 *
	 * @param equip El equipo a buscar.
	 * @return Objeto de tipo BusbarSection.
	 */
	protected BusbarSection getBusbarConnectedTo(ConductingEquipment equip) {

		// The source busbar is excluded so it is never reported as the result.
		if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION && !((Object) sourceEquipment).equals(equip)) {
			return (BusbarSection) equip;
		}

		// busco si en los connectivityNode
		for (Terminal terminal : equip.getTerminals()) {
			// The first busbar found on any terminal's connectivity node wins. The result is null
			// when there is none.
			ConnectivityNode cn = terminal.getConnectivityNode();
			for (Terminal cnTerminal : cn.getTerminals()) {
				if (cnTerminal.getConductingEquipment().getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION && !((Object) sourceEquipment).equals(cnTerminal.getConductingEquipment())) {
					return (BusbarSection) cnTerminal.getConductingEquipment();
				}
			}
		}

		return null;
	}

	/**
	 * Indica si el camino es más chico que el resto
	 *
	 * @param currentPath El camino a verificar.
	 * @param paths El resto de los caminos.
	 * @return true si el camino es más corto que todos los demás.
	 */
	protected boolean isSmallerPath(Path currentPath, List<Path> paths) {
		for (Path path : paths) {
			// A tie is not smaller, so lengths 3 and 3 return false. An empty list returns true.
			// This uses length(), while getBestPaths ranks by switch count.
			if (currentPath.length() >= path.length()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Indica si el camino es valido.
	 *
	 * @param path El camino a verificar.
	 * @return true si el camino es valido.
	 */
	protected boolean isValid(Path path) {
		// Here validity means matching the restrictions and nothing else.
		return matchRestrictions(path);
	}

}
