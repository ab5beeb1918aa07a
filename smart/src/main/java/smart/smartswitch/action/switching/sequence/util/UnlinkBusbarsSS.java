package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.Path;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractSS;

/**
 * Desconecta o caminho que liga as barras informadas ou fornecidas pelo método construtor.
 *
 */
public class UnlinkBusbarsSS extends AbstractSS {

	/**
	 * Null when no path links the busbars. doAction then does nothing.
	 */
	private Path pathLinkingBusbars;

	public UnlinkBusbarsSS(EquipmentCandidateStates states, Path pathLinkingBusbars, SwitchFilter... filters) {
		super(states, filters);
		this.pathLinkingBusbars = pathLinkingBusbars;
	}

	public UnlinkBusbarsSS(EquipmentCandidateStates states, BusbarSection firstBusbar, BusbarSection secondBusbar,
			SwitchFilter... filters) {
		// The path is searched here, so it reflects the states at construction time. A bypass
		// breaker, if any, is passed as a single-element set.
		super(states, filters);

		// Encontra o caminho que liga as barras
		pathLinkingBusbars = SwitchingSequenceUtil.findPathToLinkBusbars(firstBusbar, secondBusbar, states, null,
				getBypassBreakerForTransfer() == null ? null : Collections.singleton(getBypassBreakerForTransfer()));
	}

	@Override
	public void doAction() throws SwitchException {
		// Desconecta o caminho responsável por ligar as barras
		if (pathLinkingBusbars != null) {
			// Any disconnect failure surfaces as the same busbar-level message.
			try {
				disconnect(pathLinkingBusbars);
			}
			catch (SwitchException e) {
				throw new SwitchException("Barras não podem ser desconectadas!");
			}
		}
	}

}
