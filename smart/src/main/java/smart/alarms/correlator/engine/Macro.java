/*
 * Names a reusable Expression and evaluates it against a device, returning false when no
 * expression is set. The name also serves as its id and is what equals and toString use, so two
 * macros with the same name are equal whatever their expressions.
 */
package smart.alarms.correlator.engine;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import smart.alarms.equipment.DecoratedEquipment;
import smart.model.scada.Mnemonic;

public class Macro implements Serializable{

	private static final long serialVersionUID = 1L;
	private String name;
	private Expression expression;

	public Macro() {}
	
	public Macro(String name) {
		this.name = name;
	}

	/**
	 * avalia a expressão da macro no dispositivo
	 */
	public boolean evaluate(DecoratedEquipment device) {
		if (expression != null){
			return expression.evaluate(device);
		}
		return false;
	}

	/**
	 * obtem identificador da macro
	 */
	public String getId() {
		return name;
	}

	public Expression getExpression() {
		return expression;
	}

	/**
	 * obtem o nome da macro
	 */

	public String getName() {
		return name;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	/**
	 * Delegates to the expression, which resolves the type its own way; a macro without an
	 * expression yields an empty list.
	 */
	public Collection<Mnemonic> getMnemonics(Class<?> type){
		if (expression == null)
			return Collections.emptyList();
		
		return expression.getMnemonics(type);
	}

	public void setName(String string){
		// An empty name raises RuleBaseException and leaves the current name unchanged.
		if(string.equals("")) throw new RuleBaseException("Attribute name cannot be empty!");		
		this.name = string;
	}

	/**
	 * Needs an expression to be set. Prints the name, the expression on one indented line, and a
	 * closing brace with no trailing line separator, since BlockOfMacros adds the separators
	 * around each macro.
	 */
	public String getStringToPrint() {
		String eol = System.getProperty("line.separator");
		//Macro() {expression}
		String str = "\tMacro: "+getName()+"()"+" {"+eol;
		str += "\t\t"+getExpression().toString()+";"+eol;
		str += "\t}";
		return str;
	}

	@Override
	public boolean equals(Object o){
		Macro otherMacro = null;
		// An argument that is not a Macro causes ClassCastException, which is caught and returns
		// false.
		try {
			otherMacro = (Macro)o;
		} catch (ClassCastException cce) {
			return false;
		}
		return this.getId().equals(otherMacro.getId());
	}

	public String getExpressionString() {
		return this.getExpression().toString();
	}
	
	public String toString() {
		return getId();
	}
}
