/*
 * A desktop window that shows one piece of content in a display mode, with a content layout above
 * a toolbar, and rebuilds both whenever the content or mode changes. User actions run through the
 * action methods, which may first ask for confirmation and then call the abstract on hooks with a
 * callback. Each callback's onSuccess runs an after method that rebuilds the layout, reloads or
 * closes the window, and closes the waiting screen. The content, mode, layout and toolbar fields
 * are replaced on every rebuild, and the first rebuild happens only after the window is first
 * attached. The previous layout's scroll position and collapsed states are carried into each new
 * layout.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.user.client.ui.IsWidget;
import com.sencha.gxt.widget.core.client.button.ToolButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.info.Info;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.util.ConfirmBox;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.YesNoCancelBox;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.Collections;
import java.util.List;

public abstract class EditableContentWindowLayout<T> extends DesktopWindow {

    /**
     * Used both as the initial pixel size and as the minimum size in adjustSize, so the window
     * cannot be shrunk below 750 by 500.
     */
    private static final int WIDTH = 750;
    private static final int HEIGHT = 500;

    protected T content;
    protected DisplayMode displayMode;
    /**
     * Null until buildLayout first runs from onAfterFirstAttach; after that it is replaced by a
     * new instance on every rebuild.
     */
    protected EditableContentLayout<T> layout;
    /**
     * Same lifecycle as layout; the changed flag lives here, so it is lost on each rebuild unless
     * copied back as afterUpdate does.
     */
    protected EditableContentToolbarLayout<T> toolbar;

    /**
     * Confirmation shown while an element of the content layout is still open for edition; each
     * anonymous subclass decides in onConfirm which action goes ahead.
     */
    protected abstract class OpenedFieldsConfirmBox extends ConfirmBox {
        public OpenedFieldsConfirmBox(String text) {
            super(ApplicationMessages.INSTANCE.confirmBoxHeaderText(), text);
        }

        public OpenedFieldsConfirmBox() {
            this(ApplicationMessages.INSTANCE.editableContentWindowConfirmOpenedFieldsText());
        }
    }

    public EditableContentWindowLayout(T content) {
        this(content, DisplayModeEnum.VIEW);
    }

    /**
     * Only stores content and mode; widgets are not built until the first attach.
     */
    public EditableContentWindowLayout(T content, DisplayMode defaultDisplayMode) {
        setContent(content);
        setDisplayMode(defaultDisplayMode);

        setMaximizable(true);
        setMinimizable(true);
        setClosable(true);
    }

    public T getContent() {
        return content;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public EditableContentToolbarLayout<T> getToolbar() {
        return toolbar;
    }

    public EditableContentLayout<T> getContentLayout() {
        return layout;
    }

    public void notifyChange() {
        setChanged(true);
    }

    /**
     * Reads the flag from the toolbar, so it needs a layout that has already been built at least
     * once.
     */
    public boolean hasChanges() {
        return getToolbar().hasChanges();
    }

    public void setChanged(boolean changed) {
        getToolbar().setChanged(changed);
    }

    public void edit() {
        actionEdit();
    }

    /**
     * When editing with an element still open, asks before reloading; otherwise reloads in the
     * current mode at once.
     */
    public void update() {
        if (getDisplayMode().isEditionEnabled() && getContentLayout().hasElementOnEdition()) {
            new OpenedFieldsConfirmBox(ApplicationMessages.INSTANCE.documentUpdateWindowElementOnEdition()) {
                @Override
                protected void onConfirm() {
                    actionUpdate(getDisplayMode());
                }
            }.show();
        } else {
            actionUpdate(getDisplayMode());
        }
    }

    protected abstract String getContentTitle();

    /**
     * The old layout's kept elements are captured before it is replaced. Their collapsed states
     * are copied only after the new layout is first attached, when its own elements are searched.
     * If nothing was kept, no handler is added.
     */
    protected EditableContentLayout<T> buildLayout(final T content, final DisplayMode displayMode, EditableContentLayout<T> currentDisplayedContent) {
        final List<CollapsibleElementLayout> displayedElements = findCollapsibleElements(currentDisplayedContent);
        final EditableContentLayout<T> newContent = buildContentLayout(content, displayMode);
        if (displayedElements != null && !displayedElements.isEmpty()) {
            newContent.addAfterFirstAttachHandler(new AttachEvent.Handler() {
                @Override
                public void onAttachOrDetach(AttachEvent event) {
                    if (event.isAttached()) {
                        copyCollapsedState(displayedElements, findCollapsibleElements(newContent));
                    }
                }
            });
        }
        return newContent;
    }

    /**
     * Elements are matched by position and only when both lists have the same size. For example,
     * an old list of collapsed and expanded with a new list of two gives collapsed then expanded.
     * A new list of three keeps its own states.
     */
    protected void copyCollapsedState(List<CollapsibleElementLayout> originalState, List<CollapsibleElementLayout> newState) {
        if (newState.size() == originalState.size()) {
            for (int i = 0; i < newState.size(); ++i) {
                final CollapsibleElementLayout newElement = newState.get(i);
                final CollapsibleElementLayout originalElement = originalState.get(i);
                if (newElement.isCollapsible()) {
                    newElement.setCollapsed(originalElement.isCollapsed());
                }
            }
        }
    }

    protected abstract EditableContentLayout<T> buildContentLayout(T content, DisplayMode displayMode);

    protected abstract EditableContentToolbarLayout<T> buildToolbar(T content, DisplayMode displayMode);

    protected abstract void onEdit(EditableContentWindowCallback<T> callback);

    protected abstract void onUpdate(EditableContentWindowCallback<T> callback);

    protected abstract void onCancel(EditableContentWindowCallback<Void> callback);

    protected abstract void onSave(EditableContentWindowCallback<Void> callback);

    @Override
    protected void adjustSize() {
        setPixelSize(WIDTH, HEIGHT);
        setMinWidth(WIDTH);
        setMinHeight(HEIGHT);
    }

    @Override
    protected void initTools() {
        super.initTools();

        // Replaces the inherited close button so that closing goes through the open-field and
        // unsaved-change checks instead of hiding at once.
        header.removeTool(closeBtn);
        closeBtn = new ToolButton(ToolButton.CLOSE);
        closeBtn.addSelectHandler(new SelectEvent.SelectHandler() {
            @Override
            public void onSelect(SelectEvent event) {
                actionCloseWindow(true);
            }
        });
        header.addTool(closeBtn);
    }

    @Override
    protected void onAfterFirstAttach() {
        super.onAfterFirstAttach();
        buildLayout();
    }

    protected void updateLayout(T content) {
        buildLayout(content, getDisplayMode());
    }

    protected void buildLayout() {
        buildLayout(getContent(), getDisplayMode());
    }

    /**
     * A value of -1 marks that there was no earlier layout, so no scroll position is restored.
     * Content and mode are stored before the title and the builders run, so getContent and
     * getDisplayMode already return the new values while they run.
     */
    protected void buildLayout(T content, DisplayMode displayMode) {
        final int oldScrollTop = layout == null ? -1 : layout.getScrollTop();

        clear();

        setContent(content);
        setDisplayMode(displayMode);

        setHeadingText(displayMode.formatWindowTitle(getContentTitle()));

        // The current layout is passed in so that its collapsed states can be copied to the
        // replacement.
        layout = buildLayout(content, displayMode, layout);
        toolbar = buildToolbar(content, displayMode);

        VerticalLayoutContainer vlc = new VerticalLayoutContainer();

        // The layout takes all remaining height, while the toolbar (-1) keeps its own height.
        vlc.add(layout, new VerticalLayoutContainer.VerticalLayoutData(1, 1));
        vlc.add(toolbar, new VerticalLayoutContainer.VerticalLayoutData(1, -1));

        setWidget(vlc);
        forceLayout();

        // Restored only after forceLayout has sized the new container.
        if (oldScrollTop >= 0) {
            layout.setScrollTop(oldScrollTop);
        }

        afterBuildLayout();
    }

    protected void setContent(T content) {
        this.content = content;
    }

    protected void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    protected void actionCloseWindow() {
        actionCloseWindow(false);
    }

    /**
     * In an editing mode, leaving goes through the save-before-exit path with closing requested;
     * in other modes the window is hidden directly.
     */
    protected void actionCloseWindow(boolean checkOpenedFields) {
        if (getDisplayMode().isEditionEnabled()) {
            actionLeaveEditMode(true, checkOpenedFields);
        } else {
            closeWindow();
        }
    }

    /**
     * Asks first only when checking is requested and some element is still open for edition.
     */
    protected void actionSave(final boolean keepEditionMode, final boolean closeWindow, final boolean checkOpenedFields) {
        if (checkOpenedFields && getContentLayout().hasElementOnEdition()) {
            new OpenedFieldsConfirmBox() {
                @Override
                protected void onConfirm() {
                    actionSave(keepEditionMode, closeWindow);
                }
            }.show();
        } else {
            actionSave(keepEditionMode, closeWindow);
        }
    }

    protected void actionLeaveEditMode(final boolean closeWindow, boolean checkOpenedFields) {
        if (checkOpenedFields && getContentLayout().hasElementOnEdition()) {
            new OpenedFieldsConfirmBox() {
                @Override
                protected void onConfirm() {
                    actionLeaveEditMode(closeWindow);
                }
            }.show();
        } else {
            actionLeaveEditMode(closeWindow);
        }
    }

    /**
     * With unsaved changes, yes saves and then closes or returns to view, and no discards through
     * cancel. Only these two answers are overridden here. Without changes it cancels directly.
     */
    protected void actionLeaveEditMode(final boolean closeWindow) {
        if (hasChanges()) {
            new YesNoCancelBox(ApplicationMessages.INSTANCE.attentionBoxHeader(),
                    ApplicationMessages.INSTANCE.editableContentWindowSaveBeforeExitDetailsText()) {
                @Override
                protected void onYes() {
                    actionSave(false, closeWindow);
                }

                @Override
                protected void onNo() {
                    actionCancel(closeWindow);
                }
            }.show();
        } else {
            actionCancel(closeWindow);
        }
    }

    /**
     * The afterSave step runs only when the subclass reports success through the callback.
     */
    protected void actionSave(final boolean keepEditionMode, final boolean closeWindow) {
        onSave(new EditableContentWindowCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                afterSave(keepEditionMode, closeWindow);
            }
        });
    }

    protected void actionCancel(final boolean closeWindow) {
        onCancel(new EditableContentWindowCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                afterCancel(closeWindow);
            }
        });

    }

    protected void actionEdit() {
        onEdit(new EditableContentWindowCallback<T>() {
            @Override
            public void onSuccess(T result) {
                afterEdit(result);
            }
        });
    }

    protected void actionUpdate(final DisplayMode displayMode) {
        onUpdate(new EditableContentWindowCallback<T>() {
            @Override
            public void onSuccess(T result) {
                afterUpdate(result, displayMode);
            }
        });
    }

    /**
     * Collapses the elements in the reverse of the order in which they were found.
     */
    protected void actionCollapse() {
        List<CollapsibleElementLayout> elements = findCollapsibleElements(layout);
        Collections.reverse(elements);
        doCollapse(elements);
    }

    protected void actionExpand() {
        List<CollapsibleElementLayout> elements = findCollapsibleElements(layout);
        doExpand(elements);
    }

    protected void doExpand(List<CollapsibleElementLayout> elements) {
        for (CollapsibleElementLayout element : elements) {
            if (element.isCollapsible()) {
                element.expand();
            }
        }
    }

    protected void doCollapse(List<CollapsibleElementLayout> elements) {
        for (CollapsibleElementLayout element : elements) {
            if (element.isCollapsible()) {
                element.collapse();
            }
        }
    }

    /**
     * When the window stays open, content is reloaded in view mode, which calls onUpdate again.
     */
    protected void afterCancel(boolean closeWindow) {
        WaitingScreen.close();

        if (closeWindow) {
            closeWindow();
        } else {
            actionUpdate(DisplayModeEnum.VIEW);
        }
    }

    /**
     * Staying in edition re-enters through onEdit. The save notice is shown in every branch,
     * including after the window closes.
     */
    protected void afterSave(boolean keepEditionMode, boolean closeWindow) {
        WaitingScreen.close();

        if (closeWindow) {
            closeWindow();
        } else if (keepEditionMode) {
            actionEdit();
        } else {
            actionUpdate(DisplayModeEnum.VIEW);
        }

        showSaveInfo();
    }

    protected void afterEdit(T contentToEdit) {
        // The waiting screen is closed only after the rebuild.
        buildLayout(contentToEdit, DisplayModeEnum.EDIT);

        WaitingScreen.close();
    }

    protected void afterUpdate(T updatedContent, DisplayMode displayMode) {
        // Read before the rebuild because buildLayout creates a new toolbar. If the old toolbar
        // had changes and the new mode allows edition, the flag is set to true again. In view mode
        // it is dropped.
        boolean hasChanges = hasChanges();
        buildLayout(updatedContent, displayMode);
        if (displayMode.isEditionEnabled()) {
            toolbar.setChanged(hasChanges);
        }

        WaitingScreen.close();
    }

    protected void afterBuildLayout() {
        // do nothing by default
    }

    protected void showSaveInfo() {
        Info.display(ApplicationMessages.INSTANCE.editableContentWindowSaveInfoHeader(),
                ApplicationMessages.INSTANCE.editableContentWindowSaveInfoText(getContentTitle()));
    }

    protected void closeWindow() {
        hide();
    }

    /**
     * Only elements that are collapsible and marked to keep their collapsed state after a reload
     * are accepted.
     */
    protected List<CollapsibleElementLayout> findCollapsibleElements(EditableContentLayout<?> layout) {
        return WidgetUtils.findWidgets(layout, new WidgetUtils.WidgetSearchFilter() {
            @Override
            public boolean isValid(IsWidget widget) {
                if (isCollapsibleElement(widget)) {
                    CollapsibleElementLayout collapsible = (CollapsibleElementLayout) widget;
                    return collapsible.isCollapsible() && collapsible.shouldKeepCollapsedStateAfterReload();
                } else {
                    return false;
                }
            }

            @Override
            public boolean continueIfNotValid(IsWidget widget) {
                if (isCollapsibleElement(widget)) {
                    CollapsibleElementLayout collapsible = (CollapsibleElementLayout) widget;
                    return !collapsible.isCollapsible();
                } else {
                    return true;
                }
            }

            protected boolean isCollapsibleElement(IsWidget widget) {
                return widget instanceof CollapsibleElementLayout;
            }
        });
    }
}
