/*
 * Groups attributes under a selector Expression. appliesTo reports whether that expression holds
 * for a device, and addAttribute keeps the list free of duplicates. Each block gets a random UUID
 * when it is created, which getId returns as a string.
 */
package smart.alarms.correlator.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.doomdark.uuid.UUID;
import org.doomdark.uuid.UUIDGenerator;

import smart.alarms.equipment.DecoratedEquipment;

@SuppressWarnings("serial")
public class BlockOfAttribs implements Serializable{

	private List<Attribute> attribs = null;    //atributos
	/**
	 * A fresh random UUID for each block; no setter changes it afterwards.
	 */
	private UUID id = UUIDGenerator.getInstance().generateRandomBasedUUID();
	private Expression expression = null;   //Expressão que identifica o bloco de atributos
	
	public BlockOfAttribs() {
		attribs = new ArrayList<Attribute>();
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}

	/**
	 * A block without an expression never applies.
	 */
	public boolean appliesTo(DecoratedEquipment device) {
		if (expression == null)
			return false;
		else
			return expression.evaluate(device);
	}

	/**
	 * Stores the caller's list itself with no duplicate check, so later addAttribute calls also
	 * change that list.
	 */
	public void setAttributes(List<Attribute> attribs){
		this.attribs = attribs;
	}

	public Collection<Attribute> getAttribs(){
		return attribs;
	}
	
	public String toString() {
		return expression.toString();
	}
	
	public String getId() {
		return id.toString();
	}	
	
	public void addAttribute(Attribute attribute){
		// Duplicates are found with Attribute.equals, which compares id, name and expression, so
		// an attribute with a known id but a different name is still added.
		if (!attribs.contains(attribute)){
			attribs.add(attribute);
		}
	}
	
	public String getStringToPrint() {
		String eol = System.getProperty("line.separator");
		String str = "";
		//Atributos para: blocoDeAtributos
		str += "Atributos para: "+getExpression().toString()+" {"+eol;
		str+=eol;

		for (Attribute atrib : attribs){
			str += atrib.getStringToPrint()+eol+eol;
		}	
		
		str += "}"+eol;
		return str;
	}

	public boolean contains(Attribute attrib){
		return attribs.contains(attrib);
	}

	/**
	 * Removes the first element equal under Attribute.equals; when there is none, the list stays
	 * unchanged.
	 */
	public void removeRule(Attribute attrib){
		attribs.remove(attrib);
	}

	public int getNumberOfRules(){
		return attribs.size();
	}
}
