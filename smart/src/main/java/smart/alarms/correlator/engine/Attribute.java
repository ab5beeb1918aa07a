/*
 * Holds an attribute identified by an id, with a name, display and repeat flags, and an optional
 * Expression that decides whether it applies to a piece of equipment. isActivated evaluates that
 * expression against a device and returns false when none is set. Ordering and toString both use
 * the id alone, while equals compares id, name and expression together, so two attributes with the
 * same id can sort as equal yet differ under equals.
 */
package smart.alarms.correlator.engine;

import java.io.Serializable;

import smart.alarms.equipment.DecoratedEquipment;

public class Attribute implements Comparable<Attribute>, Serializable{

	private static final long serialVersionUID = 1L;
	private String id;  
	private String name;	
	/**
	 * Attributes start visible and not repeatable; only the setters below change these flags.
	 */
	private boolean visualizable = true;
	private boolean repeatable = false;
	private Expression expression;

	public Attribute(){
		id = null;
		name = null;
		expression = null;
	}

	public Attribute(String id){
		this.id = id;
		name = null;
		expression = null;
	}

	public String getID(){
		return id;
	}
	
	public void setID(String id){
		this.id = id; 
	}
	
	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public Expression getExpression() {
		return expression;
	}

	/**
	 * Needs an expression to be set, since toString is called on it directly.
	 */
	public String getStringExpression() {
		return expression.toString();
	}
	
	public void setExpression(Expression expression) {
		this.expression = expression;
	}
	
	public boolean isActivated(DecoratedEquipment device) {
		boolean result = false;
		if (expression != null){
			result = expression.evaluate(device);
		}
		return result;
	}
	
	public String toString() {
		return this.id;
	}

	public boolean equals(Object obj){ 
		//verifico se obj é nulo
		if (obj==null) return false;
		//verifico se obj é do tipo Atributo
		if (obj instanceof Attribute){
			Attribute outra = (Attribute)obj;
			//caso algum atributo seja nulo apenas neste objeto retorna false...
			if ((this.id==null)&&(outra.id!=null)) return false;
			if ((this.name==null)&&(outra.name!=null)) return false;
			if ((this.expression==null)&&(outra.expression!=null)) return false;
			//verifica igualdade dos atributos...
			if (((name==null)&&(outra.name==null))||name.equals(outra.name)){
				if (((expression==null)&&(outra.expression==null))||expression.equals(outra.expression)){
					if (((id==null)&&(outra.id==null))||id.equals(outra.id)){
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Orders by id through toString, so the ids must be non-null to be compared.
	 */
	public int compareTo(Attribute o) {
		return this.toString().compareTo(o.toString());
	}
	
	public boolean isRepeatable() {
		return repeatable;
	}

	public void setRepeatable(boolean repeatable) {
		this.repeatable = repeatable;
	}
	
	public boolean isVisualizable() {
		return visualizable;
	}

	public void setVisualizable(boolean visualizable) {
		this.visualizable = visualizable;
	}

	/**
	 * Builds three tab-indented lines ending in the platform line separator; like
	 * getStringExpression, it needs the expression to be set.
	 */
	public String getStringToPrint(){
		String eol = System.getProperty("line.separator");
		String str = "";
		str += "\tID: "+getID()+";"+eol;
		str += "\tAtributo: "+getName()+";"+eol;
		str += "\tExpressao: "+getStringExpression()+";"+eol;
		return str;
	}
}
