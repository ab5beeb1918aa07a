package smart.viewer.client.model.diagnostic;

import smart.viewer.client.ui.util.resources.ViewerStyles;

/**
 * Priorities of a diagnostic (names of the server's DiagnosticPriorityEnum), each with the style of
 * its grid row.
 */
public enum DiagnosticPriorityEnumGWT {
	NULL(ViewerStyles.DIAGNOSTIC_NULL_PRIORITY),
	LOW(ViewerStyles.DIAGNOSTIC_LOW_PRIORITY),
	NORMAL(ViewerStyles.DIAGNOSTIC_NORMAL_PRIORITY),
	HIGH(ViewerStyles.DIAGNOSTIC_HIGH_PRIORITY),
	MAX(ViewerStyles.DIAGNOSTIC_MAX_PRIORITY);

	private String style;

	private DiagnosticPriorityEnumGWT(String style) {
		this.style = style;
	}

	public String getStyle() {
		return style;
	}
}
