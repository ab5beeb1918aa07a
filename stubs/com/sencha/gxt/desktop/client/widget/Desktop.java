/*
 * Stand-in for com.sencha.gxt.desktop.client.widget.Desktop of the GXT 3 desktop widgets (no
 * registry serves them): a desktop area over a task bar, filling the browser window. Each window
 * activated on it gets a task button, and maximized it fills the desktop area, above the task bar;
 * minimizing hides the window and keeps its button, closing it removes both. Only the members the
 * voldemort view calls.
 */
package com.sencha.gxt.desktop.client.widget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.WindowManager;
import com.sencha.gxt.widget.core.client.container.SimpleContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.container.Viewport;
import com.sencha.gxt.widget.core.client.event.HideEvent;
import com.sencha.gxt.widget.core.client.event.MinimizeEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;

public class Desktop implements IsWidget {

  private static final int TASK_BAR_HEIGHT = 30;

  private final Viewport viewport = new Viewport();
  private final SimpleContainer desktop = new SimpleContainer();
  private final TaskBar taskBar = new TaskBar();
  private final DesktopWindowManager windowManager = new DesktopWindowManager();
  private final Set<Window> minimized = new HashSet<Window>();

  public Desktop() {
    VerticalLayoutContainer container = new VerticalLayoutContainer();
    container.add(desktop, new VerticalLayoutData(1, 1));
    container.add(taskBar, new VerticalLayoutData(1, TASK_BAR_HEIGHT));
    viewport.setWidget(container);
  }

  @Override
  public Widget asWidget() {
    return viewport;
  }

  public UIObject getDesktop() {
    return desktop;
  }

  public TaskBar getTaskBar() {
    return taskBar;
  }

  public DesktopWindowManager getWindowManager() {
    return windowManager;
  }

  /**
   * Shows the window in front of the others; the first activation adds it to the desktop.
   */
  public void activate(final Window window) {
    if (!windowManager.getWindows().contains(window)) {
      add(window);
    }
    minimized.remove(window);
    window.show();
    window.toFront();
  }

  private void add(final Window window) {
    final TaskButton button = new TaskButton(window);
    final List<HandlerRegistration> registrations = new ArrayList<HandlerRegistration>();
    button.addSelectHandler(new SelectEvent.SelectHandler() {
      @Override
      public void onSelect(SelectEvent event) {
        if (window.isVisible() && WindowManager.get().getActive() == window) {
          window.minimize();
        } else {
          activate(window);
        }
      }
    });
    registrations.add(window.addMinimizeHandler(new MinimizeEvent.MinimizeHandler() {
      @Override
      public void onMinimize(MinimizeEvent event) {
        minimized.add(window);
        window.hide();
      }
    }));
    registrations.add(window.addHideHandler(new HideEvent.HideHandler() {
      @Override
      public void onHide(HideEvent event) {
        if (!minimized.contains(window)) {
          windowManager.getWindows().remove(window);
          taskBar.remove(button);
          taskBar.forceLayout();
          for (HandlerRegistration registration : registrations) {
            registration.removeHandler();
          }
        }
      }
    }));
    windowManager.getWindows().add(window);
    window.setContainer(desktop.getElement());
    taskBar.add(button);
    taskBar.forceLayout();
  }
}
