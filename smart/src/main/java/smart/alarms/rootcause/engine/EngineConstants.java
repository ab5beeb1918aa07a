/*
 * Holds the Prolog goal and variable names used to query cause–effect relationships, and builds
 * the directive that consults rootcause.pl.
 */
package smart.alarms.rootcause.engine;

import smart.alarms.rootcause.util.Symbols;

public class EngineConstants {
	
	public static String CAUSE_VAR = "CAUSE";
	public static String EFFECT_VAR = "EFFECT";
	
	private static String MAIN_QUERY_NAME = "analyze_relationships";
	
	public static String RELATIONSHIPS_ANALYSIS_QUERY = 
			MAIN_QUERY_NAME + Symbols.LEFT_PARENTHESIS + CAUSE_VAR + Symbols.COMMA + EFFECT_VAR + Symbols.RIGHT_PARENTHESIS + Symbols.DOT;
	
	/**
	 * The path is concatenated directly, so it must end with a separator: "out/" gives
	 * ":-consult('out/rootcause.pl').".
	 */
	public static String loadCommand(String rootCausePath){
		String out = ":-consult('";
		out += (rootCausePath + "rootcause.pl");
		out += "').";
		return out;
	}
	
}
