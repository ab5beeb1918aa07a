/*
 * GWT entry point of the SmartViewer client. onModuleLoad first checks that the browser can draw
 * SVG diagrams and otherwise only shows an alert. On a capable browser it calls configure and then
 * init, so the application name, version, session-expiry, uncaught-exception and window-closing
 * handlers are all registered before the first server call. init asks the server for the logged-in
 * user and hands control to DesktopView, either to the login screen or to the desktop for that
 * user.
 */
package smart.viewer.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.dorrezo.voldemort.view.client.ui.authentication.event.ExpiredSessionEvent;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.logging.Level;

import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.desktop.DesktopView;
import smart.viewer.client.ui.login.ExpiredSessionWindow;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.util.ViewerLogger;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class SmartViewer implements EntryPoint {

	/**
	 * Static helper that shows an alert asking the user to reload the page and clear the browser
	 * cache when a newer version is available.
	 */
	public static void showVersionError() {
		AlertMessageBox d = new AlertMessageBox("Erro",
				"Favor atualizar a página, "
						+ "pois uma nova versão do sistema está disponível! Se o problema persistir, "
						+ "limpe a cache do navegador." + " <br> <br> Clique " + "<a "
						+ "href='http://www.google.com/support/accounts/bin/answer.py?hl=pt-BR&answer=32050' target='_blank'>"
						+ "aqui</a> para ver como limpar a cache do seu navegador!");
		d.show();
	}

	/**
	 * This is the entry point method.
	 */
	public void onModuleLoad() {
		// Prevent view loading if browser is smaller than minimal supported
		// version
		if (!UnifilarWidget.isCompatibleBrowserSVG()) {
			AlertMessageBox d = new AlertMessageBox("Navegador incompatível",
					"Os diagramas unifilares não podem ser visualizados em seu navegador. Utilize Chrome, Firefox ou uma versão superior ao IE9.");
			d.show();
		} else {
			this.configure();

			this.init();
		}
	}

	private void init() {
		ViewerLogger.get().log(Level.INFO, "SmartViewer module started.");

		// The callback only overrides onSuccess; a null user means no session exists, so the login
		// screen is shown instead of the desktop.
		ViewerServices.getInstance().getService().getLoggedUser(new ApplicationCallback<UserGWT>() {

			@Override
			public void onSuccess(UserGWT result) {
				if (result == null) {
					DesktopView.get().startLogin();
				} else {
					DesktopView.get().start(result);
				}
			}
		});

	}

	/**
	 * Also calls ViewerServices.getInstance() at the end only to create the service singleton
	 * before init uses it.
	 */
	private void configure() {
		Application.get().setName("SmartViewer");
		Application.get().setVersion("0.7");
		Application.get().addExpiredSessionHandler(new ExpiredSessionEvent.ExpiredSessionHandler() {
			@Override
			public void onExpiredSession(ExpiredSessionEvent event) {
				new ExpiredSessionWindow().show();
			}
		});

		// Unhandled client exceptions are logged as warnings; the stack trace is printed only in
		// development mode.
		GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {
			@Override
			public void onUncaughtException(Throwable e) {
				ViewerLogger.get().log(Level.WARNING, "Unexpected exception: " + e, e);
				if (Application.isDevelopmentMode()) {
					e.printStackTrace();
				}
			}
		});

		Window.addWindowClosingHandler(new Window.ClosingHandler() {
			@Override
			public void onWindowClosing(Window.ClosingEvent event) {
				// Setting a message makes the browser ask for confirmation before the page is
				// closed or left.
				event.setMessage("Deseja realmente sair do sistema?");
			}
		});

		// Initialize the services.
		ViewerServices.getInstance();
	}
}
