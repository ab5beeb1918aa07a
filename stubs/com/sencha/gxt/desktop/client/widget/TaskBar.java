/*
 * Stand-in for com.sencha.gxt.desktop.client.widget.TaskBar of the GXT 3 desktop widgets (no
 * registry serves them): a tool bar holding one TaskButton per window open on the Desktop.
 */
package com.sencha.gxt.desktop.client.widget;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

public class TaskBar extends ToolBar {

  public List<TaskButton> getButtons() {
    List<TaskButton> buttons = new ArrayList<TaskButton>();
    for (Widget widget : this) {
      if (widget instanceof TaskButton) {
        buttons.add((TaskButton) widget);
      }
    }
    return buttons;
  }
}
