/*
 * Breaker is a Device of type TYPE_BREAKER whose subtype can be set only once, and it writes
 * itself as a Breaker XML element around the attributes that Device writes.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

public class Breaker extends Device {

	public Breaker(String id, String normalStatus, Node node1, Node node2) {
		super(Element.TYPE_BREAKER, id, normalStatus, node1, node2);
	}//Breaker

	@Override
	public void setSubType(int subType) throws TopogiggioException {
		// The first subtype assigned wins. A later, different request only prints a message, e.g.
		// a line breaker asked to become central stays a line breaker, and repeating the same
		// value is silent.
		if (getSubType() == Element.SUBTYPE_UNDEFINED) {
			super.setSubType(subType);
		}//if
		else {
         if (getSubType() != subType) {
 	         System.out.println("disjuntor " + getId() + " ja tem um subtype: " + getSubTypeName() + ", querendo ser " + AbstractElement.getSubTypeName(subType) + ", tensao " + getKV());
        }//if
		}//else
	}//setSubType

	@Override
	public void accept(Visitor visitor) throws TopogiggioException {
		super.accept(visitor);
		visitor.visitBreaker(this);
	}//accept

	@Override
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("Breaker");
		super.doToXml(out);
		out.writeEndElement();
	}//doToXml

	static Logger logger = Logger.getLogger(Breaker.class.getName());

}//class Breaker
