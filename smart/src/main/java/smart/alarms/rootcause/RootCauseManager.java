/*
 * Keeps public static, reassignable path strings for a topology XML input, a topology .pl output
 * and diagnostic facts. It also has a root-cause entry point that takes diagnostics and an output
 * prefix path.
 */
package smart.alarms.rootcause;

import java.util.List;

import smart.alarms.diagnostic.Diagnostic;

public class RootCauseManager {
	public static String XMLTopologyPath="/Users/jdoe/Documents/Company/Smart/smart3/model/src/main/resources/topology_new.xml";
	public static String PLTopologyOutPath="/topology.pl";
	public static String DiagFactsPath="/diags.pl";
	public static void runRootCauseAnalysis(List<Diagnostic> diagnostics, String outputPrefixPath) {
	}
}
