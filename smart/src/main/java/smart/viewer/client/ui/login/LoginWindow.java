/*
 * Checks that both fields are filled, sends them to the server and, on a successful reply, hides
 * the window before passing the user to onLogged. Subclasses override onLogged to change what
 * follows sign-in.
 */
package smart.viewer.client.ui.login;

import com.dorrezo.voldemort.view.client.ui.authentication.LoginWindowLayout;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.desktop.DesktopView;

/**
 * Sign-in with login and password; the desktop starts for the user the server returns.
 */
public class LoginWindow extends LoginWindowLayout {

	public LoginWindow() {
		setHeadingText("SmartViewer");
	}

	@Override
	public boolean validateFields() {
		return hasLogin() && hasPassword();
	}

	@Override
	protected void onLogin() {
		ViewerServices.getInstance().getService().login(getLogin(), getPassword(), new ApplicationCallback<UserGWT>() {
			@Override
			public void onSuccess(UserGWT user) {
				// hide and onLogged run only on success, because no other callback method is
				// overridden here.
				hide();
				onLogged(user);
			}
		});
	}

	/**
	 * By default this starts the desktop for the returned user. ExpiredSessionWindow overrides it
	 * and only updates the application's user.
	 */
	protected void onLogged(UserGWT user) {
		DesktopView.get().start(user);
	}
}
