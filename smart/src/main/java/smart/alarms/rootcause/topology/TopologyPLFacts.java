/*
 * Defines the string constants that name grid element kinds and the relations between them, so
 * that code building or querying topology facts shares one spelling for each. It holds no state
 * and no methods, and every value is a compile-time constant inlined at each use.
 */
package smart.alarms.rootcause.topology;

public class TopologyPLFacts {
	/**
	 * Element kinds run from here through the power transformer; each value is a short lowercase
	 * token, not the constant's name.
	 */
	public static final String REGIONAL = "region"; 
	public static final String SUBSTATION = "se";
	public static final String BUSBAR = "busbar";	
	public static final String SWITCH = "switch";
	public static final String BREAKER = "breaker";
	public static final String GENERATOR = "generator";
	/**
	 * Compare against this constant rather than typing its text, which is not spelled like the
	 * constant's name.
	 */
	public static final String REACTOR = "reator";
	public static final String STATIC_COMPENSATOR = "static_compensator";
	public static final String SYNCHRONOUS_COMPENSATOR = "synchronous_compensator";
	public static final String CAPACITOR_BANK = "capacitor_bank";
	public static final String TRANSMISSION_LINE = "line";
	public static final String TRANSMISSION_LINE_SEGMENT = "segment_line";
	public static final String TRANSFORMER_WINDING = "transformer_winding";
	public static final String GROUND_TRANSFORMER = "ground_transformer";
	public static final String POWER_TRANSFORMER = "power_transformer";

	/**
	 * Relation names start here; several join two kind tokens, e.g. REGIONAL "region" plus
	 * SUBSTATION "se" gives "region_se".
	 */
	public static final String REGION_SE = "region_se";
	public static final String SE_NEIGHBOR = "se_neighbor";
	/**
	 * The token order here is reversed from the constant's name.
	 */
	public static final String EQUIPMENT_SE = "se_equipment";
	public static final String BUSBAR_BREAKER = "busbar_breaker";
	public static final String TRAFO_BUSBAR = "trafo_busbar";
	public static final String LINE_BUSBAR = "line_busbar";
	public static final String LINE_BREAKER = "line_breaker";
	public static final String LINE_BYPASS_BREAKER = "line_bypass_breaker";
	public static final String TRANSFORMER_WINDING_BREAKER= "transformer_winding_breaker";
	public static final String TRANSFORMER_WINDING_BYPASS_BREAKER = "transformer_winding_bypass_breaker";
	public static final String TRANSFORMER_WINDING_SWITCH = "transformer_winding_switch";
	public static final String GROUND_TRANSFORMER_BREAKER = "ground_transformer_breaker";
	public static final String GROUND_TRANSFORMER_SWITCH = "ground_transformer_switch";
	/**
	 * CONNECTED and CONNECTED_SES are distinct strings, so a match on one never matches the other.
	 */
	public static final String CONNECTED = "connected";
	public static final String CONNECTED_SES = "connected_ses";

}
