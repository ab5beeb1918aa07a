package smart.smartswitch.rtm;

import java.util.List;

import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.Procedure;

/**
 * Builds a Procedure object by merging a group of actions of certain types.
 * 
 * @see Procedure
 * @see Action
 */
public interface ProcedureFilter<T extends Procedure> {

	/**
	 * Build a procedure from a set of procedures.
	 * 
	 * @param roteiro the Roteiro model object
	 * @param rtmProcedures the set of procedures to merge. 
	 * @return the procedure result of merging the set of procedures.
	 * @throws RTMFilterException
	 */
	public T filterProcedure(Roteiro roteiro, List<Procedimento> rtmProcedures) throws RTMFilterException;

	/**
	 * Build a list of procedures from a set of procedures.
	 * 
	 * @param roteiro the Roteiro model object
	 * @param rtmProcedures the set of procedures to merge. 
	 * @return the list of procedures result of merging the set of procedures.
	 * @throws RTMFilterException
	 */
	public List<T> filterProcedures(Roteiro roteiro, List<Procedimento> rtmProcedures) throws RTMFilterException;
	
	/**
	 * Build a list of procedures from a roteiro script.
	 * 
	 * @param roteiro a Roteiro model object.
	 * @return the list of procedures built.
	 * @throws RTMFilterException
	 */
	public List<T> filterProcedures(Roteiro roteiro) throws RTMFilterException;

	/**
	 * Verify whether the procedure matches the criteria to be built.
	 * 
	 * @param rtmProcedure the procedure to verify.
	 * @return true if the procedure matches the criteria, false otherwise.
	 */
	public boolean matches(Procedimento rtmProcedure);

}
