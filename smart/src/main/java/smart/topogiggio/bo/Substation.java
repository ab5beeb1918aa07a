/*
 * Builds the contents of one substation. Each add method resolves node numbers through the shared
 * topology builder, creates the element through an overridable make factory, and registers it with
 * the substation and with every node it touches. Each transformer gets its own junction node, with
 * one winding from each given node to it. makeLine names a line segment after the side of the line
 * id that belongs to this substation. doToXml groups the sub-regions by kV, exporting transformers
 * as their windings, and writes one VoltageLevel element per voltage in ascending order.
 */
package smart.topogiggio.bo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.UnknownDeviceException;
import smart.topogiggio.util.StringUtil;

public class Substation extends Region {

	static Logger logger = Logger.getLogger(Substation.class.getName());

	/**
	 * Id passed to the superclass for every substation; the constructor's name argument is kept
	 * separately and written as fullName.
	 */
	public static final String UNKNOWN = "unknown";
	private String name;
	/**
	 * Groups 1, 2 and 4 hold the line code, the first side and the optional side after '/'. Since
	 * \w excludes '-' and '/', "L1-AAA/BBB" yields L1, AAA and BBB, while "L1-AAA" leaves group 4
	 * null.
	 */
	static Pattern linePattern = Pattern.compile("(\\w+)-(\\w+)(/(\\w+))?");
	/**
	 * Becomes true only through addGenerator with TYPE_GENERATOR; compensators added through the
	 * same method leave it false.
	 */
	private boolean hasGenerators;

	public String getSubstationLinks() {
		return StringUtil.listAsString(getAssociatedSubstations(), ",");
	}

	/**
	 * Type code 4, subtype 0, id UNKNOWN. The full name is kept apart from the id that getId returns.
	 */
	public Substation(String name) {
		super(Element.TYPE_SUBSTATION, Element.SUBTYPE_UNDEFINED, UNKNOWN);
		this.name = name;
		setHasGenerators(false);
	}

	public String getName() {
		return name;
	}

	public Element addGenerator(String id, int type, String theNodeNumber) throws UnknownDeviceException {
		Node theNode = getNode(theNodeNumber);

		Element generator = makeGenerator(id, type, theNode);
		theNode.addElement(generator);
		addElement(generator);
		if (type == Element.TYPE_GENERATOR) {
			setHasGenerators(true);
		}
		return generator;
	}

	private void setHasGenerators(boolean bool) {
		this.hasGenerators = bool;

	}

	public Element addBus(String id, int type, String theNodeNumber) throws UnknownDeviceException {
		logger.debug("adicionando bus " + id + ", type " + type);
		Node theNode = getNode(theNodeNumber);
		Bus bus = makeBus(id, type, theNode);
		theNode.addElement(bus);
		addElement(bus);
		return bus;
	}

	public Element addGroundTransformer(String id, String theNodeNumber) throws UnknownDeviceException {
		Node theNode = getNode(theNodeNumber);

		GroundTransformer gt = makeGroundTransformer(id, theNode);
		theNode.addElement(gt);
		addElement(gt);
		return gt;
	}

	public Element addShunt(String id, String theNodeNumber) throws UnknownDeviceException {
		Node theNode = getNode(theNodeNumber);

		ElementOneNode shunt = makeShunt(id, theNode);
		theNode.addElement(shunt);
		addElement(shunt);
		return shunt;
	}

	/**
	 * A node argument equal to "" leaves that winding out, so two-winding transformers pass "" for
	 * node3. For id T1 with nodes 10, 20 and "", windings T1-PRIM and T1-SEC connect nodes 10 and
	 * 20 to the junction node JUNCTION_T1.
	 */
	public Transformer addTransformer(String id, String node1, String node2,
		String node3) throws UnknownDeviceException {
		Transformer transformer = makeTransformer(id);
		addElement(transformer);

		boolean hasNode1 = !"".equals(node1);
		boolean hasNode2 = !"".equals(node2);
		boolean hasNode3 = !"".equals(node3);

		// Requested before any winding is added, so the junction node is asked for even when all
		// three node arguments are empty.
		Node junctionNode = getNode("JUNCTION_" + id);

		if (hasNode1) {
			transformer.addWinding(id + "-PRIM", getNode(node1), junctionNode);
		}

		if (hasNode2) {
			transformer.addWinding(id + "-SEC", getNode(node2), junctionNode);
		}

		if (hasNode3) {
			transformer.addWinding(id + "-TERC", getNode(node3), junctionNode);
		}

		return transformer;
	}

	public Element addDevice(String id, int type, String normalStatus, String nodeNumber1,
		String nodeNumber2) throws UnknownDeviceException {

		Node node1 = getNode(nodeNumber1);
		Node node2 = getNode(nodeNumber2);
		Device device = makeDevice(id, type, normalStatus, node1, node2);
		addElement(device);

		node1.addElement(device);
		node2.addElement(device);

		return device;
	}

	/**
	 * Nodes are resolved by the topology builder held by the Convert singleton, not by this
	 * substation.
	 */
	public Node getNode(String nodeNumber) {
		return Convert.getInstance().getTopologyBuilder().getNode(nodeNumber);
	}

	/**
	 * Chooses the class from the type code; any other code fails the assertion, and with
	 * assertions disabled null is returned.
	 */
	protected ElementOneNode makeGenerator(String id, int type, Node theNode) {
		switch (type) {
		case Element.TYPE_GENERATOR:
			return new Generator(type, id, theNode);
		case Element.TYPE_STATIC_COMPENSATOR:
			return new StaticCompensator(id, theNode);
		case Element.TYPE_SYNCHRONOUS_COMPENSATOR:
			return new SynchronousCompensator(id, theNode);
		default:
			assert false : "Que @#$% de gerador é esse!?";
		}
		return null;
	}

	protected Bus makeBus(String id, int type, Node theNode) {
		return new Bus(type, id, theNode);
	}

	protected GroundTransformer makeGroundTransformer(String id, Node theNode) {
		return new GroundTransformer(id, theNode);
	}

	/**
	 * The subtype letter comes from the topology builder. Anything but 'E' or 'H' raises
	 * UnknownDeviceException before the switch, so its default branch is not reached for such ids.
	 */
	protected ElementOneNode makeShunt(String id, Node theNode) throws UnknownDeviceException {
		char subtype = Convert.getInstance().getTopologyBuilder().equipmentSubtype(id);

		if (!StringUtil.isOneOf(subtype, "EH")) {
			throw new UnknownDeviceException(
				"Equipamento paralelo (shunt) desconhecido: " + id);
		}

		switch (subtype) {
		case 'E': // reactor
			return new Reactor(id, theNode);
		case 'H': // capacitor bank
			return new CapacitorBank(id, theNode);
		default:
			assert false : "Nunca deve chegar aqui!! eu acho :-), id do elem: " + id;
		}
		return null;
	}

	protected Transformer makeTransformer(String id) {
		return new Transformer(id);
	}

	protected Device makeBreaker(String id, String normalStatus, Node node1, Node node2) {
		return new Breaker(id, normalStatus, node1, node2);
	}

	protected Device makeSwitch(String id, String normalStatus, Node node1, Node node2) {
		return new Switch(Element.TYPE_SWITCH, id, normalStatus, node1, node2);
	}

	/**
	 * Only TYPE_BREAKER selects a breaker; every other code is built as a switch, and the
	 * assertion is its only check.
	 */
	protected Device makeDevice(String id, int type, String normalStatus, Node node1, Node node2)
		throws UnknownDeviceException {
		if (type == Element.TYPE_BREAKER)
			return makeBreaker(id, normalStatus, node1, node2);
		assert type == Element.TYPE_SWITCH : "Que dispositivo é esse!?";
		return makeSwitch(id, normalStatus, node1, node2);
	}

	/**
	 * True when the first character of id appears in possibilites, e.g. "H12" with "EH"; an empty
	 * id makes charAt throw StringIndexOutOfBoundsException.
	 */
	boolean equipmentTypeIsOneOf(String id, String possibilites) {
		return possibilites.indexOf(id.charAt(0)) >= 0;
	}

	@Override
	public String getXmlTypeName() {
		return getTypeName();
	}

	public boolean hasGenerators() {
		return hasGenerators;
	}

	/**
	 * Called on the substation that owns the segment. The line is attached only to localNode,
	 * while remoteNode is just passed to the line. If the id does not match and assertions are
	 * off, Matcher.group throws IllegalStateException.
	 */
	public TransmissionLine makeLine(String id, Substation fromSubstation,
		Substation toSubstation, Node localNode, Node remoteNode, boolean isFictitiousLine) {
		Matcher m = linePattern.matcher(id);
		boolean ok = m.matches();

		assert ok : "transmission line with unknow id format: " + id;
		// The from substation takes the first side, any other takes the side after '/' if any. For
		// example, "L1-AAA/BBB" gives "L1-AAA" at the from side and "L1-BBB" elsewhere.
		String segmentId = m.group(1) + '-' + (this == fromSubstation || m.group(4) == null ? m.group(2) : m.group(4));
		TransmissionLine line = new TransmissionLine(id, segmentId, fromSubstation, toSubstation, this,
			localNode, remoteNode, isFictitiousLine);
		localNode.addElement(line);
		addElement(line);
		return line;
	}

	@Override
	public void doToXml(XMLStreamWriter out) throws XMLStreamException {

		out.writeStartElement("Substation");
		out.writeAttribute("fullName", getName());
		out.writeAttribute("name", getId());
		out.writeAttribute("hasLinkWith", getSubstationLinks());

		Iterator<Element> it = getSortedSubRegionsIterator();
		// The TreeMap orders voltage levels by ascending kV, so the -1 used for an unknown voltage
		// comes first. Within a level, elements keep the order of the sorted sub-region iterator.
		// Transformers are split into windings so each winding is filed under its own kV.
		TreeMap<Integer, List<Element>> voltageLevels = new TreeMap<Integer, List<Element>>();
		while (it.hasNext()) {
			Element e = it.next();
			if (e instanceof Transformer) {
				Iterator<Winding> winding = ((Transformer) e).getWindings().iterator();
				while (winding.hasNext()) {
					Element w = winding.next();
					addToVoltageLevel(voltageLevels, w);
				}
			} else {
				addToVoltageLevel(voltageLevels, e);
			}
		}

		for (Integer kv : voltageLevels.keySet()) {
			out.writeStartElement("VoltageLevel");

			// E.g. kV 230 is written as KV_230 and -1 as KV_UNKNOWN.
			out.writeAttribute("baseVoltage", "KV_" + (kv == -1 ? "UNKNOWN" : kv));

			for (Element elem : voltageLevels.get(kv)) {
				elem.toXml(out);
			}
			out.writeEndElement();
		}

		out.writeEndElement();
	}

	/**
	 * Creates the list the first time a voltage is seen, so every key in the map has at least one
	 * element.
	 */
	private static void addToVoltageLevel(Map<Integer, List<Element> > voltageLevels, Element elem) {
		List<Element> list = voltageLevels.get(elem.getKV());
		if (list == null) {
			list = new LinkedList<Element>();
			voltageLevels.put(elem.getKV(), list);
		}
		list.add(elem);
	}
}
