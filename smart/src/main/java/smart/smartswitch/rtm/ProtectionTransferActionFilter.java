/*
 * Recognises action texts that match a protection-transfer pattern file and turns them into
 * `ProtectionTransferAction` objects tied to the `Roteiro`'s equipment when that equipment is a
 * `Breaker`. The constructor loads two pattern sets from files named by `SmartSwitchProperties`.
 * The first matches whole actions and captures a "$positionLabelArea" part; the second is
 * case-sensitive and is tested against that captured part in
 * `acceptTransferringWithoutSerializing`. `filterActions` and `matches` both go through the first
 * filter.
 */
package smart.smartswitch.rtm;

import java.util.LinkedList;
import java.util.List;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;

import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.protection.ProtectionTransferAction;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.text.PatternTextFilter;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class ProtectionTransferActionFilter extends
		AbstractActionFilter<ProtectionTransferAction> {

	/**
	 * Parameter name given to the `ActionPatternTextFilter`; `getPatternArea` returns the text
	 * matched at this place.
	 */
	private static final String TRANSFER_SWITCH_POSITION_LABEL_AREA_PARAMETER = "$positionLabelArea";

	private AbstractActionFilter<ProtectionTransferAction>.ActionPatternTextFilter protectionTransferFilter;
	
	private PatternTextFilter<String> protectionTransferParallelSchemeFilter; 
	
	public ProtectionTransferActionFilter() {
		// Any failure while loading, errors included, is wrapped in `ExceptionInInitializerError`,
		// so construction fails outright instead of leaving a filter half set up.
		try {
			this.protectionTransferFilter = new ActionPatternTextFilter(SmartSwitchProperties.getInstance()
					.getProtectionTransferPatternFileName(), TRANSFER_SWITCH_POSITION_LABEL_AREA_PARAMETER);
			this.protectionTransferParallelSchemeFilter = new PatternTextFilter<String>(SmartSwitchProperties.getInstance()
					.getProtectionTransferParallelSchemePatternFileName());
			this.protectionTransferParallelSchemeFilter.setCaseSensitive(true);
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	
	
	/**
	 * True only when the action has a captured label area and that area matches the
	 * parallel-scheme patterns; a null area gives false.
	 */
	public boolean acceptTransferringWithoutSerializing(Acao rtmAction) {
		
		String labelArea = this.protectionTransferFilter.getPatternArea(rtmAction);
		if (labelArea != null) { 
			if (this.protectionTransferParallelSchemeFilter.matches(labelArea))
				return true;
		}
		
		return false;
	}
	
	
	
	
	/**
	 * @see smart.smartswitch.rtm.AbstractActionFilter#filterActions(rtm.roteiro.Roteiro,
	 *      rtm.roteiro.Acao)
	 */
	@Override
	public List<ProtectionTransferAction> filterActions(Roteiro rtm,
			Acao rtmAction) throws RTMFilterException {

		List<ProtectionTransferAction> actions = new LinkedList<ProtectionTransferAction>();
		
		try {

			// Resolves the `Roteiro`'s equipment name, e.g. "14V1-RCD", in the loaded topology.
			ConductingEquipment rtmEquipment = TopologyUtil.getEquipment(rtm
					.getEquipamento());

			// Equipment that is not a `Breaker` gives an empty list even when the text matches.
			if (rtmEquipment instanceof Breaker) {
				if (this.matches(rtmAction))
					actions.add(new ProtectionTransferAction(rtmAction.getTexto(), (Breaker) rtmEquipment));
			}

		} catch (TopologyException e) {
			// Equipment not found in the topology: no actions
		}

		// Never null: the list is empty when nothing matches or the topology lookup fails.
		return actions;
	}

	/**
	 * @see smart.smartswitch.rtm.AbstractActionFilter#matches(rtm.roteiro.Acao)
	 */
	@Override
	public boolean matches(Acao rtmAction) {
		return this.protectionTransferFilter.matches(rtmAction); 		
	}



}
