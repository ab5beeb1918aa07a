/*
 * Stand-in for com.sencha.gxt.desktop.client.widget.TaskButton of the GXT 3 desktop widgets (no
 * registry serves them): the task-bar button of one window, showing its heading and icon.
 */
package com.sencha.gxt.desktop.client.widget;

import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;

public class TaskButton extends TextButton {

  private final Window window;

  public TaskButton(Window window) {
    super(window.getHeader().getText(), window.getHeader().getIcon());
    this.window = window;
  }

  public Window getWindow() {
    return window;
  }
}
