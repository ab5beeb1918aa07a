/*
 * Builds a 500 by 400 pixel modal window around the caller's text area, restyled and made
 * read-only, with one button that hides it. The constructor shows the window itself, so
 * constructing it is enough to display it.
 */
package smart.viewer.client.ui.util;

import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.TextArea;

import smart.viewer.client.ui.util.resources.ViewerStyles;

/**
 * Shows a text to be copied out of the viewer (a script, trainings, errors).
 */
public class ExportTextWindow extends Window {

	public ExportTextWindow(String title, TextArea textArea) {
		setHeadingText(title);
		setPixelSize(500, 400);
		setModal(true);
		textArea.addStyleName(ViewerStyles.GWT_TEXT_FORMAT);
		textArea.setReadOnly(true);
		setWidget(textArea);
		addButton(new TextButton("Fechar", new SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				hide();
			}
		}));
		show();
	}
}
