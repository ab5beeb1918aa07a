/*
 * A fixed-size, closable info box that shows the given version centred under the product name.
 */
package smart.viewer.client.ui.util;

import com.dorrezo.voldemort.view.client.ui.util.InfoMessageBox;

public class AboutWindow extends InfoMessageBox {
	
	public AboutWindow(String version) {
		super("Viewer", "<div align='center'><b>Smart Viewer</b><br><br>Versão: " + version
				+ "<br></div>");
		setMaximizable(false);
		setResizable(false);
		setClosable(true);
	}
}
