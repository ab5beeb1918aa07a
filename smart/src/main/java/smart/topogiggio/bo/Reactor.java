/*
 * A one-node reactor that receives both the generic and the reactor visit. It is written to XML
 * with an optional EquipmentBreaker child.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

/**
 * Reactor.
 */
public class Reactor extends ElementOneNode {

	public Reactor(String id, Node theNode) {
		super(Element.TYPE_REACTOR, id, theNode);
	}

	public void accept(Visitor visitor) throws TopogiggioException {
		super.accept(visitor);
		visitor.visitReactor(this);
	}
	
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("Reactor");
		super.doToXml(out);
		// The EquipmentBreaker child is written only when a breaker is associated; otherwise the
		// Reactor element holds just its base content and terminal.
		Element e = getAssociatedReactorBreaker();
		if(e != null)
			writeSimpleSubElement(out, e, "EquipmentBreaker");
		out.writeEndElement();
	}
	
}
