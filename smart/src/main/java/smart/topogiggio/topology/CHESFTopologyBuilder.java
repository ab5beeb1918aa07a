package smart.topogiggio.topology;

import java.io.IOException;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.UnknownDeviceException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.util.StringUtil;

public abstract class CHESFTopologyBuilder extends AbstractTopologyBuilder {

	public CHESFTopologyBuilder() throws TopogiggioException, IOException {
		super();
	}

	/** Check if a string corresponds to a fictitious line
     * @param id Line ID
     * @return True if the ID corresponds to a fictitious line
     */
    public boolean isFictitiousLine(String id) {
        // String.matches needs the whole ID to match, and the pattern is compiled again on every
        // call.
        return id.matches(getFictitiousLinePattern());
    }

    /**
     * Convert a nominal voltage rating in kV to an appropriate 1-character code
     * @param   kv   kV rating
     * @return  String with the corresponding code 
     */
    public String kv2String(int kv) {
        // For example, 138 gives "3". Any unlisted rating gives "-1" rather than an exception, so
        // lookups built from it simply find nothing.
        switch (kv) {
            case 13: return "1";
            case 69: return "2";
            case 138: return "3";
            case 230: return "4";
            case 500: return "5";
            case 9: return "6";
            case 26: return "9";
            default: return "-1";
        }
    }

    /**
     * Find the bypass switch of a line
     * @param line The line element
     * @return The bypass switch, or null if not found
     */
    public Element bypassSwitchForElement(Element line) {

        // Needs an ID of at least 4 characters. For ID "04XY" at 230 kV in station S, this tries
        // "34XY-6-S" and then "44XY-6-S", looked up in the Convert instance, not in this builder.
        String name = line.getId().substring(2, 4) + "-6-" + line.getStationName();
        Element el = Convert.getInstance().getElement("3" + kv2String(line.getKV()) + name);
        
        if (el == null)
            el = Convert.getInstance().getElement("4" + kv2String(line.getKV()) + name);

        return el;
    }


    /**
     * Get a numeric code for the type of a bus: 10 for a bus, 11 for a fictitious bus
     * 
     * @param id
     * @param busType Formal bus type, e.g. FICT
     * @return The type code
     * @throws UnknownDeviceException 
     */
    public int busType(String id, String busType) throws UnknownDeviceException {
        int type = Element.TYPE_UNDEFINED;

        // Evaluated before any test, so an ID shorter than 3 characters throws even when busType
        // is "FICT". The order of precedence is: the FICT type, a leading 'B', a leading "FI",
        // then the subtype.
        char subtype = equipmentSubtype(id);
        if ("FICT".equals(busType))
            type = Element.TYPE_PHANTOM_BUS;
        else if (id.charAt(0) == 'B')
            type = Element.TYPE_BUS;
        else if (id.startsWith("FI"))
            type = Element.TYPE_PHANTOM_BUS;
        else if (!StringUtil.isOneOf(subtype, "BT"))
            throw new UnknownDeviceException("Barramento desconhecido: " + id);
        else switch(subtype) {
            case 'B': type = Element.TYPE_BUS; break;
            case 'T': type = Element.TYPE_PHANTOM_BUS; break;
        }
        return type;
    }

    /**
     * Get a numeric code for the type of a generator (7, 8 or 9)
     * 
     * @param id
     * @return The type code
     */
    public int generatorType(String id) throws UnknownDeviceException {
        int type = Element.TYPE_UNDEFINED;
        
        // The first character wins over the subtype: "Q-R-NEVES" gives 7 even though its subtype
        // is 'R'. The subtype is read only when the first character is neither Q nor G.
        if (id.charAt(0) == 'Q')
            type = Element.TYPE_STATIC_COMPENSATOR;
        else if (id.charAt(0) == 'G')
            type = Element.TYPE_GENERATOR;
        else if (!StringUtil.isOneOf(equipmentSubtype(id), "GKQ"))
            throw new UnknownDeviceException("Gerador desconhecido: " + id);
        else switch(equipmentSubtype(id)) {
            case 'G': type = Element.TYPE_GENERATOR; break;
            case 'K': type = Element.TYPE_SYNCHRONOUS_COMPENSATOR; break;
            case 'Q': type = Element.TYPE_STATIC_COMPENSATOR; break;
        }

        return type;
    }

    /** Utility routine: examine the id of a equipment device and
     * return the 1-character subtype of the equipment 
     *   Example:  "Q-R-NEVES"   --> Returns 'R'
     * @param id ID of a device
     * @return The 1-character subtype specification
     */
    public char equipmentSubtype(String id) {
        // Throws StringIndexOutOfBoundsException for IDs shorter than 3 characters.
        return id.charAt(2);
    }   

    /** Check if this line ID is a ground transformer (A-type) */
    protected boolean isGroundTransformer(String lineId) {
        // Thanks to &&, a short ID that does not start with '0' returns false without reading
        // index 2.
        return lineId.charAt(0) == '0' && lineId.charAt(2) == 'A';
    }
    
    /** Extract from-substation from a line ID */
    protected String fromSubstationId(String lineId) {
        // Uses the last '-' and the last '/'. "01A1-X/Y" gives "X" here and "Y" from
        // toSubstationId. Any '/' is assumed to come after that last '-'.
        int firstIndex = lineId.lastIndexOf("-");
        int secondIndex = lineId.lastIndexOf("/");
        if (firstIndex < 0)
            return null;
        else if (secondIndex < 0)
            return lineId.substring(firstIndex + 1);
        else 
            return lineId.substring(firstIndex + 1, secondIndex);
    }

    /** Extract to-substation from a line ID */
    protected String toSubstationId(String lineId) {
        int secondIndex = lineId.lastIndexOf("/");
        if (secondIndex < 0)
            return null;
        else 
            return lineId.substring(secondIndex + 1);
    }
    
    /** Canonicalize a transformer name */
    protected String canonicalTransformerName(String id) {
        // The first pattern needs exactly 10 characters and the second exactly 12. Both drop the
        // letter code: "ABCD-T-XYZ" and "ABCD-A/B-XYZ" both give "ABCD-XYZ".
        if (id.matches("....-[ABCPST]-..."))
            return id.substring(0, 4) + "-" + id.substring(7);
        else if (id.matches("....-[ABCPST]/[ABCPST]-..."))
            return     id.substring(0, 4) + "-" + id.substring(9);
        else
            return id;
    }
    
    /**
     * Get the ID of the substation center for a given substation
     * @param substationID Substation ID
     * @return ID of the SubstationCenter, if found
     */
    public String getSubstationCenter(String substationID)
    throws TopogiggioException {
        Element substation = Convert.getInstance().getElement(substationID);
        // Null when the substation is unknown. A found substation is assumed to have a parent.
        return substation == null ? null : substation.getParent().getId();
    }

    public boolean mustShortCircuit(String id) {
        // True if any pattern matches the whole ID. An empty list never matches.
        return StringUtil.stringMatches(id, elementsToShortCircuitList);
    }

    protected boolean skipID(String id) {
        return StringUtil.stringMatches(id, elementsToExcludeList);
    }

    protected String middleOfALineNode(String fromNodeNumber, String fromSubstationId,
            String toNodeNumber, String toSubstationId) {
        // The substation comes before the number here, unlike nodeId: ("1", "A", "2", "B") gives
        // "A-1-B-2".
        return fromSubstationId + "-" + fromNodeNumber + "-" + toSubstationId + "-" + toNodeNumber;
    }


}
