package smart.smartswitch.rtm;

import java.util.List;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.Action;

/**
 * Filters RTM actions into a list of actions.
 * 
 * @see Acao
 */
public interface ActionFilter<T extends Action> {

	/**
	 * Build the actions from a set of RTM actions.
	 * 
	 * @param roteiro the RTM script object
	 * @param rtmActions the set of actions to build. 
	 * @throws RTMFilterException
	 */
	public List<T> filterActions(Roteiro roteiro, List<Acao> rtmActions) throws RTMFilterException;

	/**
	 * Build the actions from a single RTM action.
	 * 
	 * @param roteiro the RTM script object
	 * @param rtmAction the action to build. 
	 * @throws RTMFilterException
	 */
	public List<T> filterActions(Roteiro roteiro, Acao rtmAction) throws RTMFilterException;

	/**
	 * Verify whether the action matches the criteria to be built.
	 * 
	 * @param rtmAction the action to verify.
	 * @return true if the action matches the criteria, false otherwise.
	 */
	public boolean matches(Acao rtmAction);

}
