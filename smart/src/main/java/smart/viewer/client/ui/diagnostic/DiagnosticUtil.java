/*
 * Renders a diagnostic explanation as HTML into the caller's SafeHtmlBuilder. Breaker reports,
 * then trip reports, then the warning report are written to a local builder. Each section gets a
 * title paragraph, and each report's elements appear as a bulleted list. The fallback message is
 * added only when no section was written. The result is wrapped in a div with class
 * diagnostic-explanation.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.dorrezo.voldemort.view.client.util.CollectionUtils;

import java.util.List;
import java.util.Map;

import smart.viewer.client.model.diagnostic.DiagnosticExplanationDTO;
import smart.viewer.client.model.diagnostic.DiagnosticExplanationReportDTO;

public class DiagnosticUtil {

	public static void buildExplanation(DiagnosticExplanationDTO explanation, SafeHtmlBuilder builder) {
		// A separate builder lets the code check whether any section was written before wrapping
		// the output in the outer div.
		SafeHtmlBuilder sb = new SafeHtmlBuilder();

		if (explanation != null) {
			Map<String, DiagnosticExplanationReportDTO> breakerReports = explanation.getBreakerReports();
			// The map is dereferenced without a null check, so getBreakerReports must return a
			// map, even if it is empty; the same holds for getTripReports below.
			if (!breakerReports.isEmpty()) {
				sb.appendHtmlConstant(formatTitle("<b>Disjuntores:</b>"));
				for (String breaker : CollectionUtils.toSortedList(breakerReports.keySet())) {
					// Each key is escaped and shown in italics in a top-aligned inline block, with
					// its element list in a second inline block beside it.
					sb.appendHtmlConstant("<div style='display:inline-block;vertical-align:top;'><i>" + SafeHtmlUtils.htmlEscape(breaker) + "</i></div>");
					sb.appendHtmlConstant("<div style='display:inline-block'>"
							+ formatList(breakerReports.get(breaker).getReportElements()) + "</div>");
					sb.appendHtmlConstant("<br>");
				}
				sb.appendHtmlConstant("<br>");
			}

			Map<String, DiagnosticExplanationReportDTO> tripReports = explanation.getTripReports();
			if (!tripReports.isEmpty()) {
				sb.appendHtmlConstant(formatTitle("<b>Proteções:</b>"));
				for (String trip : CollectionUtils.toSortedList(tripReports.keySet())) {
					sb.appendHtmlConstant("<div style='display:inline-block;vertical-align:top;'><i>" + SafeHtmlUtils.htmlEscape(trip) + "</i></div>");
					sb.appendHtmlConstant("<div style='display:inline-block'>"
							+ formatList(tripReports.get(trip).getReportElements()) + "</div>");
					sb.appendHtmlConstant("<br>");
				}
				sb.appendHtmlConstant("<br>");
			}

			DiagnosticExplanationReportDTO warningReport = explanation.getWarningReport();
			// Unlike the two maps, the warning report may be null; an empty element list also
			// skips this section.
			if ((warningReport != null) && !warningReport.getReportElements().isEmpty()) {
				sb.appendHtmlConstant(formatTitle("<b>Advertências:</b>"));
				sb.appendHtmlConstant("<div style='display:inline-block'>"
						+ formatList(warningReport.getReportElements()) + "</div>");
			}
		}

		// This is true when explanation is null or all three sections were skipped.
		if (sb.toSafeHtml().asString().isEmpty()) {
			sb.appendHtmlConstant(formatTitle("Nenhuma informação adicional."));
		}

		builder.appendHtmlConstant("<div class='diagnostic-explanation'>");
		builder.append(sb.toSafeHtml());
		builder.appendHtmlConstant("</div>");
	}

	/**
	 * The title is not escaped, so callers pass fixed markup or plain constant text.
	 */
	protected static String formatTitle(String title) {
		return "<p>" + title + "</p>";
	}

	/**
	 * Each element is escaped before going inside an li. An empty list yields an empty ul, and a
	 * null list throws.
	 */
	protected static String formatList(List<String> list) {
		String html = "<ul style='margin:0px'>";
		for (String element : list) {
			html += "<li>" + SafeHtmlUtils.htmlEscape(element) + "</li>";
		}
		html += "</ul>";
		return html;
	}

}
