/*
 * Models equipment with two terminals by adding a second node, theOtherNode, to the single node
 * inherited from ElementOneNode. Each operation that walks terminals or rewrites node references
 * covers both nodes, so neighbours, connection strings, stale-reference cleanup, node substitution
 * and XML terminals reflect the whole element. The neighbour search used for voltage discovery
 * looks at the second terminal first.
 */
package smart.topogiggio.bo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;

/**
 * An element that has two terminals.
 */
public abstract class ElementTwoNodes extends ElementOneNode {
	
	static Logger logger = Logger.getLogger(ElementTwoNodes.class.getName());

	protected Node theOtherNode;
	
	public ElementTwoNodes(int type, String id, Node theNode, Node theOtherNode) {
		super(type, id, theNode);
		this.theOtherNode = theOtherNode;
		try {
			setSubType(Element.SUBTYPE_UNDEFINED);
		} catch (Exception e) {
			// ignored
		}
	}
	
	public Node getTheOtherNode() {
		return theOtherNode;
	}
	
	public List<Element> fromNeighbors() {
		List<Element> neighbors = new ArrayList(theOtherNode.getElements());
		neighbors.remove(this);
		return neighbors;
	}
	
	public void setTheOtherNode(Node theOtherNode) {
		this.theOtherNode = theOtherNode;
	}

	/**
	 * Any node other than theOtherNode maps to theOtherNode: passing theNode gives theOtherNode,
	 * passing theOtherNode gives theNode, and passing an unrelated node still gives theOtherNode.
	 */
	public Node otherSide(Node node) {
		return (node == theOtherNode ? getTheNode() : getTheOtherNode());
	}

	/**
	 * Elements on the second terminal are listed before those on the first, and a missing node is
	 * skipped.
	 */
	public String connectionsString() {
		ElementList list = new ElementList(this);
		if(getTheOtherNode() != null) list.addElements(getTheOtherNode().getElements(), this);
		if(getTheNode() != null) list.addElements(getTheNode().getElements(), this);
		return list.commaSeparatedString();
	}
	
	/**
	 * The inherited discoverKV calls this, so a voltage is taken from the second terminal's
	 * neighbours first; the first terminal is searched only when that finds nothing.
	 */
	protected Element getFirstNonTransformerNeighbor() {
		logger.debug("theOtherNode "+getTheOtherNode()+" theNode "+getTheNode());
		Element neighbor = getFirstNonTransformerNeighbor(getTheOtherNode());
		if(neighbor == null)
			neighbor = getFirstNonTransformerNeighbor(getTheNode());
		return neighbor;
	}

	public void removeStaleReferences() {
		if(getTheOtherNode() != null) getTheOtherNode().removeStaleReferences();
		super.removeStaleReferences();
	}
	
	/**
	 * Folds theOtherNode into theNode, so the two terminals become one connectivity node.
	 */
	public void shortCircuit() throws TopogiggioException {
		getTheNode().mergeWithNode(getTheOtherNode());
	}
	
	/**
	 * Both terminals are checked, so an element whose two terminals are both oldNode ends up with
	 * both on newNode.
	 */
	public void substituteNode(Node oldNode, Node newNode) {
		super.substituteNode(oldNode, newNode);
		if(getTheOtherNode() == oldNode)
			setTheOtherNode(newNode);
	}

	/**
	 * Terminal 2 is written only when the second node exists, so such an element gets a single
	 * Terminal entry.
	 */
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		super.doToXml(out);
		if(theOtherNode != null) {
			theOtherNode.toXml(out, getId(), 2);
		}
	}
}
