package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.Comparator;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

/**
 * Conecta um caminho sem desproteger um equipamento. Chaves simples cujo
 * fechamento desprotegeria o equipamento não são fechadas diretamente. As
 * chaves são ordenadas a partir da barra mais próxima do equipamento protegido
 * ({@link #getSortReference()}).
 */
public class ConnectPathWithProtectionSS extends ConnectPathSS {

    protected ConductingEquipment protectedEquipment;
    
    public ConnectPathWithProtectionSS(EquipmentCandidateStates states, Path pathToClose, ConductingEquipment protectedEquipment, SwitchFilter ... filters) {
        super(states, pathToClose, filters);
        this.protectedEquipment = protectedEquipment;        
    }
    
    @Override
    protected void checkPreConditions() throws SwitchException {
        super.checkPreConditions();
        // The protected equipment would be energized by connecting the path, so a non-operational
        // equipment is rejected up front.
        if (isNonOperational(protectedEquipment))
            throw new SwitchException("Equipamento "+protectedEquipment+" não pode ser energizado!");
    }

    @Override
    protected Comparator<Switch> createClosingSorter() {
        return SorterUtil.createCloseSwitchSorter(getSortReference());
    }
    
    @Override
    protected boolean handleSwitchesToClosePath(Path path) throws SwitchException {
        // First a blocking switch elsewhere is opened, then a forced close of any remaining switch
        // is tried. If neither works, the base returns false and connectPath throws.
        if (openSwitchThatUnprotectEquipment(path) != null)
            return true; // foi aberta uma chave que desprotege o equipamento
        // tenta forcar o fechamento das chaves restantes
        for (Switch sw : getSwitchesToClose(path)) {
            if (forceStateChangeToClose(sw))
                return true;
        }
        return super.handleSwitchesToClosePath(path);
    }
    
    @Override
    protected boolean canClosePathSwitch(Switch sw) {
        // Only simple switches are checked for unprotecting. Breakers and other types go straight
        // to the base check.
        if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
            Path pathThatUnprotectEquipment = findPathThatUnprotectEquipmentWhenClosingSwitch(sw);
            if (pathThatUnprotectEquipment != null)
                return false;
        }
        return super.canClosePathSwitch(sw);
    }
    
    /**
     * Percorre as chaves simples abertas do caminho a ser fechado. Caso o
     * fechamento de uma delas desproteja o equipamento, abre uma chave fechada
     * do caminho que desprotege o equipamento (e que não pertence ao caminho a
     * ser fechado) e retorna essa chave. Caso contrário, retorna nulo.
     */
    protected Switch openSwitchThatUnprotectEquipment(Path pathToClose) {
        for (Switch sw : pathToClose.getSimpleSwitches()) { // apenas chaves simples
            if (isOpen(sw)) {
                Switch opened = openSwitchThatUnprotectEquipment(pathToClose, sw);
                if (opened != null)
                    return opened;
            }
        }
        return null;
    }
    
    protected Switch openSwitchThatUnprotectEquipment(Path pathToClose, Switch sw) {
        Path supposedPathThatUnprotectEquipment = findPathThatUnprotectEquipmentWhenClosingSwitch(sw);
        if (supposedPathThatUnprotectEquipment != null) {
            for (Switch supposedSwToOpen : supposedPathThatUnprotectEquipment.getSwitches()) {
                if (isClose(supposedSwToOpen) && // chave deve estar fechada agora 
                    canOpen(supposedSwToOpen) && // chave deve poder ser aberta
                    !pathToClose.contains(supposedSwToOpen)) { // essa chave nao pertence ao caminho a ser fechado
                    // This returns after the first opened switch, so connectPath re-evaluates the
                    // path before opening anything else.
                    openIfPossible(supposedSwToOpen);
                    return supposedSwToOpen;
                }
            }
        }
        return null;
    }
    
    protected Path findPathThatUnprotectEquipmentWhenClosingSwitch(Switch sw) {
        // Without a protected equipment, no closing is ever treated as unprotecting.
        if (protectedEquipment != null) {
            // The closing is simulated on a new EquipmentCandidateStates built from states, so
            // that states itself is not changed. Here false marks the switch as closed.
            EquipmentCandidateStates newStates = new EquipmentCandidateStates(states);
            newStates.setSwitchState(sw, false); // simula o fechamento dessa chave
            return SwitchingSequenceUtil.findPathThatUnprotectEquipment(protectedEquipment, newStates, Collections.singletonList(sw));
        }
        return null;
    }
    
    protected BusbarSection getSortReference() {
        // This is null when there is no protected equipment, and the sorter is then created with a
        // null reference.
        return protectedEquipment == null ? null : 
               TopologyUtil.getClosestBusbar(protectedEquipment, PathRestrictionEnum.WITHOUT_BYPASS_SWITCH);
    }
    
}
