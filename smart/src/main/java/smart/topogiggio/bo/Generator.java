/*
 * Represents a generator on one node and writes it as a Generator XML element. Alongside its
 * terminal, the XML names the associated transformer, the transmission line reached through that
 * transformer, and a bypass switch.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

/**
 * Generator.
 */
public class Generator extends ElementOneNode {

	static Logger logger = Logger.getLogger(Generator.class.getName());

	public Generator(int type, String id, Node theNode) {
		super(type, id, theNode);
	}
	
	/**
	 * Return the link associated with this generator's transformer,
	 * if that transformer is elevating.
	 */
	public Element getAssociatedLink() {
		// The associated transformer is cast to Transformer, so it must be of that class or null.
		Transformer transformer = (Transformer)getAssociatedTransformer();
		if(transformer == null) {
			logger.debug("generator "+getId()+" has no transformer ");
			return null;
		}
		logger.debug("generator "+getId()+" has transformer "+transformer);
		// A link is returned only when the transformer is elevating. With no transformer, or a
		// non-elevating one, the result is null.
		if(transformer.isElevating()) {
			logger.debug("transformer is elevating");
			logger.debug("returning link "+transformer.getAssociatedLink());
			return transformer.getAssociatedLink();
		} else {
			logger.debug("transformer is not elevating");
			return null;
		}
	}
	
	/**
	 * The visitor first receives the generic one-node visit from the superclass, then the
	 * generator-specific visit.
	 */
	public void accept (Visitor visitor) throws TopogiggioException {
		super.accept(visitor);
		visitor.visitGenerator(this);
	}

	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("Generator");
		super.doToXml(out);
		
		// associated objects
		writeSimpleSubElement(out, getAssociatedTransformer(), "GeneratorTransformer");
		// The link is looked up again through getAssociatedLink, following the same transformer
		// rules as above.
		writeSimpleSubElement(out, getAssociatedLink(), "GeneratorTransmissionLine");
		writeSimpleSubElement(out, getAssociatedBypassSwitch(), "BypassSwitch");
		out.writeEndElement();
	}

}
