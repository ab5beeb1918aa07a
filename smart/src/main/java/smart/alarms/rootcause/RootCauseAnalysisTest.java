/*
 * Runs the root-cause chain end to end and checks the tree it logs. setUp loads the topology,
 * attaches an in-memory appender to the PrologEngine logger and creates the diagnostics converter,
 * topology converter and engine singletons with DIR; tearDown detaches the appender. Each test
 * feeds diagnostics in, either directly or through the fake updater, then cuts the logged tree out
 * of the captured text.
 */
package smart.alarms.rootcause;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

import smart.alarms.correlator.RulesCorrelator;
import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticPriorityEnum;
import smart.alarms.diagnostic.DiagnosticTypeEnum;
import smart.alarms.diagnostic.FakeDiagnosticGeneratorUpdater;
import smart.alarms.rootcause.diagnostics.DiagnosticsConverter;
import smart.alarms.rootcause.engine.PrologEngine;
import smart.alarms.rootcause.topology.TopologyConverter;
import smart.alarms.rootcause.util.FactsBuilder;
import smart.alarms.rootcause.util.Symbols;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Root cause on the sample grid, as RulesCorrelator runs it: the trip of breaker 14V1-MRG (line
 * 04V1-MRG/LGN) and, two seconds later, the blackout of LGN give the tree 14V1-MRG > LGN, logged
 * between MARK lines.
 */
public class RootCauseAnalysisTest extends TestCase {

	private static final String DIR = "target" + File.separator + "rootcause-test" + File.separator;

	private final StringWriter log = new StringWriter();

	/**
	 * The "%m%n" layout writes each message bare with a line separator, so tree() can find the
	 * markers without timestamps or levels in the way.
	 */
	private final WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);

	@Override
	protected void setUp() throws Exception {
		CalendarManager.getInstance().setSimulatedtTime(null);
		TopologyManager.getInstance(SmartModelProperties.getTopologyFilename(), true, false);
		Logger.getLogger(PrologEngine.class).addAppender(appender);
		// The converter keeps the directory of its first getInstance call; had the no-argument
		// form run first, it would have no writer and write no facts.
		DiagnosticsConverter.getInstance(DIR);
		TopologyConverter.getInstance(DIR);
		PrologEngine.getInstance(DIR);
	}

	@Override
	protected void tearDown() throws Exception {
		Logger.getLogger(PrologEngine.class).removeAppender(appender);
		super.tearDown();
	}

	public void testTripCausesBlackoutOfTheSubstationItFeeds() throws Exception {
		long t = 1425301204000L;
		// The names 14V1-MRG and LGN differ, so neither is dropped as a duplicate and the buffer
		// holds two diagnostics, enough for the knowledge base to be generated.
		String tree = analyze(diagnostic(t, "14V1-MRG", "14V1", "MRG", DiagnosticTypeEnum.DESARME),
				diagnostic(t + 2000, "LGN", "LGN", "LGN", DiagnosticTypeEnum.BLACKOUT));
		assertEquals("14V1-MRG" + Symbols.NEW_LINE + Symbols.SPACES + "LGN" + Symbols.NEW_LINE, tree);
		// File.length returns 0 for a missing file, so this also requires the topology facts to
		// have been written under DIR.
		assertTrue(new File(DIR + "topology.pl").length() > 0);
	}

	/**
	 * The fake mode's script (the server's FakeSimulator hands each line to the updater): the
	 * injected trip and blackout reach the analysis one at a time.
	 */
	public void testFakeScriptInjectsTripAndBlackout() throws Exception {
		FakeDiagnosticGeneratorUpdater updater = new FakeDiagnosticGeneratorUpdater();
		for (String line : Files.readAllLines(Paths.get("smart/src/main/resources/alarms/fake/causa-raiz-14V1-MRG.txt"))) {
			assertTrue(updater.update(line));
		}
		assertEquals("14V1-MRG" + Symbols.NEW_LINE + Symbols.SPACES + "LGN" + Symbols.NEW_LINE, tree());
	}

	public void testEmptyValue() {
		assertTrue(FactsBuilder.isEmptyValue(" "));
		assertFalse(FactsBuilder.isEmptyValue("14V1-MRG"));
	}

	private String analyze(Diagnostic... diagnostics) {
		RulesCorrelator.analyseRootCause(new LinkedList<Diagnostic>(Arrays.asList(diagnostics)));
		return tree();
	}

	private String tree() {
		String out = log.toString();
		// Starts after the first MARK and the line break that follows it and stops just before the
		// last MARK, so lines logged outside the markers are dropped while the tree keeps its
		// final line break.
		return out.substring(out.indexOf(Symbols.MARK) + Symbols.MARK.length() + Symbols.NEW_LINE.length(), out.lastIndexOf(Symbols.MARK));
	}

	private static Diagnostic diagnostic(long time, String name, String code, String substation, DiagnosticTypeEnum type) throws Exception {
		return new Diagnostic(new SmartCalendar(time), null, null, name, code, new String[] { substation }, false, DiagnosticPriorityEnum.HIGH,
				type, type.name(), null, null, new LinkedList<smart.alarms.correlator.engine.Attribute>(), new HashMap<String, String>());
	}
}
