/*
 * Builds a GXT desktop, binds it to the logged-in user and keeps it in step with desktop windows
 * through the application event bus. The constructor registers an open handler that activates and
 * centers a window, and an update handler that copies a window's header onto its task button.
 * close removes both registrations, hides every window and detaches the desktop. start creates the
 * desktop, sets the application user, then calls the subclass init, and openWindow expects the
 * desktop that start creates.
 */
package com.dorrezo.voldemort.view.client.ui.desktop;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.UIObject;
import com.sencha.gxt.desktop.client.widget.Desktop;
import com.sencha.gxt.desktop.client.widget.TaskButton;
import com.sencha.gxt.widget.core.client.Window;
import com.dorrezo.voldemort.view.client.model.authentication.Authenticable;
import com.dorrezo.voldemort.view.client.ui.desktop.event.DesktopWindowOpenedEvent;
import com.dorrezo.voldemort.view.client.ui.desktop.event.DesktopWindowUpdatedEvent;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;
import com.dorrezo.voldemort.view.client.util.Application;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Base for desktop views. Its constructor registers window handlers on the application-wide bus,
 * so every instance reacts to window open and update events until it is closed.
 */
public abstract class AbstractDesktopView<T extends Authenticable> implements DesktopWindowOpenedEvent.HasDesktopWindowOpenedEvents, DesktopWindowUpdatedEvent.HasDesktopWindowUpdatedEvents {

	/**
	 * Assigned by createDesktop, so it is null until start runs.
	 */
	protected Desktop desktop;

	/**
	 * Kept so close can remove the handler; otherwise a closed view would keep reacting to bus
	 * events.
	 */
	private HandlerRegistration windowOpenedRegistration;

	private HandlerRegistration windowUpdatedRegistration;

	public AbstractDesktopView() {
		windowOpenedRegistration = this.addDesktopWindowOpenedHandler(new DesktopWindowOpenedEvent.DesktopWindowOpenedHandler() {

			@Override
			public void onOpen(DesktopWindowOpenedEvent event) {
				openWindow(event.getWindow());                
			}
		});
		windowUpdatedRegistration = this.addDesktopWindowUpdatedHandler(new DesktopWindowUpdatedEvent.DesktopWindowUpdatedHandler() {

			@Override
			public void onUpdate(DesktopWindowUpdatedEvent event) {
				updateTaskButton(event.getWindow());                
			}
		});
		// Styles the root panel itself, independently of the desktop that start creates later.
		setCssStyles();
	}

	@Override
	public HandlerRegistration addDesktopWindowUpdatedHandler(DesktopWindowUpdatedEvent.DesktopWindowUpdatedHandler handler) {
		return Application.get().addHandler(DesktopWindowUpdatedEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addDesktopWindowOpenedHandler(DesktopWindowOpenedEvent.DesktopWindowOpenedHandler handler) {
		return Application.get().addHandler(DesktopWindowOpenedEvent.getType(), handler);
	}

	public void close() {
		windowOpenedRegistration.removeHandler();
		windowUpdatedRegistration.removeHandler();
		for (Window window : getWindows()) {
			window.hide();
		}
		RootPanel.get().remove(desktop);
	}

	public List<Window> getWindows() {
		// Copies into a new list, so callers such as close iterate a snapshot rather than the
		// window manager's own collection.
		LinkedList<Window> windows = new LinkedList<Window>();
		for (Window window : desktop.getWindowManager().getWindows()) {
			windows.add(window);
		}
		return windows;
	}

	public void start(T authenticable) {
		// Done first so the subclass's init finds the desktop in place and the user already
		// stored.
		createDesktop();
		Application.get().setUser(authenticable);
		init(authenticable);
	}

	protected abstract void init(T authenticable);

	protected void openWindow(Window window) {
		desktop.activate(window);
		// Centers the window only if activating it left it visible and not maximized (a maximized
		// window keeps the desktop area, above the task bar).
		if (window.isVisible() && !window.isMaximized()) {
			window.center();
		}
	}

	protected void updateTaskButton(Window window) {
		if (desktop == null) {
			return;
		}
		for (TaskButton taskButton : desktop.getTaskBar().getButtons()) {
			// Buttons are matched to the window by identity, and each match gets the header's
			// current text and icon.
			if (taskButton.getWindow() == window) {
				taskButton.setText(window.getHeader().getText());
				taskButton.setIcon(window.getHeader().getIcon());
				// a longer or shorter text moves the buttons after it
				desktop.getTaskBar().forceLayout();
			}
		}
	}

	protected void createDesktop() {
		desktop = new Desktop();
		addDesktopStyles(desktop.getDesktop());
		// setStyleName replaces any style names already on the task bar with the taskbar style.
		desktop.getTaskBar().setStyleName(ApplicationCssStyles.INSTANCE.applicationCss().taskbar());
		RootPanel.get().add(desktop);
	}

	protected void setCssStyles() {
		addDesktopStyles(RootPanel.get());
	}

	protected void addDesktopStyles(UIObject object) {
		addStyles(object, getDesktopStyles());
	}

	protected void addStyles(UIObject object, Collection<String> styles) {
		for (String style : styles) {
			object.addStyleName(style);
		}
	}

	/**
	 * Subclasses may override this to add styles; the list is applied both to the root panel and
	 * to the desktop element.
	 */
	protected Collection<String> getDesktopStyles() {
		return Arrays.asList(
				ApplicationCssStyles.INSTANCE.applicationCss().desktop()
				);
	}
}
