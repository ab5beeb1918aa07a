/*
 * Turns batches of Diagnostic objects into fact files written through a RootCauseWriter, one
 * section per fact kind, each led by a comment line. A single shared instance keeps a buffer. Each
 * call to generateKnowledgeBase merges or replaces that buffer with the incoming batch and drops
 * entries with a repeated equipment name. Then, if a writer exists and at least two diagnostics
 * remain, it writes every section in a fixed order. The private add methods all read the same
 * buffer, so they depend on addDiagnostics having run first.
 */
package smart.alarms.rootcause.diagnostics;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticTypeEnum;
import smart.alarms.rootcause.util.RootCauseWriter;
import smart.alarms.rootcause.util.Symbols;

public class DiagnosticsConverter {
	private static Logger logger = Logger.getLogger(DiagnosticsConverter.class);
	private List<Diagnostic> diagnostics;
	private RootCauseWriter diagWriter;
	/**
	 * Created lazily by whichever getInstance overload runs first; the other overload then returns
	 * that same object, so the directory argument only counts on the very first call.
	 */
	private static DiagnosticsConverter converter;
	/**
	 * Compared against the absolute difference of two getTime() values in isOnTheInterval.
	 */
	private static int MIN = 60000;

	/**
	 * The writer targets diagFactsPath, built by getInstance as the directory plus
	 * "diagnostics.pl".
	 */
	private DiagnosticsConverter(String diagFactsPath) {
		diagnostics = new LinkedList<Diagnostic>();
		diagWriter = new RootCauseWriter(diagFactsPath);
	}
	
	/**
	 * Leaves diagWriter null, so generateKnowledgeBase on this instance buffers diagnostics but
	 * never writes.
	 */
	private DiagnosticsConverter() {
		diagnostics = new LinkedList<Diagnostic>();
	}
	
	public static DiagnosticsConverter getInstance(String diagFactsDir) {
		if (converter == null) {
			converter = new DiagnosticsConverter(diagFactsDir + File.separator + "diagnostics.pl");
		}
		return converter;
	}
	
	public static DiagnosticsConverter getInstance() {
		if (converter == null) {
			converter = new DiagnosticsConverter();
		}
		return converter;
	}

	/**
	 * Returns the live buffer, not a copy, so callers that change it change what the next
	 * generation writes.
	 */
	public List<Diagnostic> getBufferedDiagnostics() {
		return diagnostics;
	}
	
	public void setOccurrence(List<Diagnostic> occurrence){
		this.diagnostics = occurrence;
	}

	private RootCauseWriter getDiagWriter() {
		return diagWriter;
	}

	private void addDiagnosticID() {
		this.getDiagWriter().writeComment(
				DiagnosticPLFactEnum.ID.getTitle());
		List<List<String>> ids = new LinkedList<List<String>>();
		
		for (Diagnostic diagnostic : this.getBufferedDiagnostics()) {
			ids.add(Arrays.asList(new String[] { diagnostic.getUUID() }));
		}
		
		this.getDiagWriter().writeFacts(
				DiagnosticPLFactEnum.ID.getFactName(), ids);
	}

	private void addDiagnosticInstant() {
		this.getDiagWriter().writeComment(
				DiagnosticPLFactEnum.INSTANT.getTitle());
		List<List<String>> instants = new LinkedList<List<String>>();
		
		for (Diagnostic diagnostic : this.getBufferedDiagnostics()) {
			// Diagnostics without a calendar get no row here but still appear in every other
			// section.
			if (diagnostic.getCalendar() != null)
				instants.add(Arrays.asList(new String[] {
					diagnostic.getUUID(), diagnostic.getCalendar().getTime() + "" }));
		}
		this.getDiagWriter().writeFacts(
				DiagnosticPLFactEnum.INSTANT.getFactName(),
				instants);
	}
	
	private void addDiagnosticSOEInstant() {
		this.getDiagWriter().writeComment(
				DiagnosticPLFactEnum.SOE_INSTANT.getTitle());
		List<List<String>> instants = new LinkedList<List<String>>();
		
		for (Diagnostic diagnostic : this.getBufferedDiagnostics()) {
			if (diagnostic.getCalendarFromRTU() != null)
				instants.add(Arrays.asList(new String[] {
					diagnostic.getUUID(), diagnostic.getCalendarFromRTU().getTime() + "" }));
		}
		this.getDiagWriter().writeFacts(
				DiagnosticPLFactEnum.SOE_INSTANT.getFactName(),
				instants);
	}
	
	
	private void addDiagnosticALRInstant() {
		this.getDiagWriter().writeComment(
				DiagnosticPLFactEnum.ALR_INSTANT.getTitle());
		List<List<String>> instants = new LinkedList<List<String>>();
		
		for (Diagnostic diagnostic : this.getBufferedDiagnostics()) {
			if (diagnostic.getCalendarFromFirstEvent() != null)
				instants.add(Arrays.asList(new String[] {
					diagnostic.getUUID(), diagnostic.getCalendarFromFirstEvent().getTime() + "" }));
		}
		this.getDiagWriter().writeFacts(
				DiagnosticPLFactEnum.ALR_INSTANT.getFactName(),
				instants);
	}

	private void addDiagnosticEquipment() {
		this.getDiagWriter().writeComment(
				DiagnosticPLFactEnum.EQUIPMENT.getTitle());
		List<List<String>> equips = new LinkedList<List<String>>();
		
		for (Diagnostic diagnostic : this.getBufferedDiagnostics()) {
			List <String> values;
			// A blackout row holds only the substation; any other type is keyed as
			// code-substation, e.g. code "DJ1" and substation "SE2" give "DJ1-SE2".
			if (diagnostic.getType() == DiagnosticTypeEnum.BLACKOUT)
				values = Arrays.asList(new String[] { 
					diagnostic.getUUID(), diagnostic.getSubstation()
				});
			else 
				values = Arrays.asList(new String[] {
					diagnostic.getUUID(), diagnostic.getEquipmentCode() + "-" + diagnostic.getSubstation() });
			
			equips.add(values);
		}
		this.getDiagWriter().writeFacts(
				DiagnosticPLFactEnum.EQUIPMENT.getFactName(), equips);
	}

	private void addDiagnosticSubstation() {
		this.getDiagWriter().writeComment(
				DiagnosticPLFactEnum.SUBSTATION.getTitle());
		List<List<String>> subs = new LinkedList<List<String>>();
		for (Diagnostic diagnostic: this.getBufferedDiagnostics()) {
			// Writes one row per substation of the diagnostic, so a diagnostic with an empty
			// substation list adds nothing.
			for (String se: diagnostic.getSubstations()) {
				subs.add(Arrays.asList(new String[] { diagnostic.getUUID(), se}));
			}
		}
		this.getDiagWriter().writeFacts(
				DiagnosticPLFactEnum.SUBSTATION.getFactName(), subs);
	}
	
	private void addDiagnosticTerminals() {
		this.getDiagWriter().writeComment(
				DiagnosticPLFactEnum.TERMINAL.getTitle());
		List<List<String>> subs = new LinkedList<List<String>>();
		// This seeded row means the terminal fact always has at least one entry, even when no
		// diagnostic has a trip terminal.
		subs.add(Arrays.asList(new String[] { "0","VAZIO"}));
		for (Diagnostic diagnostic: this.getBufferedDiagnostics()) {
			if (diagnostic.getDesarmeTerminal()!=null) {
				subs.add(Arrays.asList(new String[] { diagnostic.getUUID(), diagnostic.getDesarmeTerminal()}));
			}
		}
		this.getDiagWriter().writeFacts(
				DiagnosticPLFactEnum.TERMINAL.getFactName(), subs);
	}

	private void addDiagnosticType() {
		List<List<String>> diags = new LinkedList<List<String>>();
		// Uses a single list for both facts: each pass seeds a "0" row, adds the UUIDs whose type
		// name matches the fact name case-insensitively, writes the rows, then clears the list so
		// the next fact starts empty.
		for (DiagnosticPLFactEnum fact: new DiagnosticPLFactEnum[] { DiagnosticPLFactEnum.DESARME, DiagnosticPLFactEnum.BLACKOUT}) {
			diags.add(Arrays.asList(new String[] {"0"}));
			this.getDiagWriter().writeComment(fact.getTitle());
			for (Diagnostic diagnostic: this.getBufferedDiagnostics()) {
				if (diagnostic.getType().name().equalsIgnoreCase(fact.name())) {
					diags.add(Arrays.asList(new String[] { diagnostic.getUUID() }));
				}
			}
			this.getDiagWriter().writeFacts(fact.getFactName(), diags);
			// Clearing only after writeFacts keeps DESARME rows out of the BLACKOUT section.
			diags.clear();
		}
	}
	
	private void addVariables() {
		List<List<String>> variables = new LinkedList<List<String>>();
		
		for (DiagnosticPLFactEnum variable: DiagnosticPLFactEnum.getVariables()) {
			// Every variable fact is seeded with the row "0","VAZIO" before any real values are
			// added, so it is never empty.
			variables.add(Arrays.asList(new String[]{ "0", "VAZIO"}));
			
			this.getDiagWriter().writeComment(variable.getTitle());
			
			for (Diagnostic diagnostic: this.getBufferedDiagnostics()) {
				//DJS_COM_FALHA pode ter varios valores separados por Symbols.LEFT_BAR
				if (variable == DiagnosticPLFactEnum.DJS_COM_FALHA) {
					List<String> values = processValue(diagnostic.getVariables().get(variable.name()));
					for (String value: values) {
						// Empty pieces from the split, such as one before a leading separator, are
						// skipped here.
						if (value != null && !value.equals(""))
							variables.add(Arrays.asList(new String[] {diagnostic.getUUID(), value}));
					}
				} else {
					String value = diagnostic.getVariables().get(variable.name());
					if (value != null && !value.equals(""))
						variables.add(Arrays.asList(new String[] {diagnostic.getUUID(), value}));
				}
			}
			this.getDiagWriter().writeFacts(variable.getFactName(), variables);
			// Same reuse-and-clear pattern as addDiagnosticType, so rows from one variable never
			// leak into the next.
			variables.clear();
		}
	}
	
	/**
	 * A null value gives an empty list, a value containing Symbols.LEFT_BAR is split on it, and
	 * any other value becomes a one-element list; String.split drops trailing empty pieces but
	 * keeps leading ones.
	 */
	private List<String> processValue(String value) {
		if (value == null)
			return new LinkedList<String>();
		if (value != null && value.contains(Symbols.LEFT_BAR)){
			return Arrays.asList(value.split(Symbols.LEFT_BAR));
		} else {
			return Arrays.asList(new String[]{ value});
		}
	}

	private void addAttributes() {
		List<List<String>> atts = new LinkedList<List<String>>();
		
		for (DiagnosticPLFactEnum att: DiagnosticPLFactEnum.getAttributes()) {
			atts.add(Arrays.asList(new String[]{ "0"}));
			
			this.getDiagWriter().writeComment(att.getTitle());
			
			for (Diagnostic diagnostic: this.getBufferedDiagnostics()) {
				// Attribute names match enum names case-insensitively, and each attribute fact is
				// seeded with a "0" row like the other sections.
				if (containsAtt(diagnostic.getAttributes(), att.name())) {
					atts.add(Arrays.asList(new String[] { diagnostic.getUUID()}));
				}
			}
			
			this.getDiagWriter().writeFacts(att.getFactName(), atts);
			atts.clear();
		}
	}
	
	private boolean containsAtt(List<String> atts, String att) {
		for (String attribute: atts) {
			if (attribute.equalsIgnoreCase(att)) {
				return true;
			}
		}
		return false;
	}
	
	public void generateKnowledgeBase(List<Diagnostic> diagnostics){
		this.addDiagnostics(diagnostics);
		// Both conditions are checked after merging, so a batch of one diagnostic can still be
		// written if it joins a buffer that already holds others.
		boolean mustGenerate = (!this.isNullWriter()) && (this.getBufferedDiagnostics().size() >= 2);
		
		if (!mustGenerate){
			return;
		}
		
		logger.info("Generating Diagnostic Base ...");
		
		Date beginDate = new Date();

		// Called before any section is written, and the section order below is the order in which
		// facts appear in the output.
		this.diagWriter.updateFile();
		this.addDiagnosticID();
		this.addDiagnosticType();
		this.addDiagnosticInstant();
		this.addDiagnosticSOEInstant();
		this.addDiagnosticALRInstant();
		this.addDiagnosticEquipment();
		this.addDiagnosticSubstation();
		this.addDiagnosticTerminals();
		this.addAttributes();
		this.addVariables();
		
		Date endDate = new Date();
		// Integer division truncates to whole seconds, so a 1500 ms run logs 1s.
		long totalTime = (endDate.getTime() - beginDate.getTime()) / 1000;
		
		logger.info("Diagnostic Base Generated: " + totalTime + "s!");
	}
	
	private boolean isNullWriter(){
		if (this.diagWriter == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Any incoming diagnostic within MIN (60000, in the units getTime() returns here) of any
	 * buffered one makes the whole batch join the buffer. Pairs where either diagnostic has no
	 * calendar are not compared.
	 */
	private boolean isOnTheInterval(List<Diagnostic> diagnostics){
		long timeDifference = 0L; 
		for (Diagnostic entryDiag: diagnostics){
			for (Diagnostic bufferedDiag: this.diagnostics){
				if (entryDiag.getCalendar() == null || bufferedDiag.getCalendar() == null)
					continue;
				timeDifference = Math.abs(entryDiag.getCalendar().getTime() - bufferedDiag.getCalendar().getTime());
				if (timeDifference <= MIN){
					return true;
				}
			}
		}
		return false;
	}
	
	private void addDiagnostics(List<Diagnostic> diagnostics){
		// When no pair falls inside the window, including when the buffer is empty, the incoming
		// list object itself becomes the buffer, so later merges add to the caller's list.
		if (isOnTheInterval(diagnostics)){
			this.diagnostics.addAll(diagnostics);
		} else {
			this.diagnostics = diagnostics;
		}
		
		// Deduplication runs after every merge, so the buffer never holds two diagnostics with the
		// same non-null equipment name.
		this.diagnostics = removeRepeatedDiagnotics(this.diagnostics);
	}
	
	/* Remove os diagnosticos repetidos de uma lista*/
	private List<Diagnostic> removeRepeatedDiagnotics(List<Diagnostic> diagnostics){
		// Sorts the given list in place by Diagnostic's natural order, so on ties the entry that
		// sorts first is the one kept.
		Collections.sort(diagnostics);
		List<Diagnostic> aux = new LinkedList<Diagnostic>();
		
		for (Diagnostic d: diagnostics){
			if (!containsDiagnostic(aux, d)){
				// Diagnostics whose equipment name is null never match anything, so all of them
				// are kept.
				aux.add(d);
			}
		}
		return aux;
	}
	
	private boolean containsDiagnostic(List<Diagnostic> diagnostics, Diagnostic diag){
		
		// A linear scan of the kept list, which makes deduplication quadratic in the buffer size.
		for (Diagnostic d: diagnostics){
			if (d.getEquipmentName() != null && diag.getEquipmentName() != null)
				if (d.getEquipmentName().equals(diag.getEquipmentName())){
					return true;
				}
		}
		return false;
	}
}
