/*
 * A one-node grounding transformer that is written to XML as GroundTransformer but is skipped by
 * visitors.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

/**
 * Grounding transformer.
 */
public class GroundTransformer extends ElementOneNode {
	
	public GroundTransformer(String id, Node theNode) {
		super(Element.TYPE_GROUND_TRANSFORMER, id, theNode);
	}

	/**
	 * The superclass is not called, so a visitor gets neither visitElementOneNode nor any specific
	 * visit for this element.
	 */
	public void accept(Visitor visitor) throws TopogiggioException {
		// empty
	}

	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("GroundTransformer");
		super.doToXml(out);
		out.writeEndElement();
	}

}
