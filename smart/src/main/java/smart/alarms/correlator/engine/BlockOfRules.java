/*
 * Groups rules under a selector Expression and keeps them in their natural order: both setRules
 * and addRule sort the list with Collections.sort, so Rule must be Comparable. appliesTo evaluates
 * the selector against a device and returns false when none is set.
 */
package smart.alarms.correlator.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.doomdark.uuid.UUID;
import org.doomdark.uuid.UUIDGenerator;

import smart.alarms.equipment.DecoratedEquipment;

@SuppressWarnings("serial")
public class BlockOfRules implements Serializable{

	private List<Rule> rules = null;  //regras do bloco
	private UUID id = UUIDGenerator.getInstance().generateRandomBasedUUID();
	private Expression expression = null;   //Expressão que identifica o bloco de regras

	public BlockOfRules() {
		rules = new ArrayList<Rule>();
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}

	public boolean appliesTo(DecoratedEquipment device) {
		if (expression == null)
			return false;
		else
			return expression.evaluate(device);
	}


	/**
	 * Sorts the caller's list in place before storing it, so the caller sees the new order and
	 * shares the list with this block.
	 */
	public void setRules(List<Rule> rules){
		Collections.sort(rules);
		this.rules = rules;
	}

	public Collection<Rule> getRules(){
		return rules;
	}
	
	public String toString() {
		return expression.toString();
	}
	
	public String getId() {
		return id.toString();
	}	
	
	/**
	 * Skips a rule already present under equals; otherwise it appends the rule and sorts the whole
	 * list again, so iteration always follows the sorted order.
	 */
	public void addRule(Rule rule){
		if (!rules.contains(rule)){
			rules.add(rule);
			Collections.sort(rules);
		}
	}
	
	public String getStringToPrint() {
		String eol = System.getProperty("line.separator");
		String str = "";
		//Regras para: blocoDeRegras
		str += "Regras para: "+getExpression().toString()+" {"+eol;
		str+=eol;

		for (Rule rule : rules){
			str += rule.getStringToPrint()+eol+eol;
		}	
		
		str += "}"+eol;
		return str;
	}

	public boolean contains(Rule rule){
		return rules.contains(rule);
	}

	/**
	 * Removing an element keeps the remaining ones in order, so no new sort is needed.
	 */
	public void removeRule(Rule rule){
		rules.remove(rule);
	}

	public int getNumberOfRules(){
		return rules.size();
	}
}
