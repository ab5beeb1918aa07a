/*
 * CapacitorBank is a one-node element written as a CapacitorBank XML element that carries its name
 * and, when one is associated, its breaker as an EquipmentBreaker child.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CapacitorBank extends ElementOneNode {

	public CapacitorBank(String id, Node theNode) {
		super(Element.TYPE_CAPACITOR_BANK, id, theNode);
	}

	@Override
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("CapacitorBank");
		super.doToXml(out);
		writeSimpleSubElement(out, getAssociatedCapacitorBankBreaker(), "EquipmentBreaker");
		out.writeEndElement();
	}
} //class CapacitorBank
