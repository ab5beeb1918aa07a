/*
 * Declares the viewer's icons as a GWT client bundle. Each method maps to the PNG named in its
 * @Source, and callers reach all of them through the one shared INSTANCE.
 */
package smart.viewer.client.ui.util.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * The viewer's icons, resolved at compile time relative to this package.
 */
public interface ViewerIcons extends ClientBundle {

	/**
	 * GWT.create produces the generated bundle implementation once, and callers share this
	 * instance instead of creating their own.
	 */
	public static final ViewerIcons INSTANCE = GWT.create(ViewerIcons.class);

	@Source("status_error.png")
	public ImageResource statusError();

	@Source("status_warning.png")
	public ImageResource statusWarning();

	@Source("status_offline.png")
	public ImageResource statusOffline();

	@Source("status_online.png")
	public ImageResource statusOnline();

	@Source("recognize_diagnostic.png")
	public ImageResource recognizeDiagnostic();

	@Source("remove_diagnostic.png")
	public ImageResource removeDiagnostic();

	@Source("history.png")
	public ImageResource history();

	@Source("unifilar_window.png")
	public ImageResource unifilarWindow();

	@Source("previous.png")
	public ImageResource previous();

	@Source("next.png")
	public ImageResource next();

	@Source("diagnostic.png")
	public ImageResource diagnostic();

	@Source("reconnect.png")
	public ImageResource reconnect();

	@Source("form.png")
	public ImageResource formImage();
}
