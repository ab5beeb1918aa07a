/*
 * Bus models a busbar section on one node and records the breakers and ground transformers
 * attached to it. Its bus number and its paired bus are derived from the fourth character of the
 * id, and the paired bus is looked up by its rebuilt id through Convert. doToXml writes these
 * together with the normally-energized state and the attached elements, while phantom buses
 * produce no XML.
 */
package smart.topogiggio.bo;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

public class Bus extends ElementOneNode {

	private List<Element> breakers, groundTransformers;

	public Bus(int type, String id, Node theNode) {
		super(type, id, theNode);
		breakers = new LinkedList<Element>();
		groundTransformers = new LinkedList<Element>();
	}//Bus

	public int getBusNumber() {
		// The fourth character decides: "1" or "P" gives 1, "2" or "A" gives 2, and any other
		// character gives 1.
		switch (getId().substring(3, 4).charAt(0)) {
			case '1':
			case 'P':
				return 1;
			case '2':
			case 'A':
				return 2;
			default:
				return 1;
		}
	}//getBusNumber

	/** code of the paired bus: 1 and 2, P and A */
	private char getAssociatedBusCode() {
		switch (getId().charAt(3)) {
			case '1':
				return '2';
			case '2':
				return '1';
			case 'A':
				return 'P';
			case 'P':
				return 'A';
			default:
				return '?';
		}//switch
	}//getAssociatedBusCode

	public Element getAssociatedBus() {
		char busCode = getAssociatedBusCode();
		// Only the fourth character is swapped, e.g. "ABC1XY" looks up "ABC2XY"; if the lookup
		// gives null, doToXml writes no AssociatedBus.
		String busId = getId().substring(0, 3) + busCode + getId().substring(4);
		return Convert.getInstance().getElement(busId);
	}//getAssociatedBus

	public boolean isNormallyEnergized() {
		// Each call starts the node search with a fresh, empty set.
		return theNode.normallyEnergized(new HashSet<Element>());
	}//isNormallyEnergized

	public void addBreaker(Element breaker) {
		breakers.add(breaker);
	}//addBreaker

	public void addGroundTransformer(Element gt) {
		groundTransformers.add(gt);
	}//addGroundTransformer

	public String breakersString() {
		// The comma list is sorted by type name and then id, drops duplicates and this bus, omits
		// phantom buses and shows windings by their transformer id; the XML output instead writes
		// the stored lists as they are.
		ElementList list = new ElementList(this);
		list.addElements(breakers,this);
		return list.commaSeparatedString();
	}

	public String groundTransformersString() {
		ElementList list = new ElementList(this);
		list.addElements(groundTransformers,this);
		return list.commaSeparatedString();
	}//groundTransformersString

	@Override
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		assert (!isFictitious());
		if (getType() == Element.TYPE_PHANTOM_BUS) {
			return;
		}
		out.writeStartElement("BusbarSection");
		out.writeAttribute("normallyEnergized", isNormallyEnergized() ? "true" : "false");
		out.writeAttribute("busNumber", String.valueOf(getBusNumber()));
		super.doToXml(out);
		writeSimpleSubElement(out, getAssociatedBus(), "AssociatedBus");
		writeSimpleSubElements(out, breakers, "EquipmentBreaker");
		writeSimpleSubElements(out, groundTransformers, "GroundTransformer");
		out.writeEndElement();
	}//doToXml

	@Override
	public void accept(Visitor visitor) throws TopogiggioException {
		super.accept(visitor);
		visitor.visitBus(this);
	}//accept

	public void lineDireclyConnectedToYou(ElementOneNode line) {
	}

} //class Bus
