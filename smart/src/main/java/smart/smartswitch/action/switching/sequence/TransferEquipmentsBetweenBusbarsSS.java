/*
 * Moves a set of equipments from the busbar they share to another busbar. The target busbar is
 * that busbar's associated bus unless one is given. For each equipment, doAction first closes
 * every switch on its paths to the target. It then opens the switches on its paths to the source
 * that are not on those target paths. Both path maps are filled lazily, together, on the first
 * access to either one. checkPreConditions checks both busbars, a bypass-breaker path joining them
 * and a target path for every equipment.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

/**
 * Transfere qualquer tipo de equipamento para outra barra. Para isso, conecta
 * os equipamentos à outra barra e, no final, abre as chaves do caminho para a
 * barra de origem que não fazem parte do caminho para a outra barra.
 */
public class TransferEquipmentsBetweenBusbarsSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {

    /**
     * Keyed by equipment name, so equipments sharing a name share one entry. Entries are added in
     * step with pathsToOtherBusbar, one pair per matched source path.
     */
    private Map<String, List<Path>> pathsToConnectedBusbar;
    private Map<String, List<Path>> pathsToOtherBusbar;
    private BusbarSection busbarConnectedToEquipments;
    private BusbarSection busbarToConnectEquipments;
    
    public TransferEquipmentsBetweenBusbarsSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter ... filters) throws SwitchException {
        super(states, equipments, filters);
        // Throws if the equipments reach more than one busbar. If none is found, both busbars stay
        // null and checkPreConditions rejects the sequence.
        this.busbarConnectedToEquipments = findBusbarConnectedToEquipments(equipments);
        this.busbarToConnectEquipments = busbarConnectedToEquipments == null ? 
                null : busbarConnectedToEquipments.getAssociatedBus();
    }
    
    public TransferEquipmentsBetweenBusbarsSS(EquipmentCandidateStates states, List<T> equipments, 
            BusbarSection busbarConnectedToEquipment, SwitchFilter ... filters) {
        // busbarConnectedToEquipment must not be null here, since getAssociatedBus is called on it
        // before any check runs.
        this(states, equipments, busbarConnectedToEquipment, busbarConnectedToEquipment.getAssociatedBus(), filters);
    }
    
    public TransferEquipmentsBetweenBusbarsSS(EquipmentCandidateStates states, List<T> equipments, 
            BusbarSection busbarConnectedToEquipment, BusbarSection busbarToConnectEquipment, SwitchFilter ... filters) {
        super(states, equipments, filters);
        this.busbarConnectedToEquipments = busbarConnectedToEquipment;
        this.busbarToConnectEquipments = busbarToConnectEquipment;
    }
    
    @Override
    public void checkPreConditions() throws SwitchException {
        super.checkPreConditions();
        if (busbarConnectedToEquipments == null)
            throw new SwitchException("Barra de origem não foi identificada!");
        if (busbarToConnectEquipments == null)
            throw new SwitchException("Barra destino não foi identificada!");
        if (isNonOperational(busbarToConnectEquipments) ||
                isPreReleased(busbarToConnectEquipments))
            throw new SwitchException("Barra destino não operacional!");
        // The busbars must be joined by a path whose only breakers are bypass breakers. Each of
        // those breakers must not already be in use for another transfer.
        Path pathsToConnectBusbars = SwitchingSequenceUtil.findPathConnectingEquipments(
                busbarConnectedToEquipments, busbarToConnectEquipments, states, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
        if (pathsToConnectBusbars == null) 
            throw new SwitchException("Não existe caminho válido conectando as duas barras!");
        for (Breaker breaker : pathsToConnectBusbars.getBreakers()) {
            if (SwitchingSequenceUtil.isBypassBreakerUsed(breaker, states))
                throw new SwitchException("Disjuntor " + breaker + " está em uso para transferência!");
        }
        // This first call fills both path maps. An equipment whose target list is empty has no
        // source path with a matching target path.
        for (ConductingEquipment equipment : getEquipments()) {
            if (getPathsToOtherBusbar(equipment).isEmpty())
                throw new SwitchException("Não existe caminho para conectar " + equipment + " à outra barra!");
        }
    }
    
    @Override
    public void doAction() throws SwitchException {
        // Closing onto the target comes before opening from the source, so each equipment's new
        // paths are already closed when its old ones are opened.
        for (ConductingEquipment equipment : getEquipments()) {
            connectEquipmentToOtherBusbar(equipment);
            disconnectEquipmentFromOriginalBusbar(equipment);
        }
    }
    
    protected void disconnectEquipmentFromOriginalBusbar(ConductingEquipment equipment) throws SwitchException {
        // A switch on both a source path and a target path is left closed. Only switches found
        // solely on source paths are opened.
        List<SimpleSwitch> switchesToOtherBusbar = PathUtil.getPathSwitches(getPathsToOtherBusbar(equipment));
        for (Path pathToOriginalBusbar : getPathsToConnectedBusbar(equipment)) {
            for (SimpleSwitch sw : pathToOriginalBusbar.getSimpleSwitches()) {
                if (!switchesToOtherBusbar.contains(sw))
                    tryToOpen(sw);
            }
        }
    }
    
    protected void connectEquipmentToOtherBusbar(ConductingEquipment equipment) throws SwitchException {
        for (Path pathToOtherBusbar : getPathsToOtherBusbar(equipment)) {
            for (SimpleSwitch sw : pathToOtherBusbar.getSimpleSwitches())
                tryToClose(sw);
        }
    }
    
    protected void findPathsToTransferEquipments() {
        pathsToConnectedBusbar = new HashMap<>();
        pathsToOtherBusbar = new HashMap<>();
        // One list, built from the switches found at the source busbar, is shared as the skip list
        // by the path search of every equipment.
        List<Switch> equipmentsToSkip = new LinkedList<>(TopologyUtil.findSimpleSwitches(busbarConnectedToEquipments, states));
        for (ConductingEquipment equipment : getEquipments())
            findPathsToTransferEquipment(equipment, equipmentsToSkip);
    }
    
    protected void findPathsToTransferEquipment(ConductingEquipment equipment, List<Switch> equipmentsToSkip) {
        // procura por um caminho que conecta esse equipamento a barra original (nao necessariamente essa barra)
        for (Path pathToConnectedBusbar : TopologyUtil.getPathsToConnectedBusbar(equipment, states)) {
            // The breakers of this source path are handed to the target search as equipments to
            // find.
            List<Switch> equipmentsToFind = new LinkedList<>(pathToConnectedBusbar.getBreakers());
            Path pathToOtherBusbar = SwitchingSequenceUtil.findPathToConnectEquipments(equipment, busbarToConnectEquipments, 
            states, equipmentsToSkip, equipmentsToFind, 
            PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH, PathRestrictionEnum.WITHOUT_BYPASS_SWITCH);
            // A source path is recorded only when a target path was found for it. This keeps the
            // two lists aligned pair by pair.
            if (pathToOtherBusbar != null) {
                getPathsToConnectedBusbar(equipment).add(pathToConnectedBusbar);
                getPathsToOtherBusbar(equipment).add(pathToOtherBusbar);
            }
        }
    }
    
    /**
     * Creates and stores an empty list on first lookup, so callers can add to the result directly.
     */
    protected List<Path> getPathsToConnectedBusbar(ConductingEquipment equipment) {
        List<Path> paths = getPathsToConnectedBusbar().get(equipment.getName());
        if (paths == null) {
            paths = new LinkedList<>();
            getPathsToConnectedBusbar().put(equipment.getName(), paths);
        }
        return paths;
    }
    
    protected List<Path> getPathsToOtherBusbar(ConductingEquipment equipment) {
        List<Path> paths = getPathsToOtherBusbar().get(equipment.getName());
        if (paths == null) {
            paths = new LinkedList<>();
            getPathsToOtherBusbar().put(equipment.getName(), paths);
        }
        // Looks the list up again after a possible put. This returns the same list that was just
        // stored.
        return getPathsToOtherBusbar().get(equipment.getName());
    }
    
    protected Map<String, List<Path>> getPathsToConnectedBusbar() {
        // If either map is missing, both are rebuilt from scratch.
        if (pathsToConnectedBusbar == null || pathsToOtherBusbar == null)
            findPathsToTransferEquipments();
        return pathsToConnectedBusbar;
    }
    
    protected Map<String, List<Path>> getPathsToOtherBusbar() {
        if (pathsToConnectedBusbar == null || pathsToOtherBusbar == null)
            findPathsToTransferEquipments();
        return pathsToOtherBusbar;
    }
    
    /**
     * Equipments with no busbar are ignored. No busbar at all gives null, and two or more distinct
     * busbars throw.
     */
    protected BusbarSection findBusbarConnectedToEquipments(List<T> equipments) throws SwitchException {
        Set<BusbarSection> busbars = new HashSet<>();
        for (T equipment : equipments) {
            BusbarSection busbar = TopologyUtil.getBusbarConnectedTo(equipment, states);
            if (busbar != null)
                busbars.add(busbar);
        }
        if (busbars.size() > 1)
            throw new SwitchException("Equipamentos conectados a barras diferentes!");
        return busbars.isEmpty() ? null : busbars.iterator().next();        
    }
    
}
