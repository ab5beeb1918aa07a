package smart.viewer.client.ui.unifilar.realtime;

/**
 * Told when the user navigates to another screen.
 */
public interface NavigatorToolbarListener {

	void navigationChanged(NavigatorToolbarElement element);

}
