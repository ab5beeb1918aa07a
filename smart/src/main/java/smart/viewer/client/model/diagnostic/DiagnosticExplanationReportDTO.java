package smart.viewer.client.model.diagnostic;

import java.util.List;

/**
 * AutoBean view of the server's smart.alarms.rest.dto.DiagnosticExplanationReportDTO.
 */
public interface DiagnosticExplanationReportDTO {

	public List<String> getReportElements();

	public void setReportElements(List<String> reportElements);
}
