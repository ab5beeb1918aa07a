package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

/**
 * Complementa a baia de equipamentos isolados. Para isso, fecha os disjuntos
 * encontrados a partir de cada equipamento no estado inicial (até a barra),
 * exceto os disjuntos de regulação.
 */
public class ComplementBaySS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {

    public ComplementBaySS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter ... filters) {
        super(initialStates, states, equipments, filters);
    }
    
    @Override
    public void doAction() throws SwitchException {
        for (ConductingEquipment equipment : getEquipments()) {
            if (canComplementBay(equipment))
                complement(equipment);
        }
    }
    
    protected void complement(ConductingEquipment equipment) {
        // Breakers are searched in initialStates, not in the current states. So only breakers
        // reached through switches that were closed initially, up to the busbar, are closed again.
        List<Breaker> breakersToClose = TopologyUtil.findBreakers(equipment, initialStates, 
        SearchCriteriaEnum.FINISH_ON_BUSBAR, SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES);
        // Only breaker-and-a-half breakers are considered for closing.
        for (Breaker breaker : TopologyUtil.filterBreakerAndAHalfBreakers(breakersToClose)) {
            if (!TopologyUtil.isRegulationBreaker(breaker)) // meio disjunto de regulacao nunca deve ser fechado
                closeIfPossible(breaker);
        }
    }
    
    protected boolean canComplementBay(ConductingEquipment equipment) {
        // A bay is complemented only when complementing is enabled, the equipment is non-null, and
        // the equipment is isolated.
        return shouldComplementBay() && 
               equipment != null &&
               isIsolated(equipment);
    }
    
}
