/*
 * Represents one segment of a transmission line as seen from a single substation. It holds a local
 * and a remote node, plus the line's from and to substations and the substation that owns the
 * segment. Export names the segment after the line code and the owning substation's id. It records
 * every written name in a static map shared by all lines and adds a warning when a name repeats. A
 * line is a link only when both end substations are known and the from substation's id starts with
 * 'U'; otherSide crosses the line only in that case.
 */
package smart.topogiggio.bo;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.WarningManager;
import smart.topogiggio.visitor.Visitor;

public class TransmissionLine extends ElementTwoNodes {

	/**
	 * Maps each exported segment name to the full line id. It is static, so duplicates are
	 * detected across all lines, and entries stay because only doToXml writes to it.
	 */
	private static Map<String, String> transmissionLinesPrinted = new HashMap<String, String>();

	static Logger logger = Logger.getLogger(TransmissionLine.class.getName());

	private Substation fromSubstation;
	private Substation toSubstation;
	private Substation thisSubstation;
	private boolean chickenFootNode = false;

	/**
	 * Create a transmission line segment.
	 * 
	 * @param id
	 * @param fromSubstation
	 *           substation on the from side of the transmission line
	 * @param toSubstation
	 *           substation on the to side of the transmission line
	 * @param thisSubstation
	 *           substation where this segment is attached
	 * @param localNode
	 * @param remoteNode
	 */
	public TransmissionLine(String id, String segmentId, Substation fromSubstation, Substation toSubstation,
			Substation thisSubstation, Node localNode, Node remoteNode, boolean isFictitious) {
		// 6: transmission line type code
		super(Element.TYPE_LINE, id, localNode, remoteNode);
		this.fromSubstation = fromSubstation;
		this.toSubstation = toSubstation;
		this.thisSubstation = thisSubstation;
        setFictitious(isFictitious);
	}

	/**
	 * E.g. the type name plus "230KV" for a line at 230 kV.
	 */
	@Override
	public String getXmlTypeName() {
		return getTypeName() + getKV() + "KV";
	}

	public boolean isChickenFoot() {
		return chickenFootNode;
	}

	public void setChickenFoot(boolean b) {
		chickenFootNode = b;
	}

	@Override
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {

		// The line code before the first '-' plus the owning substation's id: "L1-AAA/BBB"
		// exported from a substation with id X is named "L1-X". An id without '-' keeps its whole
		// text as the code.
		String segmentId = getId().split("-")[0] + '-' + thisSubstation.getId();

		// A repeated name only adds a warning; the segment is still written and the map entry is
		// replaced.
		if (transmissionLinesPrinted.containsKey(segmentId)) {
			WarningManager.getInstance().addWarning("ID duplicado: " + segmentId + "|" + getId());
		}

		out.writeStartElement("TransmissionLineSegment");

		out.writeAttribute("isLink", isALink() ? "true" : "false");
		// FROM is written for any owning substation other than toSubstation, including when
		// toSubstation is null.
		out.writeAttribute("source", thisSubstation == toSubstation ? "TO" : "FROM");

		out.writeAttribute("transmissionLineName", getHandledId());
		out.writeAttribute("name", segmentId);

		writeSimpleSubElement(out, getAssociatedBypassSwitch(), "BypassSwitch");
		writeSimpleSubElement(out, getAssociatedLineBreaker1(), "EquipmentBreaker");
		writeSimpleSubElement(out, getAssociatedLineBreaker2(), "EquipmentBreaker");
		writeSimpleSubElements(out, getAssocs("txb"), "BypassBreaker");

		writeSimpleSubElements(out, getAssociatedBusses(), "TransmissionLineBus");
		writeSimpleSubElements(out, getAssocs("reactor"), "TransmissionLineReactor");

		if (theNode != null) {
			theNode.toXml(out, segmentId, 1);
		}
		if (theOtherNode != null) {
			theOtherNode.toXml(out, segmentId, 2);
		}

		out.writeEndElement();

		transmissionLinesPrinted.put(segmentId, getId());
	}

	/**
	 * Three cases: "L1-AAA/BBB" with no to substation becomes "L1-BBB/AAA", and with one it is
	 * kept; "L1-AAA" becomes "L1-AAA/XXX"; "L1" becomes "L1/XXX".
	 */
	private String getHandledId() {
		String id = getId();
		if (id.contains("/") && toSubstation == null) {
			StringTokenizer st = new StringTokenizer(id, "-/");
			String code = st.nextToken();
			String sub1 = st.nextToken();
			String sub2 = st.nextToken();
			id = code + "-" + sub2 + "/" + sub1;
		} else if (!id.contains("/")) {
			int pos = getId().indexOf("-");
			if (pos == -1) {
				id = getId() + "/XXX";
			} else {
				String code = getId().substring(0, pos);
				String substation = getId().substring(pos + 1);
				id = code + "-" + substation + "/" + "XXX";
			}
		}
		return id;
	}

	@Override
	public void accept(Visitor visitor) throws TopogiggioException {
        super.accept(visitor);
		visitor.visitLine(this);
	}

	public Element getFromStation() {
		return fromSubstation;
	}

	public Element getToStation() {
		return toSubstation;
	}

	/**
	 * The two log lines report generator presence at each end, but the return value does not use
	 * it.
	 */
	public boolean isALink() {
		logger.debug(getId() + ": fromSubstation has "
				+ (fromSubstation != null && fromSubstation.hasGenerators() ? "" : " no ") + " generators");

		logger.debug(getId() + ": toSubstation has "
				+ (toSubstation != null && toSubstation.hasGenerators() ? "" : " no ") + " generators");

		return fromSubstation != null && toSubstation != null && fromSubstation.getId().charAt(0) == 'U';
	}

	/**
	 * Short circuits this transmission line by merging the nodes at both of its ends.
	 */
	@Override
	public void shortCircuit() throws TopogiggioException {
		// Nothing happens when either end has no node.
		if (getTheNode() != null && getTheOtherNode() != null) {
			getTheNode().mergeWithNode(getTheOtherNode());
		}
	}

	@Override
	public Node otherSide(Node node) {
		if (!isALink())
			return null;
		logger.debug("line " + getKey() + " is a link: will go to other side");
		return (node == theOtherNode ? getTheNode() : getTheOtherNode());
	}

	/**
	 * Returns a key to be used as alternate id for the associated hash. Key is made up
	 * from the code name of the line and the substation (eg: ABC-BBB).
	 */
	@Override
	public String getKey() {
		return getId().split("-")[0] + "-" + getStationName();
	}

}
