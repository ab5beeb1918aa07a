/*
 * Holds a transformer as a list of windings, each joining one of its nodes to a shared junction
 * node, and keeps a parallel list of those nodes in winding order. Substation.addTransformer
 * creates it and adds the windings. Visitors see the transformer first and then each winding.
 * shortCircuit merges every winding node into the first one and then eliminates the transformer
 * and its windings. substituteNode keeps both lists consistent when a node is replaced. The
 * transformer is never written to XML itself; Substation.doToXml exports its windings instead.
 */
package smart.topogiggio.bo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

/**
 * Data and methods for a transformer.
 *
 */
public class Transformer extends AbstractElement {
	static Logger logger = Logger.getLogger(Transformer.class.getName());

    protected List<Winding> windings;
    /**
     * Nodes in the order their windings were added, so index i matches winding i; substituteNode
     * updates both lists together.
     */
    private List<Node> nodes = new LinkedList<Node>();

    public Transformer(String id) {
		// 5: transformer type code
		super(Element.TYPE_TRANSFORMER, Element.SUBTYPE_UNDEFINED, id);
        windings = new LinkedList<Winding>();
		}

    // ////// Object state

    public List<Winding> getWindings() {
        return windings;
    }

    public Winding getWinding(String id) {
        for (Winding w : windings) {
            if (id.equals(w.getId())) {
                return w;
            }

        }
        return null;
    }

    /**
     * Zero-based index into the windings; indexes past the count throw IndexOutOfBoundsException.
     */
    public Winding getWinding(int windingNumber) {
        return windings.get(windingNumber);
    } // end (getWinding(int windingNumber))


    // ////// Object behavior

    public Winding addWinding(String id, Node node, Node junctionNode) {
        nodes.add(node);
        Winding winding = makeWinding(id, node, junctionNode);
        windings.add(winding);
        winding.setTransformerId(getId());
        winding.setParent(this);
        node.addElement(winding);
        return winding;
    }
    
    protected Winding makeWinding(String id, Node node, Node junctionNode) {
        return new Winding(id, node, junctionNode);
    }


    public int getNumberOfWindings() {
        return windings.size();
    }

    public List<Node> getNodes() {
        return nodes;
    }

    /**
     * Gathers the elements attached to each winding's node, then excludes the windings themselves,
     * so the text names only other equipment at those nodes.
     */
    public String connectionsString() {
        ElementList list = new ElementList(this);
        Iterator<Winding> it;
        for (Winding w : windings) {
            if (w.getTheNode() != null) {
                list.addElements(w.getTheNode().getElements(), w);
            }
        }
        for (it = windings.iterator(); it.hasNext();) {
            Winding w = it.next();
            list.excludeElement(w);
        }
        return list.commaSeparatedString();
    }

    @Override
    public void accept(Visitor visitor) throws TopogiggioException {
        visitor.visitTransformer(this);
        for (Iterator<Winding> it = windings.iterator(); it.hasNext();) {
            Winding winding = it.next();
            winding.accept(visitor);
        }
    }
    
    @Override
    public void shortCircuit() throws TopogiggioException {
    	logger.debug("shortcircuiting " + getId() + ", " + windings.size() + " nodes");
    	if (windings.size() > 0) {
    		logger.debug("transformer node1 " + getWindingNode(0).getName());
    		if (windings.size() > 1) {
    			logger.debug("transformer node2 " + getWindingNode(1).getName());
    		}
    		Node mainNode = getWindingNode(0);
    		for (int i = 1; i < windings.size(); i++) {
    			logger.debug("merge with transformer node " + mainNode.getName());
				mainNode.mergeWithNode(getWindingNode(i));
    		}
    	}
    	eliminate();
    }

	@Override
	public void eliminate() {
		super.eliminate();
    	for (Iterator<Winding> it = windings.iterator(); it.hasNext();) {
    		Winding winding = it.next();
    		winding.eliminate();
    	}
	}

	@Override
	public void removeStaleReferences() {
    	for (Iterator<Winding> it = windings.iterator(); it.hasNext();) {
    		Winding winding = it.next();
    		winding.removeStaleReferences();
    	}
	}

	private Node getWindingNode(int windingNumber) {
		return windings.get(windingNumber).getTheNode();
	}

	/**
	 * A transformer counts as elevating exactly when an associated generator is set.
	 */
	public boolean isElevating() {
		return getAssociatedGenerator() != null;
	}

    @Override
    public void substituteNode(Node oldNode, Node newNode) {
    	for (Iterator<Winding> it = windings.iterator(); it.hasNext();) {
    		Winding winding = it.next();
    		if (winding.getTheNode() == oldNode) {
    			winding.setTheNode(newNode);
    		}
    	}
    	for (int i = 0; i < nodes.size(); i++) {
    		if (nodes.get(i) == oldNode) {
    			nodes.set(i, newNode);
    		}
    	}
    }
    
    // XML export
    /**
     * Transformer cannot be directly exported to XML: each of its windings must be exported separately.
     * This method then should never be called. If it is, something is wrong.
     */
    @Override
    protected void doToXml( XMLStreamWriter out ) throws XMLStreamException {
    	assert false : "Se alguem chamou isso algo esta errado.";
    }
}
