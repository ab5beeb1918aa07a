/*
 * Base implementation shared by the grid elements. It holds an element's type, subtype, id, parent
 * link, inclusion and fictitious flags, and a map of associated elements keyed by the
 * Element.ASSOC_* strings. The association getters all go through getAssoc(key, index), which
 * reads the lists filled by setAssoc; setAssoc skips elements the topology builder wants
 * short-circuited and ignores duplicates by id. XML output follows a template: the final toXml
 * filters out fictitious or excluded elements and calls doToXml, which subclasses override to wrap
 * their own tag around this class's name attribute. Voltage is derived lazily from the id and
 * cached by getKV.
 */
package smart.topogiggio.bo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.util.StringUtil;
import smart.topogiggio.visitor.Visitor;

/**
 * equals, hashCode and toString depend only on the id, while compareTo orders by type name and
 * then by id, so two distinct objects with the same id count as one in contains checks and hash
 * sets.
 */
public abstract class AbstractElement implements Element {
	/** tipo do elemento (Element.TYPE_*) */
	private int     type;
	/** subtipo do elemento (Element.SUBTYPE_*) */
	private int     subType;
	/** identificador do elemento */
	private String  id;
	/** Se tirarmos o equipamento do mapa, setar para false */
	private boolean includeElement;
	/** aponta para o elemento que encapsula o atual */
	private Element parent;

	/** elementos associados, agrupados pela chave de associacao (Element.ASSOC_*) */
	protected Map<String,List<Element>> associations;

	/**
	 * Cached voltage in kV; it stays -1 until getKV finds a positive value, so a failed lookup is
	 * retried on every call.
	 */
	protected int voltage;
	/**
	 * Fictitious elements are never written by toXml, whatever includeElement says.
	 */
	private   boolean fictitious;

	/**
	 * A new element starts included, with no parent, no associations, unknown voltage and not
	 * fictitious.
	 */
	public AbstractElement(int type, int subType, String id) {
		this.type = type;
		this.subType = subType;
		this.id = id;
		includeElement = true;
		parent = null;
		associations = new HashMap<String,List<Element>>();
		voltage = - 1;
		fictitious=false;
	}//AbstractElement

	@Override
	public int getType() {
		return type;
	}//getType

	@Override
	public int getSubType() {
		return subType;
	}//getSubType

	@Override
	public String getSubTypeName() {
		// Subtype values are indexes into Element.subTypeNameTable, so a subtype outside 0..15
		// throws ArrayIndexOutOfBoundsException.
		return Element.subTypeNameTable[getSubType()];
	}//getSubTypeName

	public static String getSubTypeName(int subType) {
		return Element.subTypeNameTable[subType];
	}//getSubTypeName

	@Override
	public void setSubType(int subType) throws TopogiggioException {
		this.subType = subType;
	}//setSubType

	@Override
	public String getId() {
		return id;
	}//getId

	@Override
	public void setId(String id) {
		this.id = id;
	}//(set)Id

	@Override
	public boolean isFictitious() {
		return fictitious;
	}//isFictitious

	public void setFictitious(boolean fic) {
		fictitious=fic;
	}

	@Override
	public boolean isEnergized() {
		// Only generators, lines, transformers and windings count as energized; every other type
		// returns false.
		return getType() == Element.TYPE_GENERATOR ||
		       getType() == Element.TYPE_LINE ||
		       getType() == Element.TYPE_TRANSFORMER ||
		       getType() == Element.TYPE_WINDING;
	}//isEnergized

	@Override
	public boolean getIncludeElement() {
		return includeElement;
	}//getIncludeElement

	@Override
	public void setIncludeElement(boolean includeElement) {
		this.includeElement = includeElement;
	}//setIncludeElement

	@Override
	public Element getParent() {
		return parent;
	}//getParent

	@Override
	public void setParent(Element parent) {
		this.parent = parent;
	}//setParent

	@Override
	public Element getAssociatedLine() {
		return getAssoc(Element.ASSOC_LINE);
	}//getAssociatedLine

	@Override
	public Element getAssociatedReactor() {
		return getAssoc(Element.ASSOC_REACTOR);
	}//getAssociatedReactor

	@Override
	public Element getAssociatedReactorBreaker() {
		return getAssoc(Element.ASSOC_REACTOR_BREAKER);
	}//getAssociatedReactorBreaker

	@Override
	public Element getAssociatedCapacitorBankBreaker() {
		return getAssoc(Element.ASSOC_CAPACITOR_BANK_BREAKER);
	}//getAssociatedCapacitorBankBreaker

	@Override
	public Element getAssociatedSynchronousCompensatorBreaker() {
		return getAssoc(Element.ASSOC_SYNCHRONOUS_COMPENSATOR_BREAKER);
	}//getAssociatedSynchronousCompensatorBreaker

	@Override
	public Element getAssociatedBypassSwitch() {
		return getAssoc(Element.ASSOC_BYPASS_SWITCH);
	}//getAssociatedBypassSwitch


	public Element getAssociatedGenerator() {
		return getAssoc(Element.ASSOC_GENERATOR);
	}//getAssociatedGenerator

	@Override
	public Element getAssociatedLineBreaker1() {
		return getAssoc(Element.ASSOC_LINE_BREAKER);
	}

	@Override
	public Element getAssociatedLineBreaker2() {
		// Reads the ASSOC_CENTRAL_BREAKER list, the same one that getAssociatedCentralBreaker
		// returns.
		return getAssoc(Element.ASSOC_CENTRAL_BREAKER);
	}

	/** @return getAssocs(Element.ASSOC_BUS); */
	public List<Element> getAssociatedBusses() {
		return getAssocs(Element.ASSOC_BUS);
	}//getAssociatedBusses

	/** @return the bus at the given index */
	@Override
	public Element getAssociatedBus(int index) {
		return getAssoc(Element.ASSOC_BUS, index);
	}//getAssociatedBus


	@Override
	public Element getAssociatedTransferBreaker(int index) {
		return getAssoc(Element.ASSOC_TRANSFER_BREAKER, index);
	}//getAssociatedTransferBreaker

	@Override
	public Element getAssociatedTransformer() {
		return getAssoc(Element.ASSOC_TRANSFORMER);
	}//getAssociatedTransformer

	public Element getAssociatedLink() {
		return getAssoc(ASSOC_LINK);
	}//getAssociatedLink

	public List<Element> getAssociatedTransformerBreakers() {
		return getAssocs(Element.ASSOC_TRANSFORMER_BREAKER);
	}//getAssociatedTransformerBreakers

	/**
	 * @return a particular transformer breaker
	 */
	@Override
	public Element getAssociatedTransformerBreaker(int index) {
		return getAssoc(Element.ASSOC_TRANSFORMER_BREAKER, index);
	}//getAssociatedTransformerBreaker

	public Element getAssociatedCentralBreaker() {
		return getAssoc(Element.ASSOC_CENTRAL_BREAKER);
	}//getAssociatedCentralBreaker

	public Element getAssociatedStaticCompensator(){
		return getAssoc(Element.ASSOC_STATIC_COMPENSATOR);
	}

	public Element getAssociatedStaticCompensatorBreaker(){
		return getAssoc(Element.ASSOC_STATIC_COMPENSATOR_BREAKER);
	}

	public Element getAssociatedWinding() {
		return getAssoc(Element.ASSOC_WINDING);
	}//getAssociatedWinding

	public List<Element> getAssociatedSubstations() {
		return getAssocs(Element.ASSOC_SUBSTATION);
	}//getAssociatedSubstations

	/**
	 * Shorthand for the first element under the key, or null when there is none.
	 */
	public Element getAssoc(String associationKey) {
		return getAssoc(associationKey, 0);
	}//getAssoc

	/**
	 * Returns null when the key was never set or the index is past the end of the list; e.g. with
	 * two buses, index 1 gives the second bus and index 2 gives null.
	 */
	public Element getAssoc(String associationKey, int index) {
		List<Element> list = associations.get(associationKey);
		if (list != null && index < list.size()) {
			return list.get(index);
		}//if
		return null;
	}//getAssoc

	/**
	 * Returns the stored list itself, or null if the key was never set, so callers must check for
	 * null, and any change they make alters this element's associations.
	 */
	public List<Element> getAssocs(String associationKey) {
		return associations.get(associationKey);
	}//getAssocs

	@Override
	public void setAssoc(String associationKey, Element element) {
		// Elements that the topology builder reports as due for short-circuiting are never
		// recorded, so later getAssoc calls do not see them.
		if (Convert.getInstance().getTopologyBuilder().mustShortCircuit(element.getId()) ) {
			return;
		} else {
			List<Element> list = getAssocs(associationKey);
			if (list == null) {
				list = new ArrayList<Element>();
				associations.put(associationKey, list);
			}//if
			// contains relies on equals, which compares ids, so a second object with the same id
			// is not added.
			if (!list.contains(element)) {
				list.add(element);
			}//if
		}
	}//setAssoc

	//(noop) subclasses implement if applicable
	@Override
	public void addElement(Element element) {}//addElement

	@Override
	public Iterator<Element> getSubElementIterator() {
		// Leaf elements have no sub-elements: hasNext always returns false and next throws
		// NoSuchElementException.
		return new Iterator<Element>() {
			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}//remove

			@Override
			public Element next() {
				throw new NoSuchElementException();
			}//next

			@Override
			public boolean hasNext() {
				return false;
			}//hasNext
		};
	}//getSubElementIterator

	@Override
	public Element getElement(String id) {
		return null;
	}//getElement

	@Override
	public int compareTo(Element e) {
		// Orders by type name first and then by id; e.g. every "Barramento" sorts before every
		// "Disjuntor", whatever their ids.
		int comp1 = getTypeName().compareTo(e.getTypeName());
		int comp2 = getId().compareTo(e.getId());
		return (comp1 == 0) ? comp2 : comp1;
	}//compareTo

	@Override
	public String getTypeName() {
		return Element.nameTable[getType()];
	}//getTypeName

	/** noop by default */
	@Override
	public Node otherSide(Node node) {
		return null;
	}//otherSide

	/**
	 * @return the cached voltage, discovered from the id on first use
	 */
	@Override
	public int getKV() {
		// Only a positive value counts as cached; when discoverKV returns -1 the field stays
		// non-positive, so the id is parsed again on the next call.
		if (voltage <= 0) {
			voltage = discoverKV();
		}//if
		return voltage;
	}//getKV

	/**
	 * Deduces the voltage from the second character of an id starting with a digit,
	 * otherwise from the number between the first two '-' of the id.
	 *
	 * @return the voltage in kV, or -1 if it can't be found
	 */
	protected int discoverKV() {
		int voltage = - 1;
		// An id starting with a digit takes its voltage from its second character, e.g. "13..."
		// gives 138; a second character that is not listed falls through to the dash rule.
		if (Character.isDigit(getId().charAt(0))) {
			switch (getId().charAt(1)) {
				case '1':
					return 13;
				case '2':
					return 69;
				case '3':
					return 138;
				case '4':
					return 230;
				case '5':
					return 500;
				case '6':
					return 9;
				case '9':
					return 26;
			}//switch
		}//if

		if (voltage <= 0) {
			// The text between the first two dashes is parsed as a float and truncated, e.g.
			// "ABC-13.8-X" gives 13 and "ABC-230-X" gives 230; a non-numeric piece or a missing
			// second dash leaves -1.
			int index1 = getId().indexOf('-');
			if (index1 >= 0) {
				int index2 = getId().indexOf('-', index1 + 1); //looks for the second '-'
				if (index2 >= 0) {
					try {
						voltage = (int) Float.parseFloat(getId().substring(index1 + 1, index2));
					}//try
					catch (NumberFormatException ex) {
					}
				}//if
			}//if
		}//if
		return voltage;
	}//discoverKV

	@Override
	public boolean elementCanBeAudited() throws TopogiggioException {
		return true;
	}//elementCanBeAudited

	/**
	 * @return the closest ancestor that is a substation, or null if there is none
	 */
	@Override
	public Element getStation() {
		Element e = null;
		// Walks up from this element until the parent is a substation or there is no parent. The
		// parent of the element where the walk stops is returned, so a chain without a substation
		// yields null.
		for (e = this; e.getParent() != null && e.getParent().getType() != Element.TYPE_SUBSTATION; e = e.getParent()) {
			;
		}//for
		return e.getParent();
	}//getStation

	@Override
	public String getStationName() {
		Element station = getStation();
		if (station != null) {
			// The station name is the last three characters of the substation id, e.g. "SUBXYZ"
			// gives "XYZ".
			return station.getId().substring(station.getId().length() - 3);
		}//if
		return null;
	}//getStationName

	@Override
	public void accept(Visitor visitor) throws TopogiggioException {
		// The base visit throws, and the message names the concrete class.
		throw new TopogiggioException("esqueceu de visitar " + getClass().getName());
	}//accept

	@Override
	public boolean equals(Object o) {
		if (! (o instanceof Element)) {
			return false;
		}//if
		return getId().equals( ( (Element) o).getId());
	}//equals

	@Override
	public int hashCode() {
		// Agrees with equals, since both depend only on the id.
		return (getId() == null) ? 0 : getId().hashCode();
	}//hashCode

	@Override
	public boolean isOneOfThese(String possibilities) {
		// Passes the third character of the id (index 2) to StringUtil.isOneOf together with the
		// given possibilities.
		return StringUtil.isOneOf(getId().charAt(2), possibilities);
	}//isOneOfThese

	@Override
	public void eliminate() {
		// Elimination only clears the inclusion flag: associations and the parent link stay, and
		// toXml then skips the element.
		logger.debug("Eliminando elemento " + getId());
		setIncludeElement(false);
	} //eliminate

	/**
	 * Mantem o elemento e o seu pai
	 */
	@Override
	public void keep() {
		// Re-including the element also re-includes its parent, which is dereferenced directly, so
		// a parent has to be set before keep is called.
		setIncludeElement(true);
		logger.debug("Mantendo elemento " + getId());
		getParent().setIncludeElement(true);
		logger.debug("Mantendo elemento pai " + getParent().getId());
	} //keep

	@Override
	public String getKey() {
		return getId();
	}

	@Override
	public String toString() {
		return getId();
	}

	@Override
	public void shortCircuit() throws TopogiggioException {

		// Subclasses that can be short-circuited override this; the base version throws with the
		// type name in the message.
		throw new TopogiggioException("Nao sei como curto-circuitar " + getTypeName());

	}

	@Override
	public void removeStaleReferences() throws TopogiggioException {

		throw new TopogiggioException("Nao sei como remover referencias velhas em " + getTypeName() + " (" + getId() + ")");

	}

	@Override
	public void sortAssociations() {

		// Each association list is sorted in place by toString, that is by id, which gives a
		// repeatable order for later output; unlike compareTo, this ignores the type name.
		Iterator<String> it = associations.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			List<Element> list = associations.get(key);
			Collections.sort(list, new Comparator<Element>() {
				@Override
				public int compare(Element arg0, Element arg1) {
					return arg0.toString().compareTo(arg1.toString());
				}//compare
			}
			);//sort

		}//while

	}//sortAssociations

	@Override
	public void substituteNode(Node oldNode, Node newNode) throws TopogiggioException {
		throw new TopogiggioException("Dont know how to substitute node for " + getTypeName());
	}

	/**
	 * writes the element unless it is fictitious or excluded
	 */
	@Override
	public final void toXml(XMLStreamWriter out) throws XMLStreamException {
		// Because this method is final, every subclass gets the same filter and can change the
		// output only through doToXml.
		if (!isFictitious() && getIncludeElement()) {
			doToXml(out);
		}
	}

	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		// Writes only the name attribute, so an override must call it right after
		// writeStartElement and before any child element or text, because XMLStreamWriter accepts
		// attributes only at that point.
		out.writeAttribute("name", getId());
	}

	protected void writeSimpleSubElement(XMLStreamWriter out, String contents, String tag) throws XMLStreamException {
		out.writeStartElement(tag);
		out.writeCharacters(contents);
		out.writeEndElement();
	}//writeSimpleSubElement

	protected void writeSimpleSubElement(XMLStreamWriter out, Element e, String tag) throws XMLStreamException {
		// A null element writes nothing, so optional associations can be passed straight from the
		// getters.
		if (e != null) {
			writeSimpleSubElement(out, e.getId(), tag);
		}
	}//writeSimpleSubElement

	protected void writeSimpleSubElements(XMLStreamWriter out, List<Element> list, String tag) throws XMLStreamException {
		// A null list, such as getAssocs returns for a key that was never set, writes nothing.
		if (list != null) {
			for (Element e : list) {
				writeSimpleSubElement(out, e, tag);
			}
		}
	}//writeSimpleSubElements

	/**
	 * Shared logger used by eliminate and keep for debug messages.
	 */
	static Logger logger = Logger.getLogger(AbstractElement.class.getName());

}//class AbstractElement
