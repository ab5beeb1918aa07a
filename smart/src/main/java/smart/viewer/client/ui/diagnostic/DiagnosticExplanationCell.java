package smart.viewer.client.ui.diagnostic;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import smart.viewer.client.model.diagnostic.DiagnosticDTO;

/**
 * Row expander body of the diagnostic grid: the diagnostic's explanation.
 */
public class DiagnosticExplanationCell extends AbstractCell<DiagnosticDTO> {

	@Override
	public void render(Context context, DiagnosticDTO value, SafeHtmlBuilder sb) {
		DiagnosticUtil.buildExplanation(value.getExplanation(), sb);
	}
}
