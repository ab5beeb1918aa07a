package smart.viewer.client.ui.login;

import com.dorrezo.voldemort.view.client.util.Application;

import smart.viewer.client.model.user.UserGWT;

/**
 * Signs the user in again after the server session expired, keeping the open desktop.
 */
public class ExpiredSessionWindow extends LoginWindow {

	public ExpiredSessionWindow() {
		setHeadingText("Sessão expirada");
		if (Application.get().getUser() != null) {
			loginField.setValue(Application.get().getUser().getLogin());
		}
	}

	@Override
	protected void onLogged(UserGWT user) {
		Application.get().setUser(user);
	}
}
