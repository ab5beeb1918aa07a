package smart.viewer.client.ui.rtm;

import com.google.gwt.user.client.ui.Frame;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;

/**
 * Desktop window showing a SisRTM page (an exported PGM) at the given URL.
 */
public class RTMWindow extends DesktopWindow {

	public RTMWindow(String url, String name) {
		setHeadingText(name);
		setPixelSize(900, 600);
		Frame frame = new Frame(url);
		frame.setSize("100%", "100%");
		setWidget(frame);
	}
}
