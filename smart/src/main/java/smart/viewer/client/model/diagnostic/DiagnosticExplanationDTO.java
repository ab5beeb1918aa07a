package smart.viewer.client.model.diagnostic;

import java.util.Map;

/**
 * AutoBean view of the server's smart.alarms.rest.dto.DiagnosticExplanationDTO: reports keyed by
 * breaker and by tripped equipment name, and the warnings.
 */
public interface DiagnosticExplanationDTO {

	public Map<String, DiagnosticExplanationReportDTO> getBreakerReports();

	public void setBreakerReports(Map<String, DiagnosticExplanationReportDTO> breakerReports);

	public Map<String, DiagnosticExplanationReportDTO> getTripReports();

	public void setTripReports(Map<String, DiagnosticExplanationReportDTO> tripReports);

	public DiagnosticExplanationReportDTO getWarningReport();

	public void setWarningReport(DiagnosticExplanationReportDTO warningReport);
}
