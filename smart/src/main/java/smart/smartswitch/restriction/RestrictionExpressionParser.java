/*
 * Evaluates one restriction's expression in its own interpreter and returns the result as a
 * Boolean. Before evaluating, it binds the equipment as equip and the candidate states as states.
 * The interpreter imports smart.smartswitch once at construction, so expressions can name that
 * package's classes without qualifying them.
 */
package smart.smartswitch.restriction;

import bsh.EvalError;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.util.ExpressionInterpreter;

/**
 * Evaluates a restriction expression with the equipment and the states bound as variables.
 */
public class RestrictionExpressionParser {
		
	private static final String EQUIPMENT_ALIAS = "equip";

	private static final String STATES_ALIAS = "states";

	private ExpressionInterpreter interpreter = new ExpressionInterpreter();
	
	private Restriction restriction;
	
	public RestrictionExpressionParser(Restriction restriction) throws EvalError {
		this.restriction = restriction;
		this.interpreter.importPackage("smart.smartswitch");
	}
		
	public Boolean parse(
			EquipmentCandidateStates states,
			ConductingEquipment equipment) throws EvalError {
				// Variables are bound again on every call, so one parser can serve several
				// equipments in turn.
				setVariables(states, equipment);
				return parseExpression(this.restriction.getExpression());
	}

	private void setVariables(EquipmentCandidateStates states, ConductingEquipment equipment) throws EvalError {
		this.interpreter.setVariable(EQUIPMENT_ALIAS, equipment);
		this.interpreter.setVariable(STATES_ALIAS, states);
	}
	
	@SuppressWarnings("unchecked")
	private <T>T parseExpression(String expression) throws EvalError {
		return (T) this.interpreter.evaluate(expression);
	}

}
