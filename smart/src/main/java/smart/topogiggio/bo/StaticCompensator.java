/*
 * A one-node static compensator, written to XML with an EquipmentBreaker child. It inherits the
 * generic visit, and its XML type name carries its voltage.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Static compensator.
 */
public class StaticCompensator extends ElementOneNode {

	public StaticCompensator(String id, Node theNode) {
		super(Element.TYPE_STATIC_COMPENSATOR, id, theNode);
	}

	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("StaticCompensator");
		super.doToXml(out);
		writeSimpleSubElement(out, getAssociatedStaticCompensatorBreaker(), "EquipmentBreaker");
		out.writeEndElement();
	}

}
