package smart.viewer.client.ui.rtm;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.NamedFrame;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;

/**
 * Desktop window showing a SisRTM page (an exported PGM): the parameters of the given URL, login
 * and password among them, are posted as a form into the window's frame, so they travel in the
 * request's body and not in an address.
 */
public class RTMWindow extends DesktopWindow {

	private final FormPanel form;

	public RTMWindow(String url, String name) {
		setHeadingText(name);
		setPixelSize(900, 600);
		NamedFrame frame = new NamedFrame(Document.get().createUniqueId());
		frame.setSize("100%", "100%");
		form = new FormPanel(frame);
		form.setMethod(FormPanel.METHOD_POST);
		form.setAction(url.substring(0, url.indexOf('?')));
		FlowPanel fields = new FlowPanel();
		for (String parameter : url.substring(url.indexOf('?') + 1).split("&")) {
			fields.add(new Hidden(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1)));
		}
		form.setWidget(fields);
		FlowPanel panel = new FlowPanel();
		panel.setSize("100%", "100%");
		panel.add(form);
		panel.add(frame);
		setWidget(panel);
	}

	/**
	 * Posts on every attach, as a frame put back in the page (the window restored) loads again.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		form.submit();
	}
}
