package smart.smartswitch.action.switching.sequence.util;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;

/**
 * Conecta um caminho de bypass com transferência de proteção. Antes da conexão,
 * o caminho de bypass é preparado para a transferência; a serialização de
 * bypass não é desfeita ao final.
 */
public class ConnectBypassPathSS extends ConnectPathWithProtectionTransferSS {

    public ConnectBypassPathSS(EquipmentCandidateStates states, 
        AreaFinderResult protectedArea, Path bypassPath, SwitchFilter ... filters) {
        // The bypass path serves both as the path to connect and as the bypass path used by the
        // protection transfer.
        super(states, bypassPath, bypassPath, protectedArea, filters);
    }
    
    @Override
    public void doAction() throws SwitchException {
        // The bypass path has to be prepared before the base class starts closing it.
        prepareBypassPathForTransfer(bypassPath);
        super.doAction();
    }
    
    @Override
    protected void undoSerializationIfNecessary(Collection<Switch> serializationClosedSwitches) {
        // nao deve desfazer a serializacao de bypass
    }
    
}
