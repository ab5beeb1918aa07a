/*
 * Device is the two-node switching element that carries a normal status, OPEN or CLOSED; its
 * doToXml turns the subtype and status into type and normalOpen attributes before the name.
 */
package smart.topogiggio.bo;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.visitor.Visitor;

public abstract class Device extends ElementTwoNodes {

	final public static String OPEN = "A";
	final public static String CLOSED = "F";

	private String normalStatus;

	public Device(int type, String id, String normalStatus, Node node1, Node node2) {
		super(type, id, node1, node2);
		this.normalStatus = normalStatus;
	}

	public String getNormalStatus() {
		return normalStatus;
	}//getNormalStatus

	@Override
	public void accept(Visitor visitor) throws TopogiggioException {
		super.accept(visitor);
		visitor.visitDevice(this);
	}//accept

	@Override
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
   String type;
   // Transfer breakers and bypass switches both map to BYPASS, both fuse subtypes map to FUSE, and
   // any unlisted subtype maps to NORMAL.
   switch (getSubType()) {
     case SUBTYPE_BREAKER_CENTRAL:
       type = "CENTRAL";
       break;
     case SUBTYPE_BREAKER_TRANSFER:
     case SUBTYPE_SWITCH_BYPASS:
       type = "BYPASS";
       break;
     case SUBTYPE_GROUND_SWITCH:
       type = "GROUND";
       break;
     case SUBTYPE_FUSE_BREAKER:
       type = "FUSE";
       break;
     case SUBTYPE_FUSE_SWITCH:
       type = "FUSE";
       break;
     default:
       type = "NORMAL";
   }//switch
   //only ids matching [12].D and ground switches keep an open normal status
   if (normalStatus.equals(Device.OPEN)  && !getId().matches("[12].D.*") && getSubType() != SUBTYPE_GROUND_SWITCH)
   	normalStatus = Device.CLOSED;
   //bypass and fuse switches are always normally open
   if (getSubType() == SUBTYPE_SWITCH_BYPASS || getSubType() == SUBTYPE_FUSE_SWITCH )
   	normalStatus = Device.OPEN;
   // The rules above overwrite normalStatus, so getNormalStatus returns the adjusted value after
   // output; e.g. an id "3XD9" stored as open is written as closed, while "1XD9" stays open.
   out.writeAttribute("normalOpen", normalStatus.equals(Device.OPEN) ? "true" : "false");
   out.writeAttribute("type", type);
	super.doToXml(out);
	}//doToXml

}//class Device
