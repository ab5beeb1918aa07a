/*
 * Holds an ordered list of interlocking rules and runs them against a switch and a set of
 * candidate states. The constructor fills the list with every AdministrativeInterlockingRule
 * constant followed by every ElectricInterlockingRule constant. The checkIfCan methods report a
 * refusal by letting a rule's InterlockingException propagate, while the can methods turn that
 * exception into false. The open and close variants only fix the SwitchOperation passed to
 * checkIfCanHandle.
 */
package smart.smartswitch.action.switching.interlocking;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.interlocking.rules.AdministrativeInterlockingRule;
import smart.smartswitch.action.switching.interlocking.rules.ElectricInterlockingRule;
import smart.smartswitch.action.switching.interlocking.rules.InterlockingRule;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class InterlockingManager {

    /**
     * Created eagerly with the class, so register adds to the one rule list every caller shares.
     */
    private static InterlockingManager INSTANCE = new InterlockingManager();
    
    private List<InterlockingRule> rules;
    
    private InterlockingManager() {
        rules = new LinkedList<InterlockingRule>();
        loadDefaultRules();
    }
    
    public static InterlockingManager getInstance() {
        return INSTANCE;
    }
    
    public void register(InterlockingRule rule) {
        rules.add(rule);
    }
    
    public boolean canClose(Switch sw, EquipmentCandidateStates states) {
        try {
            checkIfCanClose(sw, states);
            return true;
        }
        catch(InterlockingException e) {
            return false;
        }
    }
    
    public boolean canClose(List<? extends Switch> switches, EquipmentCandidateStates states) {
        try {
            checkIfCanClose(switches, states);
            return true;
        }
        catch(InterlockingException e) {
            return false;
        }
    }
    
    public boolean canOpen(Switch sw, EquipmentCandidateStates states) {
        try {
            checkIfCanOpen(sw, states);
            return true;
        }
        catch(InterlockingException e) {
            return false;
        }
    }
    
    public boolean canOpen(List<? extends Switch> switches, EquipmentCandidateStates states) {
        try {
            checkIfCanOpen(switches, states);
            return true;
        }
        catch(InterlockingException e) {
            return false;
        }
    }
    
    public void checkIfCanClose(Switch sw, EquipmentCandidateStates states) throws InterlockingException {
        checkIfCanHandle(sw, SwitchOperation.CLOSE, states); 
    }
    
    public void checkIfCanClose(List<? extends Switch> switches, EquipmentCandidateStates states) throws InterlockingException {
        checkIfCanHandle(switches, SwitchOperation.CLOSE, states); 
    }
    
    public void checkIfCanOpen(Switch sw, EquipmentCandidateStates states) throws InterlockingException {
        checkIfCanHandle(sw, SwitchOperation.OPEN, states);
    }
    
    public void checkIfCanOpen(List<? extends Switch> switches, EquipmentCandidateStates states) throws InterlockingException {
        checkIfCanHandle(switches, SwitchOperation.OPEN, states);
    }
    
    public void checkIfCanHandle(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
        try {
        // A null switch, or one that TopologyUtil does not find, skips every rule and returns
        // normally, so canClose and canOpen report true for it. Rules run in registration order,
        // and the first one that throws stops the rest.
        if(sw != null && TopologyUtil.existsEquipment(sw)) {
            for(InterlockingRule rule : rules) {
                rule.check(sw, operation, states);
            }
        }
        } catch(TopologyException e) {
            throw new InterlockingException(e);
        }
    }
    
    public void checkIfCanHandle(List<? extends Switch> switches, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
        // Each switch is checked against the states left by the ones before it: for [A, B] with
        // CLOSE, A is checked on the starting states, then A is set to CLOSE's switch state and B
        // is checked with A already moved. These updates go to copyStates rather than to the
        // states argument.
        EquipmentCandidateStates copyStates = new EquipmentCandidateStates(states);
        if(switches!=null) {
            for(Switch sw : switches) {
                checkIfCanHandle(sw, operation, copyStates);
                copyStates.setSwitchState(sw, operation.getSwitchState());
            }
        }
    }
    
    private void loadDefaultRules() {
        // Administrative rules are registered first, so they run before the electric ones.
        for(AdministrativeInterlockingRule rule : AdministrativeInterlockingRule.values()) {
            register(rule);
        }
        for(ElectricInterlockingRule rule : ElectricInterlockingRule.values()) {
            register(rule);
        }
    }
}
