/*
 * Mirrors the liberation filter for normalization. The first procedure whose name matches the
 * normalization pattern file from SmartSwitchProperties becomes a Procedure named Normalização,
 * with actions built by the configured action filters. Any failure loading the pattern file aborts
 * construction with ExceptionInInitializerError.
 */
package smart.smartswitch.rtm;

import java.util.Collections;
import java.util.List;

import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.util.SmartSwitchProperties;

public class NormalizationProcedureFilter extends AbstractProcedureFilter<Procedure> {

	private ProcedurePatternTextFilter normalizationFilter;

	public NormalizationProcedureFilter(ActionFilter<? extends Action>... actionFilters) {
		super(actionFilters);
		try {			
			this.normalizationFilter = new ProcedurePatternTextFilter(SmartSwitchProperties.getInstance().getNormalizationPatternFileName());
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	public List<Procedure> filterProcedures(Roteiro roteiro, List<Procedimento> rtmProcedures) throws RTMFilterException {
		for (Procedimento rtmProcedure : rtmProcedures) {
			if (this.normalizationFilter.matches(rtmProcedure)) {
				// Stops at the first match, so the returned list is either empty or holds one
				// immutable entry. If procedures p1 and p2 both match, only p1 is built.
				return Collections.singletonList(createProcedure(roteiro, rtmProcedure));
			}
		}
		return Collections.emptyList();
	}

	public boolean matches(Procedimento rtmProcedure) {
		return normalizationFilter.matches(rtmProcedure);
	}

	protected Procedure createProcedure(Roteiro rtm, Procedimento rtmProcedure) throws RTMFilterException {
		Procedure procedure = new Procedure("Normalização");
		procedure.addActions(createActions(rtm, rtmProcedure));
		return procedure;
	}

}
