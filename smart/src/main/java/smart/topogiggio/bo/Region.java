/*
 * Groups sub-elements, which can themselves be regions, in a map keyed by ID. It also keeps a
 * sorted copy that is rebuilt lazily. XML output and visiting both follow that sorted order and
 * recurse into each child, so a region tree is handled depth-first in ID order.
 */
package smart.topogiggio.bo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.AuditVisitor;
import smart.topogiggio.visitor.Visitor;

/**
 * Regional Area
 * 
 * A region is a grouping of sub-elements, kept by ID.
 */
public class Region extends AbstractElement {

	static Logger logger = Logger.getLogger(Region.class.getName());

	/**
	 * Keys are element IDs, so adding a second element with the same ID replaces the first.
	 */
	private HashMap<String, Element> subRegions = new HashMap();
	private List<Element> sortedSubRegions;

	public Region(int type, int subType, String id) {
		super(type, subType, id);
	}
	
	public void addElement(Element subElement) {
		subRegions.put(subElement.getId(), subElement);
		// Clearing the cache here also covers a replacement under an existing ID, which would not
		// change the size check.
		sortedSubRegions = null;
		subElement.setParent(this);
	}
	
	public Element getElement(String id) {
		return subRegions.get(id);
	}
	
	public Iterator<Element> getSubRegionsIterator() {
		return subRegions.values().iterator();
	}

	/**
	 * Iterate over regions sorted by ID.
	 */
	public Iterator<Element> getSortedSubRegionsIterator() {
		// The cached sorted list is rebuilt after an element is added or when the element count
		// changes. Sorting relies on the elements' natural ordering.
		if(sortedSubRegions == null || sortedSubRegions.size() != subRegions.size()) {
			sortedSubRegions = new ArrayList(subRegions.values());
			Collections.sort(sortedSubRegions);
		}
		return sortedSubRegions.iterator();
	}

	public String getXmlTypeName() {
		return getSubTypeName();
	}

	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("RegionalArea");
		super.doToXml(out);

		// associated objects
		for(Iterator<Element> it = getSortedSubRegionsIterator(); it.hasNext(); ) {
			Element element = it.next();
			element.toXml(out);
		}

		out.writeEndElement();
	}

	/**
	 * The region is visited before its children. Each child's accept then handles its own subtree,
	 * so nested regions are walked depth-first.
	 */
	public void accept(Visitor visitor) throws TopogiggioException {
		visitor.visitRegion(this);
		for(Iterator<Element> it = getSortedSubRegionsIterator(); it.hasNext(); ) {
			Element subregion = it.next();
			subregion.accept(visitor);
		}
	}
	
	public void audit() throws Exception {
		this.accept(new AuditVisitor());
	}

	/**
	 * A region holds no nodes, so there are no node references to clean up or substitute.
	 */
	public void removeStaleReferences() throws TopogiggioException {
	}

	public void substituteNode(Node oldNode, Node newNode) {
	}

}
