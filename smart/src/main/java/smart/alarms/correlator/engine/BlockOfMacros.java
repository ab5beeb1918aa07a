/*
 * Groups named macros under a selector Expression and reads, from that expression's text, the
 * equipment type and voltage it selects. appliesTo evaluates the expression against a device, and
 * addMacro keeps macro names unique. getMnemonicos resolves the device class from the type token
 * through BlockUtil, then gathers the mnemonics that each macro's expression yields for that
 * class.
 */
package smart.alarms.correlator.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.doomdark.uuid.UUID;
import org.doomdark.uuid.UUIDGenerator;

import smart.alarms.equipment.DecoratedEquipment;
import smart.model.scada.Mnemonic;

public class BlockOfMacros implements Serializable {
	private static final long serialVersionUID = 1L;
	private Collection<Macro> macros = new ArrayList<Macro>();
	private UUID id = UUIDGenerator.getInstance().generateRandomBasedUUID();
	private Expression expression = null;

	public String getId() {
		return id.toString();
	}	

	public Expression getExpression() {
		return expression;
	}

	public Collection<Macro> getMacros() {
		return macros;
	}

	public Collection<String> getNamesOfTheMacros() {
		ArrayList<String> names = new ArrayList<String>();

		for (Macro macro : macros) {
			names.add(macro.getName());
		}

		return names;
	}

	public boolean appliesTo(DecoratedEquipment device) {
		if (expression == null)
			return false;
		else
			return expression.evaluate(device);
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	/**
	 * Splits the expression's text on spaces, '=' and parentheses and returns the token after the
	 * first "tipo". For example, "(tipo = X)" gives the tokens tipo and X, so the result is X. It
	 * returns null when "tipo" is missing, appears only inside a longer token, or has nothing
	 * after it.
	 */
	public String getDevice() {
		String aux = this.expression.toString();
		
		if (!aux.contains("tipo")) return null;
		
		StringTokenizer st = new StringTokenizer(this.expression.toString(), " =()");
		while (st.hasMoreTokens()){
			String tok = st.nextToken();
			if ("tipo".equals(tok)) break;
		}
		return (st.hasMoreTokens()) ? st.nextToken() : null;
	}

	public Class<?> getDeviceType() {
		return BlockUtil.getEquipamentoType(getDevice());
	}

	/**
	 * Same token scan as getDevice but for "tensao", falling back to "todas" when the keyword or
	 * the value after it is missing.
	 */
	public String getVoltage() {
		String aux = this.expression.toString();
		
		if (!aux.contains("tensao")) return "todas";
		
		StringTokenizer st = new StringTokenizer(this.expression.toString(), " =()");
		while (st.hasMoreTokens()){
			String tok = st.nextToken();
			if ("tensao".equals(tok)) break;
		}
		return (st.hasMoreTokens()) ? st.nextToken() : "todas";
	}

	/**
	 * Replaces the collection as given, without the unique-name check that addMacro applies.
	 */
	public void setMacros(Collection<Macro> collection)
	{
		macros = collection;
	}

	public String getStringToPrint() {
		String eol = System.getProperty("line.separator");
		//Macros para: blocoDeMacros 
		String str = "Macros para: "+getExpression().toString()+" {"+eol;
		for (Macro macro : macros) {
			str += eol+macro.getStringToPrint()+eol;
		}
		str+=eol+"}"+eol;
		return str;
	}

	/**
	 * A name that exactly matches an existing macro raises RuleBaseException and leaves the
	 * collection unchanged. Names that differ only in case are both accepted here, although
	 * getMacroByName matches without regard to case.
	 */
	public void addMacro(Macro macro) {
		String macroName = macro.getName();
		for (Macro mac : macros)
			if ( macroName.equals( mac.getName() ) )
				throw new RuleBaseException("J\u00e1 existe uma macro com nome "+macroName+"!");
		macros.add(macro);
	}

	public boolean contains(Macro macro){
		return macros.contains(macro);
	}

	public void removeMacro(Macro macro){
		macros.remove(macro);
	}

	/**
	 * The HashSet removes mnemonics shared by several macros; getDeviceType is parsed again for
	 * each macro.
	 */
	public Collection<Mnemonic> getMnemonicos() {
		Set<Mnemonic> mnemonicos = new HashSet<Mnemonic>();
		for (Macro macro : macros) {
			mnemonicos.addAll(macro.getMnemonics(getDeviceType()));
		}
		return mnemonicos;
	}

	/**
	 * Returns the first macro whose name equals macroName without regard to case, or null when
	 * none matches.
	 */
	public Macro getMacroByName(String macroName) {
		for (Macro macro : this.macros) {
			if ( macro.getName().equalsIgnoreCase(macroName) )
				return macro;
		}
		return null;
	}
}
