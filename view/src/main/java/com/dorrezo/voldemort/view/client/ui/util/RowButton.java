/*
 * A full-width, thin table row acting as a button: hover toggles a highlight style, a right click
 * opens the optional menu at the pointer, and a left click fires selection on a default menu item.
 * The default is the explicit item if given, otherwise the menu's first entry.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlexTable;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public class RowButton extends FlexTable {

    protected Menu menu;

    protected MenuItem defaultMenuItem;

    public RowButton() {
        this(null);
    }

    public RowButton(Menu menu) {
        this(menu, null);
    }

    public RowButton(Menu menu, MenuItem defaultMenuItem) {
        super();
        this.menu = menu;
        this.defaultMenuItem = defaultMenuItem;
        setWidth("100%");
        setStyleName(ApplicationCssStyles.INSTANCE.applicationCss().rowButton());

        getFlexCellFormatter().setWidth(0, 0, "100%");
        // The single cell spans the full width and has a fixed height of 6.
        getFlexCellFormatter().setHeight(0, 0, "6");

        // Sinking these events is what makes the browser deliver them to onBrowserEvent; other
        // event types are ignored.
        sinkEvents(Event.ONCONTEXTMENU | Event.ONCLICK | Event.ONMOUSEOVER | Event.ONMOUSEOUT);
        setTitle(ApplicationMessages.INSTANCE.rowButtonTooltip());
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuItem getDefaultMenuItem() {
        return defaultMenuItem;
    }

    @Override
    public void onBrowserEvent(Event event) {
        if (DOM.eventGetType(event) == Event.ONCLICK) {
            onClick();

        } else if (DOM.eventGetType(event) == Event.ONCONTEXTMENU) {
            onContextMenu(event);
        } else if (DOM.eventGetType(event) == Event.ONMOUSEOVER) {
            onMouseOver();
        } else if (DOM.eventGetType(event) == Event.ONMOUSEOUT) {
            onMouseOut();
        }
    }

    protected void onMouseOut() {
        removeStyleName(ApplicationCssStyles.INSTANCE.applicationCss().selectedRow());
    }

    protected void onMouseOver() {
        addStyleName(ApplicationCssStyles.INSTANCE.applicationCss().selectedRow());
    }

    protected void onContextMenu(Event event) {
        // Blocks the browser's own context menu and keeps the event from reaching parent widgets,
        // even when there is no menu to show.
        event.preventDefault();
        event.stopPropagation();
        Menu menu = getMenu();
        if (menu != null) {
            menu.showAt(event.getClientX(), event.getClientY());
        }
    }

    /**
     * The menu's first widget is cast to MenuItem, so this fallback requires that first entry to
     * be a MenuItem. With no default item and an empty or missing menu, a click does nothing.
     */
    protected void onClick() {
        MenuItem defaultOption = defaultMenuItem;
        if (defaultOption == null) {
            Menu menu = getMenu();
            if (menu != null && menu.getWidgetCount() > 0) {
                defaultOption = (MenuItem)menu.getWidget(0);
            }
        }

        if (defaultOption != null) {
            // Firing with the item as both source and selected item runs that item's selection
            // handlers as if the user had chosen it.
            SelectionEvent.fire(defaultOption, defaultOption);
        }
    }
}
