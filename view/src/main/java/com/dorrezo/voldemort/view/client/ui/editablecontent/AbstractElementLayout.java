/*
 * Shows one body widget per display mode in a card container, with optional top and bottom widgets
 * stacked around it. The subclass builds each mode's widget through buildLayout, and the results
 * are cached per mode. A mode change rebuilds the widget for the new mode, makes it the active
 * card and rewires click and hover handlers on the clickable area. When the content allows editing
 * and this element is in a mode without editing, a click switches it to EDIT and hovering shows a
 * pointer cursor. The vertical stack is assembled only on first attach.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.widget.core.client.container.CardLayoutContainer;
import com.sencha.gxt.widget.core.client.container.MarginData;
import com.sencha.gxt.widget.core.client.container.SimpleContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractElementLayout extends SimpleContainer {

    /**
     * Created in the constructor so that setActiveLayout can pick a card even before the element
     * is attached.
     */
    protected CardLayoutContainer bodyLayout;

    /**
     * Built only in onAfterFirstAttach; changeWidget depends on it, and setTopLayout and
     * setBottomLayout reach changeWidget only once the element is rendered.
     */
    protected VerticalLayoutContainer mainLayout;

    protected Widget topLayout;

    protected Widget bottomLayout;

    /**
     * Filled by getLayout; setActiveLayout replaces the entry for the current mode each time it
     * runs.
     */
    protected Map<DisplayMode, Widget> layouts;

    /**
     * When set, this is applied as MarginData to each body widget as it becomes active, so a
     * change takes effect at the next setActiveLayout.
     */
    protected Margins margins;

    protected DisplayMode currentDisplayMode;

    /**
     * Mode of the whole content, which decides whether editing is allowed at all;
     * currentDisplayMode is this element's own mode.
     */
    protected DisplayMode contentDisplayMode;

    /**
     * Stays null until the first real mode change.
     */
    protected DisplayMode previousDisplayMode;

    /**
     * Holds the registrations from the latest addListeners call so they can be removed before new
     * ones are added.
     */
    protected List<HandlerRegistration> handlerRegistrations;

    public AbstractElementLayout(DisplayMode contentDisplayMode) {
        this(contentDisplayMode, DisplayModeEnum.VIEW);
    }

    public AbstractElementLayout(DisplayMode contentDisplayMode, DisplayMode defaultDisplayMode) {
        this.contentDisplayMode = contentDisplayMode;
        this.currentDisplayMode = defaultDisplayMode;
        this.layouts = new HashMap<>();
        this.handlerRegistrations = new LinkedList<>();

        bodyLayout = new CardLayoutContainer();
    }

    /**
     * Reads the content mode, whereas isEditing reads this element's current mode.
     */
    public boolean isEditionEnabled() {
        return getContentDisplayMode().isEditionEnabled();
    }

    public boolean isEditing() {
        return getCurrentDisplayMode().isEditionEnabled();
    }

    public boolean isCreateMode() {
        return getCurrentDisplayMode().isCreateMode();
    }

    public boolean isEditMode() {
        return getCurrentDisplayMode().isEditMode();
    }

    public Widget getTopLayout() {
        return topLayout;
    }

    /**
     * Once rendered, a new widget takes the old one's position in the stack. Before rendering it
     * is only stored, and onAfterFirstAttach places it.
     */
    public void setTopLayout(Widget topLayout) {
        if (isRendered() && this.topLayout != null) {
            changeWidget(this.topLayout, topLayout);
        }
        this.topLayout = topLayout;
    }

    public Widget getBottomLayout() {
        return bottomLayout;
    }

    public void setBottomLayout(Widget bottomLayout) {
        if (isRendered() && this.bottomLayout != null) {
            changeWidget(this.bottomLayout, bottomLayout);
        }
        this.bottomLayout = bottomLayout;
    }

    public Margins getMargins() {
        return margins;
    }

    public void setMargins(Margins margins) {
        this.margins = margins;
    }

    public DisplayMode getCurrentDisplayMode() {
        return currentDisplayMode;
    }

    public DisplayMode getContentDisplayMode() {
        return contentDisplayMode;
    }

    public DisplayMode getPreviousDisplayMode() {
        return previousDisplayMode;
    }

    /**
     * For example, VIEW becomes EDIT, while EDIT or CREATE becomes VIEW.
     */
    public void switchDisplayMode() {
        DisplayMode newDisplayMode = getSwitchedDisplayMode(getCurrentDisplayMode());
        setDisplayMode(newDisplayMode);
    }

    /**
     * Forces the current mode's widget to be rebuilt and shown even though the mode is unchanged.
     */
    protected void reLayout() {
        setDisplayMode(getCurrentDisplayMode(), true);
    }

    protected void setDisplayMode(DisplayMode displayMode) {
        setDisplayMode(displayMode, false);
    }

    protected void setDisplayMode(DisplayMode displayMode, boolean forceLayout) {
        // This is decided before the fields change. Going from VIEW to EDIT sets previous to VIEW
        // and current to EDIT, then lays out. Passing the same mode without forceLayout does
        // nothing. The argument must be non-null because equals is called on it.
        boolean layout = !displayMode.equals(currentDisplayMode) || forceLayout;

        if (!displayMode.equals(currentDisplayMode)) {
            previousDisplayMode = currentDisplayMode;
            currentDisplayMode = displayMode;
        }

        if (layout) {
            setActiveLayout();
            // Clears any pointer cursor left from hovering, because in the new mode clicks may no
            // longer be handled.
            changeCursor(Style.Cursor.DEFAULT);
        }
    }

    /**
     * Always rebuilds the current mode's widget instead of reusing the cached one, then reattaches
     * the listeners on every call.
     */
    protected void setActiveLayout() {
        Widget layout = getLayout(true);
        if (layout != null && margins != null) {
            layout.setLayoutData(new MarginData(margins));
        }
        bodyLayout.setActiveWidget(layout);
        if (isRendered()) {
            forceLayout();
        }
        addListeners(getClickableArea());
    }

    /**
     * Subclasses can override this to limit which widget reacts to clicks and hover.
     */
    protected Widget getClickableArea() {
        return bodyLayout;
    }

    protected abstract Widget buildLayout(DisplayMode displayMode);

    protected Widget getLayout() {
        return getLayout(false);
    }

    protected Widget getLayout(boolean rebuild) {
        return getLayout(getCurrentDisplayMode(), rebuild);
    }

    protected Widget getLayout(DisplayMode displayMode) {
        return getLayout(displayMode, false);
    }

    /**
     * Builds the widget when asked to rebuild or when none is cached, and stores the result back
     * under the same mode.
     */
    protected Widget getLayout(DisplayMode displayMode, boolean rebuild) {
        Widget layout = layouts.get(displayMode);
        if (rebuild || layout == null) {
            layout = buildLayout(displayMode);
        }
        layouts.put(displayMode, layout);
        return layout;
    }

    /**
     * Forwards to the nearest enclosing content window and does nothing when there is none.
     */
    protected void notifyChange() {
        EditableContentWindowLayout<?> window = getContentWindow();
        if (window != null) {
            window.notifyChange();
        }
    }

    /**
     * True only when the content allows editing and this element's current mode is not
     * edition-enabled.
     */
    protected boolean shouldHandleClick() {
        return isEditionEnabled() && !isEditing();
    }

    protected void onClick(ClickEvent event) {

        if (shouldHandleClick()) {
            switchDisplayMode();
        }
    }

    protected void onMouseOver(MouseOverEvent event) {
        if (shouldHandleClick()) {
            changeCursor(Style.Cursor.POINTER);
        }
    }

    protected void onMouseOut(MouseOutEvent event) {
        if (shouldHandleClick()) {
            changeCursor(Style.Cursor.DEFAULT);
        }
    }

    /**
     * Any edition-enabled mode goes back to VIEW; every other mode goes to EDIT.
     */
    protected DisplayMode getSwitchedDisplayMode(DisplayMode currentDisplayMode) {
        if (currentDisplayMode.isEditionEnabled()) {
            return DisplayModeEnum.VIEW;
        } else {
            return DisplayModeEnum.EDIT;
        }
    }

    /**
     * Removes the previous registrations first so that repeated layouts do not stack duplicate
     * handlers on the clickable area.
     */
    protected void addListeners(Widget layout) {

        for (HandlerRegistration handler : handlerRegistrations) {
            handler.removeHandler();
        }
        handlerRegistrations.clear();

        handlerRegistrations.add(layout.addHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                AbstractElementLayout.this.onClick(event);
            }
        }, ClickEvent.getType()));

        handlerRegistrations.add(layout.addHandler(new MouseOverHandler() {

            @Override
            public void onMouseOver(MouseOverEvent event) {
                AbstractElementLayout.this.onMouseOver(event);
            }
        }, MouseOverEvent.getType()));

        handlerRegistrations.add(layout.addHandler(new MouseOutHandler() {

            @Override
            public void onMouseOut(MouseOutEvent event) {
                AbstractElementLayout.this.onMouseOut(event);
            }
        }, MouseOutEvent.getType()));

        // addHandler does not sink DOM events itself, so without this call the browser's click and
        // mouse events would not reach these handlers.
        layout.sinkEvents(Event.ONCLICK | Event.ONMOUSEOVER | Event.ONMOUSEOUT);
    }

    /**
     * Applies the cursor to this container's element, not to the clickable area.
     */
    protected void changeCursor(Style.Cursor cursor) {
        getElement().getStyle().setCursor(cursor);
    }

    @Override
    protected void onAfterFirstAttach() {
        super.onAfterFirstAttach();

        mainLayout = new VerticalLayoutContainer();
        if (topLayout != null) {
            mainLayout.add(topLayout);
        }
        mainLayout.add(bodyLayout);

        if (bottomLayout != null) {
            mainLayout.add(bottomLayout);
        }

        // The stack is set as this container's widget before the active card is chosen, so the
        // forced layout in setActiveLayout covers the whole stack.
        setWidget(mainLayout);
        setActiveLayout();
    }

    /**
     * Inserting at the old index before removing the old widget keeps the new one in the same
     * slot. Nothing happens when the old widget is null or the same as the new one.
     */
    protected void changeWidget(Widget oldWidget, Widget newWidget) {
        if (oldWidget != null && oldWidget != newWidget) {
            int index = mainLayout.getWidgetIndex(oldWidget);
            mainLayout.insert(newWidget, index);
            mainLayout.remove(oldWidget);
        }
    }

    protected EditableContentWindowLayout<?> getContentWindow() {
        return WidgetUtils.getParent(this, EditableContentWindowLayout.class);
    }
}
