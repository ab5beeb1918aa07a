/*
 * Base for procedure filters: subclasses decide which RTM procedures match and build them. This
 * class gathers a script's procedures and turns a procedure's actions into Action objects through
 * the configured action filters. filterProcedures(Roteiro) unwraps the decorated procedures and
 * hands them to the subclass overload, and filterProcedure keeps only the first result.
 */
package smart.smartswitch.rtm;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.web.AcaoDecorada;
import rtm.roteiro.web.ProcedimentoDecorado;
import rtm.roteiro.web.RoteiroDecorado;

import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.util.text.PatternTextFilter;

public abstract class AbstractProcedureFilter<T extends Procedure> implements ProcedureFilter<T> {

	private List<ActionFilter<? extends Action>> actionFilters;

	protected class ProcedurePatternTextFilter extends PatternTextFilter<Procedimento> {

		public ProcedurePatternTextFilter(String patternFile) throws IOException {
			super(patternFile);
		}

		public String asString(Procedimento procedure) {
			return procedure.getNome() == null ? "" : procedure.getNome();
		}

	};

	/**
	 * Sets the actions filters to build the procedure's action list.
	 * 
	 * @param actionFilters the actions filters
	 * @see ActionFilter
	 */
	public AbstractProcedureFilter(ActionFilter<? extends Action>... actionFilters) {
		super();
		// Arrays.asList gives a fixed-size view of the varargs array. The list constructor instead
		// keeps the caller's list itself, so later changes to that list affect createActions.
		this.actionFilters = Arrays.asList(actionFilters);
	}

	/**
	 * Sets the actions filters to build the procedure's action list.
	 * 
	 * @param actionFilters the actions filters
	 * @see ActionFilter
	 */
	public AbstractProcedureFilter(List<ActionFilter<? extends Action>> actionFilters) {
		super();
		this.actionFilters = actionFilters;
	}
	
	public T filterProcedure(Roteiro roteiro, List<Procedimento> rtmProcedures) throws RTMFilterException {
		List<T> procedures = filterProcedures(roteiro, rtmProcedures);
		// Returns null when no procedure matched.
		if (procedures.isEmpty())
			return null;
		else
			return procedures.get(0);
	}
	
	public List<T> filterProcedures(Roteiro roteiro) throws RTMFilterException {
		List<Procedimento> rtmProcedures = new LinkedList<Procedimento>();
		for (ProcedimentoDecorado rtmProcedure : new RoteiroDecorado(roteiro).getProcedimentosDecorados()) {
			rtmProcedures.add(rtmProcedure.getProcedimento());
		}
		return filterProcedures(roteiro, rtmProcedures);
	}

	protected List<Action> createActions(Roteiro roteiro, Procedimento rtmProcedure) throws RTMFilterException {
		List<Action> actions = new LinkedList<Action>();
		for (AcaoDecorada rtmAction : new ProcedimentoDecorado(rtmProcedure).getAcoesDecoradas()) {
			// Order is action-major: for actions a1, a2 and filters f1, f2, the list is f1(a1),
			// f2(a1), f1(a2), f2(a2). An action that several filters accept appears once per
			// filter.
			for (ActionFilter<? extends Action> actionFilter : this.actionFilters) {
				actions.addAll(actionFilter.filterActions(roteiro, rtmAction.getAcao()));
			}
		}
		return actions;
	}	

}
