/*
 * Tests a macro's evaluation result for one equipment, as text, against a fixed expected string.
 * The macro and the value are set through setters after construction.
 */
package smart.alarms.correlator.engine;

import java.util.Collection;
import java.util.Collections;

import smart.alarms.equipment.DecoratedEquipment;
import smart.model.scada.Mnemonic;

public class TestExpression implements Expression {

	private static final long	serialVersionUID	= 1L;

	private Expression			macro;

	private String				value;

	public TestExpression() {

	}

	public boolean evaluate(DecoratedEquipment device) {

		// The macro must be a MacroExpression, or the cast throws ClassCastException. An Integer 5
		// result matches value "5" but not "05", and a null result gives false.
		Object returnValue = ((MacroExpression) this.macro).getEvaluationResult(device);

		if (returnValue != null) {
			return returnValue.toString().equals(this.value);
		} else {
			return false;
		}
	}

	public void setMacro(Expression expression) {
		this.macro = expression;
	}

	public void setValue(String text) {
		this.value = text;
	}

	public String getValue() {
		return this.value;
	}

	public String toString() {
		if (this.macro == null) {
			return "???";
		}

		if (this.value == null) {
			return this.macro.toString() + " = ???";
		} else {
			return this.macro.toString() + " = " + this.value;
		}
	}

	public Collection<Mnemonic> getMnemonics(Class<?> clazz) {
		return Collections.emptyList();
	}

	public Collection<Macro> getMacros(Class<?> clazz) {
		return Collections.emptyList();
	}
}
