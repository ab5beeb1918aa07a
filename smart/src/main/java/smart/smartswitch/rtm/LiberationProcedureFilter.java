/*
 * Picks the first RTM procedure whose name matches the liberation pattern file set in
 * SmartSwitchProperties. From its actions it builds a Procedure named Liberação, through the
 * inherited createActions. Later matches are ignored, so the result holds at most one procedure.
 */
package smart.smartswitch.rtm;

import java.util.Collections;
import java.util.List;

import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.util.SmartSwitchProperties;

/**
 * Builds a Procedure object by merging a group of actions defining the equipment liberation.
 * 
 * @see Procedure
 * @see Action
 */
public class LiberationProcedureFilter extends AbstractProcedureFilter<Procedure> {

	private ProcedurePatternTextFilter liberationFilter;

	public LiberationProcedureFilter(ActionFilter<? extends Action>... actionFilters) {
		super(actionFilters);
		try {			
			this.liberationFilter = new ProcedurePatternTextFilter(SmartSwitchProperties.getInstance().getLiberationPatternFileName());
		} catch (Throwable t) {
			// A failure to read the pattern file is rethrown as ExceptionInInitializerError, so
			// construction fails instead of leaving the filter null.
			throw new ExceptionInInitializerError(t);
		}
	}

	public List<Procedure> filterProcedures(Roteiro roteiro, List<Procedimento> rtmProcedures) throws RTMFilterException {
		for (Procedimento rtmProcedure : rtmProcedures) {
			if (this.liberationFilter.matches(rtmProcedure)) {
				// singletonList and emptyList are immutable, so callers must copy the result
				// before adding to it.
				return Collections.singletonList(createProcedure(roteiro, rtmProcedure));
			}
		}
		return Collections.emptyList();
	}
	
	public boolean matches(Procedimento rtmProcedure) {
		return liberationFilter.matches(rtmProcedure);
	}

	protected Procedure createProcedure(Roteiro rtm, Procedimento rtmProcedure) throws RTMFilterException {
		Procedure procedure = new Procedure("Liberação");
		procedure.addActions(createActions(rtm, rtmProcedure));
		return procedure;
	}

}
