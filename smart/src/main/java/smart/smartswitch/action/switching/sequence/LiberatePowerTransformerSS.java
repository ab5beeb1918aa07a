/*
 * Frees one or more power transformers by working through their windings. It de-energizes them in
 * ascending voltage order and isolates them in descending order. It then grounds each winding in
 * descending order and complements the bay in ascending order. A grounding failure on one winding
 * becomes a text instruction naming the transformer, so it does not stop the other windings.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.PowerTransformer;
import smart.model.topology.TransformerWinding;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.util.topology.TopologyUtil;

public class LiberatePowerTransformerSS extends AbstractLiberateEquipmentSS<PowerTransformer> {

    /**
     * Field initializers run after the super constructor returns, so getEquipments already holds
     * the transformer list here. Both orders are computed once, at construction.
     */
    private List<TransformerWinding> windingsAscendingVoltageOrder = TopologyUtil.getWindingsAscendingVoltage(getEquipments());
    private List<TransformerWinding> windingsDescendingVoltageOrder = TopologyUtil.getWindingsDescendingVoltage(getEquipments());

    public LiberatePowerTransformerSS(EquipmentCandidateStates states, List<PowerTransformer> powerTransformers, SwitchFilter... filters) {
        super(states.clone(), states, powerTransformers, filters);
    }

    @Override
    public void doAction() throws SwitchException {
        desenergize(windingsAscendingVoltageOrder);

        isolate(windingsDescendingVoltageOrder);

        ground();

        complementBay(windingsAscendingVoltageOrder);
    }

    protected void ground() throws SwitchException {
        for (TransformerWinding transformerWinding : windingsDescendingVoltageOrder) {
            try {
                ground(transformerWinding);
            } catch (SwitchException e) {
                textInstruction(transformerWinding.getSubstation(), "Fechar a chave-terra de " + transformerWinding.getPowerTransformerName() + ", se existir.");
            }
        }
    }

}
