/*
 * Builds and manages the toolbar of an editable content window: it holds the window, the content
 * and a display mode, and turns the mode into a row of large icon buttons whose click handlers
 * forward to the window's action methods. Construction only stores state and alignment.
 * buildLayout then clears the toolbar, sets the background, adds the button set for the mode and
 * finally sets the changed flag, which drives whether save is enabled. Subclasses supply the edit
 * permission check and their own buttons for view and edit modes, and can react to every change of
 * the flag through onChange.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.resources.client.ImageResource;
import com.sencha.gxt.cell.core.client.ButtonCell;
import com.sencha.gxt.widget.core.client.button.SplitButton;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.ui.util.DisableableButton;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

/**
 * Toolbar whose buttons depend on the display mode. It is built on first attach and rebuilt
 * through buildLayout(content, mode).
 */
public abstract class EditableContentToolbarLayout<T> extends ToolBar {

    /**
     * Reassigned each time an edit or create layout is built and null before the first one; after
     * a rebuild to view mode it still refers to the button that clear removed.
     */
    protected TextButton saveButton;

    /**
     * Shared by both exit buttons, so it holds whichever of the edit or creation exit button was
     * built last.
     */
    protected TextButton exitEditModeButton;

    /**
     * Assigned only in view mode and only when canEnableEdition returns true.
     */
    protected TextButton editButton;

    protected EditableContentWindowLayout<T> window;

    protected DisplayMode displayMode;

    protected T content;

    /**
     * Read through hasChanges; each buildLayout resets it, to true only in create mode.
     */
    protected boolean changed;

    /**
     * No buttons exist after construction; children are centred vertically and the group is packed
     * to the horizontal centre.
     */
    public EditableContentToolbarLayout(EditableContentWindowLayout<T> window, T content, DisplayMode displayMode) {
        setWindow(window);
        setContent(content);
        setDisplayMode(displayMode);
        setHBoxLayoutAlign(HBoxLayoutContainer.HBoxLayoutAlign.MIDDLE);
        setPack(BoxLayoutContainer.BoxLayoutPack.CENTER);
    }

    @Override
    protected void onAfterFirstAttach() {
        super.onAfterFirstAttach();
        // Buttons are created only here, after the constructor has stored window, content and
        // mode.
        buildLayout();
    }

    public boolean hasChanges() {
        return changed;
    }

    public void setChanged(boolean changed) {
        // Before first attach saveButton is null and only the flag is stored.
        this.changed = changed;
        // The save button follows the flag directly, so setChanged(false) also disables save.
        setSaveButtonEnabled(changed);
        // Runs after both the flag and the button are updated, so the hook sees the new state.
        onChange();
    }

    /**
     * Lets callers toggle save without touching the changed flag.
     */
    public void setSaveButtonEnabled(boolean enabled) {
        if (saveButton != null) {
            saveButton.setEnabled(enabled);
        }
    }

    public T getContent() {
        return content;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public EditableContentWindowLayout<T> getWindow() {
        return window;
    }

    /**
     * Rebuilds from the stored content and mode, the same way as on first attach.
     */
    protected void buildLayout() {
        buildLayout(getContent(), getDisplayMode());
    }

    /**
     * Order matters. setMode clears the toolbar and creates a disabled save button, then
     * setChanged enables it as needed. Create mode starts as changed so new content can be saved
     * at once; other modes start unchanged.
     */
    protected void buildLayout(T content, DisplayMode displayMode) {
        setContent(content);
        setDisplayMode(displayMode);
        // Example: VIEW yields null and the background image is cleared; EDIT or CREATE yield the
        // edit-mode image URL.
        setBackgroundStyle(displayMode.getToolbarBackgroundImageStyle());
        setMode(displayMode);
        // Example: EDIT passes false and save stays disabled; CREATE passes true and save is
        // enabled at once.
        setChanged(displayMode.isCreateMode());
    }

    /**
     * Only stores the mode; buttons change only when buildLayout runs.
     */
    protected void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    protected void setContent(T content) {
        this.content = content;
    }

    protected void setWindow(EditableContentWindowLayout<T> window) {
        this.window = window;
    }

    protected void setMode(DisplayMode displayMode) {
        // Modes are compared by identity with the enum constants. Any other DisplayMode leaves the
        // current buttons untouched.
        if (displayMode == DisplayModeEnum.VIEW) {
            buildViewModeLayout();
        } else if (displayMode == DisplayModeEnum.EDIT) {
            buildEditModeLayout();
        } else if (displayMode == DisplayModeEnum.CREATE) {
            buildCreateModeLayout();
        }
    }

    /**
     * Asked only while building the view layout; false leaves the edit button out.
     */
    protected abstract boolean canEnableEdition();

    /**
     * Called after expand and collapse and before close, so subclass buttons sit between them.
     */
    protected abstract void addViewModeButtons();

    /**
     * Shared by edit and create layouts, placed after collapse and before the exit button.
     */
    protected abstract void addEditModeButtons();

    /**
     * Buttons appear in call order: save, update, expand, collapse, subclass buttons, then exit.
     */
    protected void buildEditModeLayout() {
        clear();
        createSaveButton();
        createUpdateButton();
        createExpandButton();
        createCollapseButton();
        addEditModeButtons();
        createExitEditModeButton();
    }

    protected void buildCreateModeLayout() {
        // Create mode has no update button.
        clear();
        createSaveButton();
        createExpandButton();
        createCollapseButton();
        addEditModeButtons();
        createExitCreationModeButton();
    }

    /**
     * View order: edit (if permitted), update, expand, collapse, subclass buttons, close.
     */
    protected void buildViewModeLayout() {
        clear();
        createEditButton();
        createUpdateButton();
        createExpandButton();
        createCollapseButton();
        addViewModeButtons();
        createCloseButton();
    }

    protected void createExitEditModeButton() {
        exitEditModeButton = createButton(ApplicationMessages.INSTANCE.editableContentWindowToolbarLeaveEditionTooltip(),
                ApplicationIcons.INSTANCE.exitEditMode());
        exitEditModeButton.addSelectHandler(new SelectEvent.SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                // Passes fixed flags to the window, which decides how leaving edit mode proceeds.
                getWindow().actionLeaveEditMode(false, true);
            }
        });
        add(exitEditModeButton);
    }

    protected void createExitCreationModeButton() {
        exitEditModeButton = createButton(ApplicationMessages.INSTANCE.editableContentToolbarLeaveCreationTooltip(),
                ApplicationIcons.INSTANCE.exitEditMode());
        exitEditModeButton.addSelectHandler(new SelectEvent.SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                // Leaving creation closes the window rather than returning to view mode.
                getWindow().actionCloseWindow(true);
            }
        });
        add(exitEditModeButton);
    }

    protected void createSaveButton() {
        // Built directly instead of through createButton, so configureButton's scale and icon
        // alignment are not applied; only the tooltip is set below.
        saveButton = new DisableableButton(ApplicationIcons.INSTANCE.save(), ApplicationIcons.INSTANCE.saveDisabled());
        saveButton.setToolTip(ApplicationMessages.INSTANCE.editableContentWindowToolbarSaveTooltip());
        saveButton.addSelectHandler(new SelectEvent.SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                // Hands the save to the window with three fixed flags; this toolbar does not reset
                // changed itself.
                getWindow().actionSave(true, false, true);
            }
        });
        // The button starts disabled, and setChanged(true) enables it.
        saveButton.setEnabled(false);
        add(saveButton);
    }

    protected void createCollapseButton() {
        // A new button on every build; clear has already removed the previous one.
        TextButton collapseButton = createButton(ApplicationMessages.INSTANCE.editableContentWindowToolbarCollapseTooltip(),
                ApplicationIcons.INSTANCE.collapse());
        collapseButton.addSelectHandler(new SelectEvent.SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                // Collapse and expand act on the window only and leave the mode and the changed
                // flag as they are.
                getWindow().actionCollapse();
            }
        });
        add(collapseButton);
    }

    protected void createExpandButton() {
        TextButton expandButton = createButton(ApplicationMessages.INSTANCE.editableContentWindowToolbarExpandTooltip(),
                ApplicationIcons.INSTANCE.expand());
        expandButton.addSelectHandler(new SelectEvent.SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                getWindow().actionExpand();
            }
        });
        add(expandButton);
    }

    protected void createCloseButton() {
        TextButton closeButton = createButton(ApplicationMessages.INSTANCE.editableContentWindowToolbarCloseTooltip(),
                ApplicationIcons.INSTANCE.closeWindow());
        closeButton.addSelectHandler(new SelectEvent.SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                // Uses the no-argument close, unlike the creation exit button, which passes true.
                getWindow().actionCloseWindow();
            }
        });
        add(closeButton);
    }

    protected void createEditButton() {
        // Without edit permission no button is added, and editButton keeps any earlier value.
        if (canEnableEdition()) {
            editButton = createButton(ApplicationMessages.INSTANCE.editableContentToolbarEnterEditionTooltip(),
                    ApplicationIcons.INSTANCE.enterEditMode());
            editButton.addSelectHandler(new SelectEvent.SelectHandler() {

                @Override
                public void onSelect(SelectEvent event) {
                    // The window handles switching to edit mode; the toolbar is rebuilt only when
                    // buildLayout is called again.
                    getWindow().edit();
                }
            });
            add(editButton);
        }
    }

    /**
     * Added in edit and view layouts but not in create mode.
     */
    protected void createUpdateButton() {
        TextButton updateButton = createButton(ApplicationMessages.INSTANCE.editableContentWindowToolbarUpdateTooltip(),
                ApplicationIcons.INSTANCE.updateContent());
        updateButton.addSelectHandler(new SelectEvent.SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                getWindow().update();
            }
        });
        add(updateButton);
    }

    protected void setBackgroundStyle(String backgroundStyleImage) {
        // A null style removes any image set earlier.
        if (backgroundStyleImage != null) {
            // Example: a style "img/bar.png" becomes the CSS value "url(img/bar.png)".
            getElement().getStyle().setBackgroundImage("url(" + backgroundStyleImage + ")");
        } else {
            getElement().getStyle().clearBackgroundImage();
        }
    }

    /**
     * Hook called after every setChanged. It is empty by default.
     */
    protected void onChange() {

    }

    /**
     * The button is configured but not added; the caller must add it and attach handlers.
     */
    protected TextButton createButton(String tooltip, ImageResource icon) {
        TextButton button = new TextButton();
        configureButton(button, tooltip, icon);
        return button;
    }

    /**
     * Same setup as createButton but returns a SplitButton, which is not used by the layouts here.
     */
    protected SplitButton createSplitButton(String tooltip, ImageResource icon) {
        SplitButton button = new SplitButton();
        configureButton(button, tooltip, icon);
        return button;
    }

    /**
     * Large buttons with the icon on top. No text is set, so the tooltip is the only label.
     */
    protected void configureButton(TextButton button, String tooltip, ImageResource icon) {
        button.setIcon(icon);
        // LARGE scale with the icon on top keeps every configured button the same size without
        // text.
        button.setScale(ButtonCell.ButtonScale.LARGE);
        button.setIconAlign(ButtonCell.IconAlign.TOP);
        button.setToolTip(tooltip);
    }
}
