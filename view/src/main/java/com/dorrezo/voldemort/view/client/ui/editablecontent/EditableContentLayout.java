/*
 * Wraps content of type T in a bordered, white, auto-scrolling vertical body. The subclass's
 * content widget is created and added only on first attach. After that, the handlers registered
 * for first attach run in the order they were added. hasElementOnEdition scans the descendant
 * element layouts to report whether any of them is being edited.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.widget.core.client.container.SimpleContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class EditableContentLayout<T> extends SimpleContainer {

    protected T content;

    /**
     * Fixed at construction; this class never changes it.
     */
    protected DisplayMode displayMode;

    protected VerticalLayoutContainer body;

    /**
     * Walked only in onAfterFirstAttach, so a handler added after the first attach is never
     * called.
     */
    protected List<AttachEvent.Handler> afterFirstAttachHandlers;

    public EditableContentLayout(T content, DisplayMode displayMode) {
        afterFirstAttachHandlers = new LinkedList<>();
        this.content = content;
        this.displayMode = displayMode;
        setBorders(true);
        getElement().getStyle().setBackgroundColor("white");

        body = new VerticalLayoutContainer();
    }

    public int getScrollTop() {
        return body.getScrollSupport().getVerticalScrollPosition();
    }

    /**
     * Deferred so that the position is applied after pending layout has been done.
     */
    public void setScrollTop(final int scrollTop) {
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

            @Override
            public void execute() {
                body.getScrollSupport().setVerticalScrollPosition(scrollTop);
            }
        });
    }

    /**
     * Counts only element layouts that are editing, attached and visible, so hidden or detached
     * editors do not make this return true.
     */
    public boolean hasElementOnEdition() {
        for (EditableElementLayout<?> layout : WidgetUtils.findWidgets(this, EditableElementLayout.class)) {
            if (layout.isEditing() && layout.isAttached() && layout.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public T getContent() {
        return content;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    protected abstract Widget createContentLayout();

    public HandlerRegistration addAfterFirstAttachHandler(final AttachEvent.Handler handler) {
        afterFirstAttachHandlers.add(handler);
        return new HandlerRegistration() {

            @Override
            public void removeHandler() {
                afterFirstAttachHandlers.remove(handler);
            }
        };
    }

    @Override
    protected void onAfterFirstAttach() {
        super.onAfterFirstAttach();
        buildLayout();
        for (AttachEvent.Handler handler : afterFirstAttachHandlers) {
            // AttachEvent's constructor is protected, so an anonymous subclass is needed to create
            // an attach event with attached set to true.
            handler.onAttachOrDetach(new AttachEvent(true) {});
        }
    }

    protected void buildLayout() {
        body.setScrollMode(ScrollSupport.ScrollMode.AUTO);
        body.setAdjustForScroll(true);
        // The 1 gives the content full width, and the -1 makes its height follow the widget's own
        // size so the body can scroll. The margins are 5 at the top, 0 on the right, 5 at the
        // bottom and 5 on the left.
        body.add(createContentLayout(), new VerticalLayoutContainer.VerticalLayoutData(1, -1, new Margins(5, 0, 5, 5)));
        setWidget(body);
    }

}
