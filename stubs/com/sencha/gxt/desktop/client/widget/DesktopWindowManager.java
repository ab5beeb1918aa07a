/*
 * Stand-in for the window manager of the GXT 3 desktop widgets (no registry serves them): the
 * windows open on a Desktop, minimized ones included, in the order they were opened.
 */
package com.sencha.gxt.desktop.client.widget;

import java.util.ArrayList;
import java.util.List;

import com.sencha.gxt.widget.core.client.Window;

public class DesktopWindowManager {

  private final List<Window> windows = new ArrayList<Window>();

  public List<Window> getWindows() {
    return windows;
  }
}
