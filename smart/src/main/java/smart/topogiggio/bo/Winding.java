package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

/**
 * Data and methods for a transformer winding. A winding is actually a pair of nodes.
 *
 */
public class Winding extends ElementTwoNodes {
	static Logger logger = Logger.getLogger(Winding.class.getName());

	private String transformerId;

	/**
	 * Constructs a winding with the given node and junction.
	 */
	public Winding(String id, Node node, Node junctionNode) {
		// 15: winding type code
		super(Element.TYPE_WINDING, id, node, junctionNode);
	}

	@Override
	public int discoverKV() {
		// -1 means no non-transformer neighbour was found. Substation export writes that as
		// KV_UNKNOWN.
		int voltage = -1;
		Element neighbor = getFirstNonTransformerNeighbor();
		if (neighbor != null) {
			logger.debug("primeiro vizinho de " + getId() + ": " + neighbor.getId());
			voltage = neighbor.getKV();
		} else {
			logger.debug("primeiro vizinho de " + getId() + ": null");
		}
		return voltage;
	}

	public String getTransformerId() {
		return transformerId;
	}

	/**
	 * Transformer.addWinding sets this to the owning transformer's id.
	 */
	public void setTransformerId(String transformerId) {
		this.transformerId = transformerId;
	}

    @Override
    public void accept(Visitor visitor) throws TopogiggioException {
        super.accept(visitor);
        visitor.visitWinding(this);
    }

	/**
	 * Winding cannot be short circuited: the transformer must be short circuited instead.
	 */
	@Override
	public void shortCircuit() {
	}

	@Override
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		// The parent is set by Transformer.addWinding. A winding built without it fails here.
		Transformer parent = (Transformer) getParent();
		out.writeStartElement("TransformerWinding");

		out.writeAttribute("powerTransformerName", parent.getId());

		super.doToXml(out);

		// These children come after the base winding content, in this fixed order.
		writeSimpleSubElements(out, getAssocs("staticCompensator"), "StaticCompensatorBreaker");
		writeSimpleSubElements(out, getAssocs("tb"), "EquipmentBreaker");
		writeSimpleSubElements(out, getAssocs("txb"), "BypassBreaker");
		writeSimpleSubElement(out, getAssociatedBypassSwitch(), "BypassSwitch");

		out.writeEndElement();
	}

}
