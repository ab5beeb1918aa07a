/*
 * Builds the viewer's desktop once a user is known. The desktop is kept as one lazily created
 * instance. init puts a start button in front of the task bar with a menu made for that user. Each
 * menu entry is a Command that addItem wires to the item's selection event. The sign-out entry
 * calls the RPC logout and reloads the page once the server answers.
 */
package smart.viewer.client.ui.desktop;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window.Location;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.dorrezo.voldemort.view.client.ui.desktop.AbstractDesktopView;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.model.user.UserTypeGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.diagnostic.DiagnosticHistoricWindow;
import smart.viewer.client.ui.login.LoginWindow;
import smart.viewer.client.ui.snapshot.SnapshotOptionsWindow;
import smart.viewer.client.ui.treinament.TreinamentSearchWindow;
import smart.viewer.client.ui.unifilar.UnifilarWindow;
import smart.viewer.client.ui.user.ChangePasswordUserForm;
import smart.viewer.client.ui.user.CreateUserForm;
import smart.viewer.client.ui.util.AboutWindow;
import smart.viewer.client.ui.util.resources.ViewerIcons;

/**
 * The viewer's desktop: a start menu on the task bar opens the diagram window, the trainings,
 * the diagnostic history, the snapshots, the user forms and About, and signs out.
 */
public class DesktopView extends AbstractDesktopView<UserGWT> {

	/**
	 * Shared by every caller of get(); GWT client code runs on one thread, so the null check in
	 * get() needs no locking.
	 */
	private static DesktopView instance;

	public static DesktopView get() {
		if (instance == null) {
			instance = new DesktopView();
		}
		return instance;
	}

	/**
	 * Showing the login window is the only step here; the desktop itself is set up later through
	 * init with the signed-in user.
	 */
	public void startLogin() {
		new LoginWindow().show();
	}

	@Override
	protected void init(UserGWT user) {
		TextButton startButton = new TextButton("Iniciar");
		// The menu is built once, from the user passed in, so the admin entry depends on that
		// user's type at this point.
		startButton.setMenu(createMenu(user));
		// Index 0 puts the start button before anything already on the task bar.
		desktop.getTaskBar().insert(startButton, 0);
	}

	private Menu createMenu(UserGWT user) {
		Menu menu = new Menu();
		addItem(menu, "Unifilar", ViewerIcons.INSTANCE.unifilarWindow(), new Command() {
			public void execute() {
				new UnifilarWindow().openInDesktop();
			}
		});
		addItem(menu, "Treinamentos", null, new Command() {
			public void execute() {
				new TreinamentSearchWindow().openInDesktop();
			}
		});
		addItem(menu, "Histórico de Diagnósticos", ViewerIcons.INSTANCE.history(), new Command() {
			public void execute() {
				new DiagnosticHistoricWindow().openInDesktop();
			}
		});
		addItem(menu, "Snapshots", null, new Command() {
			public void execute() {
				new SnapshotOptionsWindow();
			}
		});
		menu.add(new SeparatorMenuItem());
		// Only ADMIN users get the user-registration entry; the other entries appear for every
		// user.
		if (user.getUserType() == UserTypeGWT.ADMIN) {
			addItem(menu, "Cadastrar Usuário", ViewerIcons.INSTANCE.formImage(), new Command() {
				public void execute() {
					new CreateUserForm() {
						@Override
						public void action_button_ok() {
						}
					};
				}
			});
		}
		addItem(menu, "Alterar Senha", null, new Command() {
			public void execute() {
				new ChangePasswordUserForm();
			}
		});
		addItem(menu, "Sobre", null, new Command() {
			public void execute() {
				// The version shown comes from the shared Application object at the moment the
				// item is clicked.
				new AboutWindow(Application.get().getVersion()).show();
			}
		});
		addItem(menu, "Sair", null, new Command() {
			public void execute() {
				logout();
			}
		});
		return menu;
	}

	/**
	 * icon may be null, as several entries above pass no image; command is final so the anonymous
	 * handler can run it on each selection.
	 */
	private void addItem(Menu menu, String text, ImageResource icon, final Command command) {
		MenuItem item = new MenuItem(text, icon);
		item.addSelectionHandler(new SelectionHandler<Item>() {
			@Override
			public void onSelection(SelectionEvent<Item> event) {
				command.execute();
			}
		});
		menu.add(item);
	}

	/**
	 * The page is loaded again after the server drops the session, so no window or client of
	 * the signed-out user stays open.
	 */
	private void logout() {
		// Only onSuccess is overridden here, so nothing in this method reacts to a failed logout.
		ViewerServices.getInstance().getService().logout(new ApplicationCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				Location.reload();
			}
		});
	}
}
