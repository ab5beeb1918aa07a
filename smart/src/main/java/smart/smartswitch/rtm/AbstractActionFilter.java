/*
 * Base for action filters. The list overload of filterActions feeds each RTM action to the
 * subclass's single-action overload and concatenates the results in input order. The nested
 * ActionPatternTextFilter passes a pattern file and an optional area parameter to
 * PatternAreaTextFilter, matching on the action's text.
 */
package smart.smartswitch.rtm;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.Action;
import smart.smartswitch.util.text.PatternAreaTextFilter;

public abstract class AbstractActionFilter<T extends Action> implements ActionFilter<T> {

	protected class ActionPatternTextFilter extends PatternAreaTextFilter<Acao> {

		public ActionPatternTextFilter(String patternFile) throws IOException {
			this(patternFile, null);
		}

		public ActionPatternTextFilter(String patternFile, String patternAreaParameter) throws IOException {
			super(patternFile, patternAreaParameter);
		}

		public String asString(Acao action) {
			// Null text is matched as the empty string.
			return action.getTexto() == null ? "" : action.getTexto();
		}
		
	};
	
	public List<T> filterActions(Roteiro roteiro, List<Acao> rtmActions) throws RTMFilterException {
		List<T> actions = new LinkedList<T>();		
		for (Acao rtmAction : rtmActions) {
			actions.addAll(filterActions(roteiro, rtmAction));
		}		
		return actions;
	}

}
