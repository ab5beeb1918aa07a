/*
 * Converts a diagnostic explanation into maps of report elements keyed by breaker and by tripped
 * equipment, plus one warning report. Breaker and trip reports arrive as '#'-separated strings
 * that are split into elements. Breaker elements also have their leading action letter rewritten
 * as a word.
 */
package smart.alarms.rest.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import smart.alarms.diagnostic.DiagnosticExplanation;

public class DiagnosticExplanationDTO implements Serializable {

	private static final long serialVersionUID = 1676842961107424412L;

	/**
	 * HashMap keys carry no order, so breakers and trips do not come out in the explanation's
	 * order.
	 */
	protected Map<String, DiagnosticExplanationReportDTO> breakerReports = new HashMap<String, DiagnosticExplanationReportDTO>();
	protected Map<String, DiagnosticExplanationReportDTO> tripReports = new HashMap<String, DiagnosticExplanationReportDTO>();
	protected DiagnosticExplanationReportDTO warningReport;

	public static DiagnosticExplanationDTO from(final DiagnosticExplanation explanation) {
		DiagnosticExplanationDTO dto = new DiagnosticExplanationDTO();
		for (String breaker : explanation.getBreakers()) {
			dto.getBreakerReports().put(breaker, fromBreakerReport(explanation.getBreakerReport(breaker)));
		}
		for (String trip : explanation.getTrippedEquipments()) {
			dto.getTripReports().put(trip, fromTripReport(explanation.getTrippedEquipmentReport(trip)));
		}
		// Warnings go straight to the report constructor without the '#' splitting used for the
		// other two reports.
		dto.setWarningReport(new DiagnosticExplanationReportDTO(explanation.getWarnings()));
		return dto;
	}

	private static DiagnosticExplanationReportDTO fromTripReport(final String trippedEquipmentReport) {
		// StringTokenizer skips empty tokens, so "a##b" yields ["a", "b"] and an empty report
		// yields no elements.
		StringTokenizer tokenizer = new StringTokenizer(trippedEquipmentReport, "#");
		String reportElement;
		DiagnosticExplanationReportDTO dto = new DiagnosticExplanationReportDTO();
		while (tokenizer.hasMoreTokens()) {
			reportElement = tokenizer.nextToken();
			dto.getReportElements().add(reportElement);
		}
		return dto;
	}

	private static DiagnosticExplanationReportDTO fromBreakerReport(final String breakerReport) {
		StringTokenizer tokenizer = new StringTokenizer(breakerReport, "#");
		DiagnosticExplanationReportDTO dto = new DiagnosticExplanationReportDTO();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			String reportElement = "";
			// The first character of each token encodes the breaker action: 'F' closed, 'A' opened
			if (token.charAt(0) == 'F') {
				reportElement += "Fechou";
			} else if (token.charAt(0) == 'A') {
				reportElement += "Abriu";
			}
			// Example: "F52-1" becomes "Fechou52-1" and "A52-1" becomes "Abriu52-1". Any other
			// first letter is dropped with no prefix, so "X7" becomes "7".
			reportElement += token.substring(1);
			dto.getReportElements().add(reportElement);
		}
		return dto;
	}

	public Map<String, DiagnosticExplanationReportDTO> getBreakerReports() {
		return this.breakerReports;
	}

	public void setBreakerReports(final Map<String, DiagnosticExplanationReportDTO> breakerReports) {
		this.breakerReports = breakerReports;
	}

	public Map<String, DiagnosticExplanationReportDTO> getTripReports() {
		return this.tripReports;
	}

	public void setTripReports(final Map<String, DiagnosticExplanationReportDTO> tripReports) {
		this.tripReports = tripReports;
	}

	public DiagnosticExplanationReportDTO getWarningReport() {
		return this.warningReport;
	}

	public void setWarningReport(final DiagnosticExplanationReportDTO warningReport) {
		this.warningReport = warningReport;
	}
}
