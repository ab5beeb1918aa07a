/*
 * Models a switch device between two nodes, the one Substation.makeSwitch creates for TYPE_SWITCH.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

/**
 * Switches.
 * 
 */
public class Switch extends Device {

    public Switch(int type, String id, String normalStatus, Node node1, Node node2) {
        super(type, id, normalStatus, node1, node2);
    }

    /* (sem Javadoc)
     * @see smart.topogiggio.bo.Element#accept(smart.topogiggio.visitor.Visitor)
     */
    @Override
    public void accept(Visitor visitor) throws TopogiggioException {
        // The inherited accept runs before visitSwitch.
        super.accept(visitor);
        visitor.visitSwitch(this);
    }

    /* (sem Javadoc)
     * @see smart.topogiggio.bo.Element#doToXml(javax.xml.stream.XMLStreamWriter)
     */
    @Override
    protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
        // Whatever Device writes is wrapped inside a Switch element, so the start must precede
        // super.doToXml and the end must follow it.
        out.writeStartElement("Switch");
        super.doToXml(out);
        out.writeEndElement();
    }
    
}; // end (class Switch)
