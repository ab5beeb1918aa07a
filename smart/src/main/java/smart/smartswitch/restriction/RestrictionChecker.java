/*
 * Runs every restriction that RestrictionManager returns for the equipment's type and the command
 * type, and stops at the first one whose expression evaluates to true. The collection overload
 * calls the single-equipment overload for each item, which in turn calls the per-restriction
 * overload. A violation, or an evaluation error, surfaces as a RestrictionException.
 */
package smart.smartswitch.restriction;

import bsh.EvalError;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.command.EquipmentCommandTypeEnum;

/**
 * Checks the restrictions that apply to a switching command on equipments.
 * A restriction is violated when its expression evaluates to true.
 */
public class RestrictionChecker {

	public <T extends ConductingEquipment> void check(
			EquipmentCommandTypeEnum commandType, 
			Collection<T> equipments, 
			EquipmentCandidateStates states)
	throws RestrictionException {
		
		// Equipments are checked in collection order. The first violation ends the loop, so later
		// equipments are not checked.
		for(T equipment : equipments) {
			check(commandType, equipment, states);
		}
		
	}
	
	public <T extends ConductingEquipment> void check(
			EquipmentCommandTypeEnum commandType,
			T equipment, 
			EquipmentCandidateStates states) 
	throws RestrictionException {

		for(Restriction restriction : RestrictionManager.getInstance().getRestrictionsByEquipmentAndCommandType(equipment.getEquipmentType(), commandType)) {
			check(restriction, commandType, equipment, states);
		}
	}
	
	public <T extends ConductingEquipment> void check(
			Restriction restriction, 
			EquipmentCommandTypeEnum commandType,
			T equipment, 
			EquipmentCandidateStates states) 
	throws RestrictionException {

		try {
			// A new parser, and with it a new interpreter, is built for each restriction, so
			// variables bound for one check do not carry over.
			RestrictionExpressionParser parser = new RestrictionExpressionParser(restriction);
			//check
			if (parser.parse(states, equipment)) {
				throw new RestrictionException(restriction.getMessage());
			}
		} catch (EvalError e) {
			// Evaluation errors are wrapped with the expression text, and the EvalError is kept as
			// the cause.
			throw new RestrictionException("Fatal error processing restriction " + restriction.getExpression() + ".", e);
		}
	}

}
