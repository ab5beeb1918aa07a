package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractSS;

/**
 * Conecta um caminho, fechando todas as chaves pertencentes a esse caminho. O 
 * mecanismo para calcular a próxima chave a ser fechada é através da utilização de um 
 * {@link Comparator} para estabelecer a ordem das chaves a serem fechadas
 * (ver {@link #connectPath(Path)}).
 */
public class ConnectPathSS extends AbstractSS {

    protected Path pathToConnect;
    protected Comparator<Switch> closingSorter;
    
    public ConnectPathSS(EquipmentCandidateStates states, Path pathToClose, SwitchFilter ... filters) {
        super(states, filters);
        this.pathToConnect = pathToClose;
    }
    
    @Override
    public void doAction() throws SwitchException {
        if (pathToConnect != null)
            connectPath(pathToConnect);
    }

    protected Comparator<Switch> createClosingSorter() {
        return SorterUtil.createCloseSwitchSorter();
    }
    
    /**
     * Conecta o caminho informado. As chaves que podem ser fechadas são
     * calculadas em {@link #getClosableSwitches(smart.model.topology.Path)}.
     * Entre elas, é fechada a menor segundo o {@link Comparator} de fechamento
     * (ou a primeira, caso não haja {@link Comparator}). Quando nenhuma chave
     * pode ser fechada, {@link #handleSwitchesToClosePath(Path)} é chamado; se
     * ele não resolver, é lançada uma {@link SwitchException}.
     */
    protected void connectPath(Path path) throws SwitchException {
        // Closable switches are recomputed on every round, since closing one switch can change
        // which others may close. The loop ends only when no open switch that should be closed
        // remains.
        while (!isConnected(path)) {
            List<Switch> closableSwitches = getClosableSwitches(path);
            if (closableSwitches.isEmpty()) {
                if (!handleSwitchesToClosePath(path))
                    throw new SwitchException("Caminho " + path.getPathEquipments() + " não pode ser conectado!"); 
                // The handler changed the switch states, so the path is evaluated again instead of
                // failing.
                continue;
            }
            // Only one switch is closed per round, following the sorter order.
            Switch switchToClose = getNextSwitchToClose(closableSwitches);
            closeIfPossible(switchToClose);
        }
    }
    
    protected boolean handleSwitchesToClosePath(Path path) throws SwitchException {
        return false;
    }
    
    protected Switch getNextSwitchToClose(List<Switch> switches) {
        Comparator<Switch> closingSorter = getClosingSorter();
        // Without a sorter, the first closable switch in path order is used.
        if (closingSorter == null)
            return switches.get(0);
        return Collections.min(switches, closingSorter);
    }
    
    protected boolean isConnected(Path path) {
        for (Switch sw: path.getSwitches()) {
            // Open switches rejected by shouldClosePathSwitch do not keep the path from counting
            // as connected.
            if (isOpen(sw) && shouldClosePathSwitch(sw)) {
                return false;
            }
        }
        return true;
    }
    
    protected List<Switch> getClosableSwitches(Path path) {
        List<Switch> switches = new LinkedList<>();
        for (Switch sw: getSwitchesToClose(path)) {
            if (canClosePathSwitch(sw))
                switches.add(sw);
        }
        return switches;
    }
    
    protected List<Switch> getSwitchesToClose(Path path) {
        List<Switch> switches = new LinkedList<>();
        for (Switch sw: path.getSwitches()) {
            if (isOpen(sw) && shouldClosePathSwitch(sw))
                switches.add(sw);
        }
        return switches;
    }
    
    /**
     * This hook lets subclasses veto individual switches. A vetoed switch remains in
     * getSwitchesToClose, so it can still reach handleSwitchesToClosePath.
     */
    protected boolean canClosePathSwitch(Switch sw) {
        return canClose(sw);
    }
    
    protected boolean shouldClosePathSwitch(Switch sw) {
        return true;
    }
    
    protected Comparator<Switch> getClosingSorter() {
        // The sorter is created once and cached. A subclass that overrides createClosingSorter
        // changes it for every later call.
        if (closingSorter == null) {
            closingSorter = createClosingSorter();
        }
        return closingSorter;
    }
    
    
}
