/*
 * Element is the contract every grid component meets: integer type and subtype codes with parallel
 * name tables, string keys for the association map, and operations for hierarchy, associations,
 * voltage, visiting and XML output. Elements are comparable, which lets sorted sets such as
 * ElementList's TreeSet order them.
 */
package smart.topogiggio.bo;

import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

public interface Element extends Comparable<Element> {
	/**
	 * Each TYPE_* value is an index into nameTable, so the two must stay aligned: a new type needs
	 * its name at the same position, otherwise getTypeName returns the wrong name or throws.
	 */
	int
			TYPE_UNDEFINED                    = 0,
			TYPE_BREAKER                      = 1,
			TYPE_RECLOSER                     = 2,
			TYPE_SWITCH                       = 3,
			TYPE_SUBSTATION                   = 4,
			TYPE_TRANSFORMER                  = 5,
			TYPE_LINE                         = 6,
			TYPE_STATIC_COMPENSATOR           = 7,
			TYPE_GENERATOR                    = 8,
			TYPE_SYNCHRONOUS_COMPENSATOR      = 9,
			TYPE_BUS                          = 10,
			TYPE_PHANTOM_BUS                  = 11,
			TYPE_REACTOR                      = 12,
			TYPE_CAPACITOR_BANK               = 13,
			TYPE_REGION                       = 14,
			TYPE_WINDING                      = 15,
			TYPE_COMPANY                      = 16,
			TYPE_GROUND_TRANSFORMER           = 17;
	/**
	 * Type display names, read by getTypeName; compareTo orders elements by these names before
	 * their ids.
	 */
	String
			nameTable [] = {
			"Indefinido",
			"Disjuntor",
			"Religador",
			"Chave",
			"Substation",
			"Transformador",
			"Linha",
			"CompensadorEstatico",
			"Gerador",
			"CompensadorSincrono",
			"Barramento",
			"BarramentoFicticio",
			"Reator",
			"BancoCapacitor",
			"RegionalArea",
			"Enrolamento",
			"Company",
			"TrafoTerra"
	};//nameTable

	/**
	 * Each SUBTYPE_* value indexes subTypeNameTable in the same way; e.g. SUBTYPE_BUS, which is
	 * 11, names "Barramento".
	 */
	int
			SUBTYPE_UNDEFINED             = 0,
			SUBTYPE_BREAKER_REACTOR       = 1,
			SUBTYPE_BREAKER_LINE          = 2,
			SUBTYPE_BREAKER_TRANSFORMER   = 3,
			SUBTYPE_BREAKER_CENTRAL       = 4,
			SUBTYPE_BREAKER_TRANSFER      = 5,
			SUBTYPE_BREAKER_SYNCHRONOUS_COMPENSATOR = 6,
			SUBTYPE_BREAKER_STATIC_COMPENSATOR = 7,
			SUBTYPE_BREAKER_CAPACITOR_BANK = 8,
			SUBTYPE_REGION_SYSTEM         = 9,
			SUBTYPE_REGION_REGIONAL_CENTER = 10,
			SUBTYPE_BUS                   = 11,
			SUBTYPE_SWITCH_BYPASS         = 12,
			SUBTYPE_GROUND_SWITCH         = 13,
			SUBTYPE_FUSE_BREAKER          = 14,
			SUBTYPE_FUSE_SWITCH           = 15;
	String
			subTypeNameTable [] = {
			"Indefinido",
			"DisjuntorReator",
			"DisjuntorLinha",
			"DisjuntorTrafo",
			"DisjuntorCentral",
			"DisjuntorTransferencia",
			"DisjuntorCompensadorSincrono",
			"DisjuntorCompensadorEstatico",
			"DisjuntorBancoCapacitor",
			"Company",
			"Regiao",
			"Barramento",
			"ChaveBypass",
			"ChaveTerra",
			"DisjuntorFusivel",
			"ChaveFusivel"
	};// subTypeNameTable

	/** LB */
	String ASSOC_LINE_BREAKER="lb";
	/** SS */
	String ASSOC_SUBSTATION="ss";
	/** CB */
	String
	ASSOC_CENTRAL_BREAKER="cb";
	/** TB: the associated transformer breaker */
	String ASSOC_TRANSFORMER_BREAKER="tb";
	/** CBR: the capacitor bank breaker */
	String ASSOC_CAPACITOR_BANK_BREAKER="cbr";
	/**
	 * The association keys are map keys in the element's association map, so each must be
	 * distinct; two constants with the same value would share one list.
	 */
	String ASSOC_SYNCHRONOUS_COMPENSATOR_BREAKER="sycb";
	String ASSOC_STATIC_COMPENSATOR_BREAKER="stcb";
	/** B bus */
	String ASSOC_BUS="bus";
	/** TXB: the associated transfer breaker */
	String ASSOC_TRANSFER_BREAKER="txb";
	/** BSWITCH */
	String
	ASSOC_BYPASS_SWITCH="bypassSwitch";
	/** WINDING */
	String
	ASSOC_WINDING="winding";
	/** LINK */
	String
	ASSOC_LINK="link";
	/** T: the associated transformer */
	String ASSOC_TRANSFORMER="transformer";
	String ASSOC_REACTOR="reactor";
	String ASSOC_REACTOR_BREAKER="reactorBreaker";
	String ASSOC_CAPACITOR_BANK="capacitorBank";
	String ASSOC_SYNCHRONOUS_COMPENSATOR="synchronousCompensator";
	String ASSOC_STATIC_COMPENSATOR="staticCompensator";
	/** GEN */
	String ASSOC_GENERATOR="generator";
	/** LINE */
	String ASSOC_LINE="line";
	String NEWLINE="\n";

	int		getType();
	int		getSubType();

	void                                    setSubType(int subType) throws TopogiggioException;
	String getTypeName();
	String getSubTypeName();
	String getId();
	Element getParent();

	void                                    setParent(Element parent);
	boolean getIncludeElement();

	void                                    setIncludeElement(boolean includeElement);

	void                                    addElement(Element element);

	Element getElement(String id);

	Iterator<Element> getSubElementIterator();

	/**
	 * Writes the element to the stream; AbstractElement makes this a filter that skips fictitious
	 * or excluded elements.
	 */
	void toXml(XMLStreamWriter out) throws XMLStreamException;

	void accept(Visitor visitor) throws TopogiggioException;

	Node otherSide(Node node);

	/**
	 * Voltage in kV; AbstractElement derives it from the id and returns -1 when none is found.
	 */
	int getKV();

	/**
	 * Adds an element under a key; AbstractElement ignores duplicates by id and elements that are
	 * due for short-circuiting.
	 */
	void setAssoc(String associationKey, Element associatedElement);

	Element getAssociatedBus(int index);

	Element getAssociatedCapacitorBankBreaker();

	Element getAssociatedLine();

	Element getAssociatedBypassSwitch();

	Element getAssociatedLineBreaker1();

	Element getAssociatedLineBreaker2();

	Element getAssociatedReactor();

	Element getAssociatedReactorBreaker();

	Element getAssociatedSynchronousCompensatorBreaker();
	Element getAssociatedTransferBreaker(int index);
	Element getAssociatedTransformer();
	Element getAssociatedTransformerBreaker(int index);
	boolean isOneOfThese(String possibilities);
	boolean elementCanBeAudited() throws TopogiggioException;
	boolean isEnergized();
	/**
	 * Nearest substation ancestor, or null if there is none.
	 */
	Element getStation();
	String getStationName();
	/**
	 * eliminate and keep toggle the inclusion flag that toXml checks, and keep also re-includes
	 * the parent.
	 */
	void eliminate();
	boolean isFictitious();
	void keep();
	/**
	 * AbstractElement returns the id as the key.
	 */
	String getKey();
	void shortCircuit() throws TopogiggioException;
	void removeStaleReferences() throws TopogiggioException;
	void sortAssociations();
	void setId(String id);
	void substituteNode(Node oldNode, Node newNode) throws TopogiggioException;
}//Element
