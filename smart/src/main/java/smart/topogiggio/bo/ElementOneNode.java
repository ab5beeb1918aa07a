package smart.topogiggio.bo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

/**
 * An element that is connected to one node.
 */
public abstract class ElementOneNode extends AbstractElement {
	
	static Logger logger = Logger.getLogger(ElementOneNode.class.getName());

	protected Node theNode;

	public ElementOneNode(int type, String id, Node theNode) {
		super(type, Element.SUBTYPE_UNDEFINED, id);
		this.theNode = theNode;
	}
	
	public Node getTheNode() {
		return theNode;
	}
	
	public void setTheNode(Node theNode) {
		this.theNode = theNode;
	}
	
	/**
	 * Copies the node's list, so removing this element leaves the node itself unchanged. The
	 * result holds every other element at theNode.
	 */
	public List<Element> toNeighbors() {
		List<Element> neighbors = new ArrayList(theNode.getElements());
		neighbors.remove(this);
		return neighbors;
	}
	
	public String getXmlTypeName() {
		// types 7 and 10 carry their voltage level in the XML type name
		if(getType() == Element.TYPE_STATIC_COMPENSATOR || getType() == Element.TYPE_BUS)
			return getTypeName()+getKV()+"KV";
		else
			return getTypeName();
	}

	public String connectionsString() {
		ElementList list = new ElementList(this);
		list.addElements(theNode.getElements(), this);
		logger.debug("connections string for "+getId()+": "+list.commaSeparatedString());
		return list.commaSeparatedString();
	}

	/**
	 * Test if the element is directly connected to the given goal,
	 * following only switches whose normal status is "F".
	 */
	public boolean directlyConnected(Element goal) {
		// Each call starts with an empty visited set. The set is what lets the walk terminate when
		// the network has loops.
		return getTheNode().directlyConnected(goal, new HashSet());
	}
	
	public boolean directlyConnectedThroughSwitches(Element goal) {
		return getTheNode().directlyConnectedThroughSwitches(goal, new HashSet());
	}

	public void accept(Visitor visitor) throws TopogiggioException {
		visitor.visitElementOneNode(this);
	}
	
	protected Element getFirstNonTransformerNeighbor() {
		logger.debug("getTheNode "+getTheNode());
		return getFirstNonTransformerNeighbor(getTheNode());
	}

	/**
	 * Discover the KV for an element having one or two terminals.
	 * In case of the terminal having a transformer ignore it (use the following piece of equipment).
	 */
	protected int discoverKV() {
		// The neighbor's KV is used only when the inherited lookup yields zero or less. With no
		// usable neighbor, the inherited value is returned as is.
		int voltage = super.discoverKV();
		if(voltage <= 0) {
			logger.debug("discoverkv de "+getId()+", connections "+connectionsString());
			Element neighbor = getFirstNonTransformerNeighbor();
			logger.debug("primeiro vizinho de "+getId()+": "+neighbor);
			if(neighbor != null && neighbor != this) {
				voltage = neighbor.getKV();
			}
		}
		return voltage;
	}

	protected Element getFirstNonTransformerNeighbor(Node node) {
		logger.debug("atras de vizinho de "+getId());
		if(node == null) return null;
		for (Iterator it = node.getElements().iterator(); it.hasNext(); ) {
			Element el = (Element)it.next();
			logger.debug("vizinho "+el.getId()+"("+el.getTypeName()+")");
			// Elements are compared by ID rather than by reference, so any element carrying this
			// element's ID is passed over too.
			if(!el.getId().equals(getId())) {
				// skip transformer types 5 and 15
				if(el.getType() != Element.TYPE_TRANSFORMER &&
						el.getType() != Element.TYPE_WINDING)
					return el;
			}
		}
		// Reached when the node holds only this element and transformers of types 5 and 15.
		return null;
	}

	public boolean elementCanbeAudited() {
		return false;
	}

	public void removeStaleReferences() {
		if(getTheNode() != null) getTheNode().removeStaleReferences();
	}
	
	public void substituteNode(Node oldNode, Node newNode) {
		if(getTheNode() == oldNode)
			setTheNode(newNode);
	}

	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		super.doToXml(out);
		// Terminal number 1 always goes with theNode; ElementTwoNodes writes 2 for theOtherNode.
		theNode.toXml(out, getId(), 1);
	}
}
