/*
 * Models a synchronous compensator attached to one node. Its XML wraps the inherited output in a
 * SynchronousCompensator element and adds its associated breaker as an EquipmentBreaker
 * sub-element.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class SynchronousCompensator extends ElementOneNode {
    public SynchronousCompensator(String id, Node theNode) {
        // 9: synchronous compensator type code
        super(Element.TYPE_SYNCHRONOUS_COMPENSATOR, id, theNode);
    }
    
    @Override
    protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
        out.writeStartElement("SynchronousCompensator");
        super.doToXml(out);
        writeSimpleSubElement(out, getAssociatedSynchronousCompensatorBreaker(), "EquipmentBreaker" );
        out.writeEndElement();
    }
    
}; // end (class SynchronousCompensator)
