/*
 * An abstract GXT layout that shows one editable element as an optional header row above a body,
 * where the body holds a content table and a centred OK/Cancel button bar. The constructors run
 * config, which creates the button bar, a ValidationManager whose field container is this layout,
 * and the OK/Cancel buttons; OK hands its callback to the subclass's onEdit. buildLayout(mode)
 * recreates the header, body and content tables, runs the hooks and the subclass's buildLayout()
 * in a fixed order, then applies styles, validation and the collapsed state. The collapsed flag is
 * shared by the body, the button bar, the top and bottom layouts and the collapse button through
 * updateCollapsedStatus.
 */
package com.dorrezo.voldemort.view.client.ui.editablecontent;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.button.ButtonBar;
import com.sencha.gxt.widget.core.client.button.IconButton;
import com.sencha.gxt.widget.core.client.button.ToolButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;
import com.dorrezo.voldemort.view.client.ui.util.resources.tools.GrayTools;
import com.dorrezo.voldemort.view.client.ui.validation.ValidatableLayout;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationManager;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * T is the type of the element being edited; subclasses fill the content table in buildLayout()
 * and decide in canEditElement whether editing is allowed.
 */
public abstract class EditableElementLayout<T> extends AbstractElementLayout implements ValidatableLayout,
        CollapsibleElementLayout, EditableLayout<T> {

    /**
     * Shared by all instances; config injects its CSS before any collapse icon is built from it.
     */
    protected static final GrayTools.ToolStyle TOOL_ICONS = GrayTools.INSTANCE.style();

    /**
     * Assigned once in config, so it is non-null for the life of the instance.
     */
    protected ValidationManager validationManager;
    protected T editableElement;
    protected FormOkButton okButton;
    protected FormCancelButton cancelButton;
    protected ButtonBar buttonBar;
    /**
     * Read only in buildBody, so a change takes effect at the next build.
     */
    protected boolean buttonBarVisible = true;
    protected boolean collapsible = false;
    protected boolean collapsed = false;
    protected ToolButton collapseButton;
    protected TableContentLayout bodyLayout;
    protected String bodyStyleName;
    /**
     * An empty array means the table is created with no border options.
     */
    protected TableContentLayout.BorderOption[] bodyBorderOptions = new TableContentLayout.BorderOption[] {};
    protected TableContentLayout contentLayout;
    protected String contentStyleName;
    protected String contentEditModeStyleName;
    protected TableContentLayout.BorderOption[] contentBorderOptions = new TableContentLayout.BorderOption[] {};
    protected TableContentLayout headerLayout;
    protected TableContentLayout.BorderOption[] headerBorderOptions = new TableContentLayout.BorderOption[0];
    protected boolean headerVisible = false;
    protected String headerText = "";
    /**
     * Applied to row 0 of the header table in buildHeader; null skips the style.
     */
    protected String headerStyleName = ApplicationCssStyles.INSTANCE.applicationCss()
            .contentElementTableLayoutHeader();
    /**
     * Caller-added header buttons; the collapse button is not stored here but appended after them
     * each time the header is built.
     */
    protected List<ToolButton> headerToolButtons = new LinkedList<ToolButton>();
    protected Component focusWidget;

    public EditableElementLayout(final T element, final DisplayMode contentDisplayMode) {
        super(contentDisplayMode);
        config(element);
    }

    public EditableElementLayout(final T element, final DisplayMode contentDisplayMode,
            final DisplayMode defaultDisplayMode) {
        super(contentDisplayMode, defaultDisplayMode);
        config(element);
    }

    @Override
    public boolean isEditionEnabled() {
        // Editing needs both the inherited permission and the subclass's canEditElement to be
        // true.
        return super.isEditionEnabled() && canEditElement();
    }

    /**
     * Only the subclass's buildLayout() runs here; header and body tables are not recreated or
     * rebuilt.
     */
    public void update(final T editableElement) {
        this.editableElement = editableElement;
        buildLayout();
    }

    public ButtonBar getButtonBar() {
        return buttonBar;
    }

    public void setButtonBar(final ButtonBar buttonBar) {
        this.buttonBar = buttonBar;
    }

    public boolean isButtonBarVisible() {
        return buttonBarVisible;
    }

    /**
     * Set this before the layout is built, because the button bar row is added only by buildBody.
     */
    public void setButtonBarVisible(final boolean buttonBarVisible) {
        this.buttonBarVisible = buttonBarVisible;
    }

    public FormOkButton getOkButton() {
        return okButton;
    }

    public FormCancelButton getCancelButton() {
        return cancelButton;
    }

    @Override
    public void focus() {
        super.focus();
        // The inherited focus runs first, then the configured focus widget, if any, gets focus.
        focusWidget();
    }

    public Component getFocusWidget() {
        return focusWidget;
    }

    public void setFocusWidget(final Component focusWidget) {
        this.focusWidget = focusWidget;
    }

    @Override
    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public void setCollapsed(final boolean collapsed) {
        this.collapsed = collapsed;
        // Applies the new state right away, unlike most setters here, which wait for the next
        // build.
        updateCollapsedStatus();
    }

    @Override
    public void collapse() {
        setCollapsed(true);
    }

    @Override
    public void expand() {
        setCollapsed(false);
    }

    @Override
    public boolean shouldKeepCollapsedStateAfterReload() {
        // Collapsed state is carried over a reload except in create mode.
        return !isCreateMode();
    }

    @Override
    public boolean isCollapsible() {
        return collapsible;
    }

    @Override
    public void setCollapsible(final boolean collapsible) {
        // Only read when header buttons are gathered, so the collapse button appears or disappears
        // at the next header build.
        this.collapsible = collapsible;
    }

    public TableContentLayout.BorderOption[] getHeaderBorderOptions() {
        return headerBorderOptions;
    }

    public void setHeaderBorderOptions(final TableContentLayout.BorderOption... headerBorderOptions) {
        this.headerBorderOptions = headerBorderOptions;
    }

    public TableContentLayout.BorderOption[] getBodyBorderOptions() {
        return bodyBorderOptions;
    }

    public void setBodyBorderOptions(final TableContentLayout.BorderOption... bodyBorderOptions) {
        this.bodyBorderOptions = bodyBorderOptions;
    }

    public TableContentLayout.BorderOption[] getContentBorderOptions() {
        return contentBorderOptions;
    }

    public void setContentBorderOptions(final TableContentLayout.BorderOption[] contentBorderOptions) {
        this.contentBorderOptions = contentBorderOptions;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public void setHeaderVisible(final boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(final String headerText) {
        this.headerText = headerText;
        // The header is rebuilt only when its table exists and is visible; otherwise the new text
        // is used at the next build.
        if (headerLayout != null && headerLayout.isVisible()) {
            buildHeader();
        }
    }

    public String getHeaderStyleName() {
        return headerStyleName;
    }

    public void setHeaderStyleName(final String headerStyleName) {
        this.headerStyleName = headerStyleName;
        if (headerLayout != null && headerLayout.isVisible()) {
            buildHeader();
        }
    }

    public String getBodyStyleName() {
        return bodyStyleName;
    }

    public void setBodyStyleName(final String bodyStyleName) {
        this.bodyStyleName = bodyStyleName;
        // Rebuilds the body only when the body table already exists and is visible.
        if (bodyLayout != null && bodyLayout.isVisible()) {
            buildBody();
        }
    }

    public String getContentEditModeStyleName() {
        return contentEditModeStyleName;
    }

    public void setContentEditModeStyleName(final String editModeStyleName) {
        this.contentEditModeStyleName = editModeStyleName;
        // The rebuild is triggered by the content table's visibility, but what runs is buildBody.
        if (contentLayout != null && contentLayout.isVisible()) {
            buildBody();
        }
    }

    public String getContentStyleName() {
        return contentStyleName;
    }

    public void setContentStyleName(final String contentStyleName) {
        this.contentStyleName = contentStyleName;
        if (contentLayout != null && contentLayout.isVisible()) {
            buildBody();
        }
    }

    @Override
    public T getEditableElement() {
        return editableElement;
    }

    public void updateAfterEdit(final T editedElement, final boolean switchDisplayMode) {
        // The element is stored before the mode switch and the change notification, so both see
        // the edited value.
        this.editableElement = editedElement;
        if (switchDisplayMode) {
            switchDisplayMode();
        }
        notifyChange();
    }

    @Override
    public void updateAfterEdit(final T editedElement) {
        // Defaults to switching the display mode after an edit.
        updateAfterEdit(editedElement, true);
    }

    @Override
    public void updateAfterCancel() {
        switchDisplayMode();
    }

    @Override
    public void validate(final Collection<ViewValidationError> errors) {
        // Nothing happens unless one of the errors matches a field this manager registered.
        if (getValidationManager().hasAnyFieldWithError(errors)) {
            // A view-mode layout switches to edit mode first so the fields exist when the manager
            // marks them.
            if (getCurrentDisplayMode().isViewMode()) {
                switchDisplayMode();
            }
            getValidationManager().validate(errors);
        }
    }

    @Override
    public ValidationManager getValidationManager() {
        return validationManager;
    }

    public void setFormFieldLabel(final int row, final int column, final FormFieldLabel<?> fieldLabel,
            final String formFieldName, final TableContentLayoutData layoutData) {
        // The label is placed before its field is registered, so the field is inside this
        // container when the validation manager configures it.
        contentLayout.setWidget(row, column, fieldLabel, layoutData);
        registerFormFieldLabel(fieldLabel, formFieldName);
    }

    public void setFormFieldLabel(final int row, final int column, final FormFieldLabel<?> fieldLabel,
            final TableContentLayoutData layoutData) {
        // An empty field name places the label without registering it for validation.
        setFormFieldLabel(row, column, fieldLabel, "", layoutData);
    }

    public void setFormFieldLabel(final int row, final int column, final FormFieldLabel<?> fieldLabel,
            final String formFieldName) {
        contentLayout.setWidget(row, column, fieldLabel);
        registerFormFieldLabel(fieldLabel, formFieldName);
    }

    public void setFormFieldLabel(final int row, final int column, final FormFieldLabel<?> fieldLabel) {
        setFormFieldLabel(row, column, fieldLabel, "");
    }

    public void registerFormFieldLabel(final FormFieldLabel<?> fieldLabel, final String formFieldName) {
        // A null or empty name skips registration, so the field takes no part in validate.
        if (formFieldName != null && !formFieldName.equals("")) {
            getValidationManager().registerAndConfigure(fieldLabel.getField(), formFieldName);
        }
    }

    public void clearHeaderButtons() {
        // Only the list is cleared; buttons already in the header stay until buildHeader runs
        // again.
        headerToolButtons.clear();
    }

    public void addHeaderToolButton(final ToolButton button) {
        headerToolButtons.add(button);
    }

    @Override
    protected Widget getClickableArea() {
        // Clicks are detected on the content table, not on the header or button bar.
        return contentLayout;
    }

    /**
     * Should return true if user can perform some action (edit) on element. Edition is enabled
     * only when this returns true.
     */
    protected abstract boolean canEditElement();

    /**
     * Called when the OK button is pressed.
     */
    protected abstract void onEdit(final FormCallback<T> okCallback);

    /**
     * Markup creation part before literal widget placement
     */
    protected abstract void buildLayout();

    protected void beforeLayout() {
    }

    protected void afterLayout() {
    }

    @Override
    protected Widget buildLayout(final DisplayMode mode) {
        // The three tables are created before the subclass's buildLayout() so it can fill
        // contentLayout; buildBody then wraps that content in the body table.
        bodyLayout = createBodyMarkup();
        headerLayout = createHeaderMarkup();
        contentLayout = createContentMarkup();
        beforeLayout();
        buildLayout();
        buildHeader();
        buildBody();
        afterLayout();
        // Runs after the build so validation, key handlers and style names reach the fields and
        // tables just created.
        configureCurrentLayout();
        // The new body table starts visible, so the collapsed state must be applied again after
        // each rebuild.
        updateCollapsedStatus();

        VerticalLayoutContainer vlc = new VerticalLayoutContainer();
        if (isHeaderVisible()) {
            // Width 1 is the full container width and height -1 lets the child keep its own
            // height; the header is added only when headerVisible is true.
            vlc.add(headerLayout, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
        }
        vlc.add(bodyLayout, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
        focusWidget();

        return vlc;
    }

    @Override
    protected void onAfterFirstAttach() {
        super.onAfterFirstAttach();
        // Deferred until the current event loop ends, so the freshly attached widgets can take
        // focus and key handlers.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                focusWidget();
                addKeyHandlers();
            }
        });
    }

    protected void focusWidget() {
        if (getFocusWidget() != null) {
            // Does nothing when no focus widget is set.
            getFocusWidget().focus();
        }
    }

    protected void configureCurrentLayout() {
        getValidationManager().configureAllFields();
        addKeyHandlers();
        if (getContentStyleName() != null) {
            addContentStyleName(getContentStyleName());
        }
        if (getContentEditModeStyleName() != null) {
            // The edit-mode style is added while editing and removed otherwise, so each rebuild
            // after a mode switch keeps it in step.
            if (isEditing()) {
                addContentStyleName(getContentEditModeStyleName());
            } else {
                removeContentStyleName(getContentEditModeStyleName());
            }
        }
    }

    protected void addKeyHandlers() {
        // Pressing Enter in a field fires a SelectEvent on the OK button, so it acts like clicking
        // OK.
        WidgetUtils.addEnterKeyHandlerToFields(this, new Command() {
            @Override
            public void execute() {
                okButton.fireEvent(new SelectEvent());
            }
        });
    }

    protected void addContentStyleName(final String styleName) {
        // The button bar gets the same style as the content table so the two look alike.
        contentLayout.addStyleName(styleName);
        buttonBar.addStyleName(styleName);
    }

    protected void removeContentStyleName(final String styleName) {
        contentLayout.removeStyleName(styleName);
        buttonBar.removeStyleName(styleName);
    }

    protected TableContentLayout createHeaderMarkup() {
        return new TableContentLayout(getHeaderBorderOptions());
    }

    protected TableContentLayout createBodyMarkup() {
        return new TableContentLayout(getBodyBorderOptions());
    }

    protected TableContentLayout createContentMarkup() {
        return new TableContentLayout(getContentBorderOptions());
    }

    protected void buildHeader() {
        // Each widget takes the next column of row 0; e.g. an icon, the text, one added tool
        // button and a collapse button fill columns 0, 1, 2 and 3.
        int column = 0;
        headerLayout.setCellPadding(0);
        headerLayout.setCellSpacing(0);
        if (headerStyleName != null) {
            headerLayout.getRowFormatter().addStyleName(0, headerStyleName);
        }
        ImageResource iconImage = getIconImage();
        if (iconImage != null) {
            Image widget = new Image(iconImage);
            widget.getElement().getStyle().setMarginLeft(2, Style.Unit.PX);
            // The icon cell gets the layout data "20" and tool-button cells get "19"; the text
            // cell has no layout data.
            headerLayout.setWidget(0, column++, widget, new TableContentLayoutData("20"));
        }
        headerLayout.setWidget(0, column++, createHeaderHTML(headerText));
        // A new collapse button is created on each header build when the layout is collapsible.
        for (ToolButton button : getHeaderButtonsToAdd()) {
            headerLayout.setWidget(0, column++, button, new TableContentLayoutData("19"));
        }
    }

    protected void buildBody() {
        // Content is always row 0 and the button bar, when visible, is row 1; both cells are set
        // to 100% width.
        int row = 0;
        bodyLayout.setWidget(row++, contentLayout);
        bodyLayout.setWidth(0, 0, "100%");
        if (isButtonBarVisible()) {
            bodyLayout.setWidget(row++, buttonBar, new TableContentLayoutData(TableContentLayout.BorderOption.NO_BORDERS));
            bodyLayout.setWidth(1, 0, "100%");
            bodyLayout.getFlexCellFormatter().setAlignment(1, 0, HasAlignment.ALIGN_CENTER,
                HasAlignment.ALIGN_MIDDLE);
        }
        if (bodyStyleName != null) {
            bodyLayout.addStyleName(bodyStyleName);
        }
    }

    protected ImageResource getIconImage() {
        // No icon by default; subclasses can override this to add one in column 0 of the header.
        return null;
    }

    protected List<ToolButton> getHeaderButtonsToAdd() {
        // A copy is returned so adding the collapse button leaves headerToolButtons unchanged.
        List<ToolButton> buttons = new LinkedList<ToolButton>();
        buttons.addAll(headerToolButtons);
        if (isCollapsible()) {
            buttons.add(createCollapseButton());
        }
        return buttons;
    }

    protected void config(final T editableElement) {
        // Injects the tool icon CSS before any collapse button can use it.
        TOOL_ICONS.ensureInjected();
        buttonBar = new ButtonBar();
        this.editableElement = editableElement;
        // The manager's field container is this layout, so registered fields are looked up inside
        // it.
        validationManager = new ValidationManager() {
            @Override
            public Container getFieldContainer() {
                return EditableElementLayout.this;
            }
        };
        buttonBar.setPack(BoxLayoutContainer.BoxLayoutPack.CENTER);
        // Buttons are centred with a minimum width of 75.
        buttonBar.setMinButtonWidth(75);
        setBorders(false);

        // Runs after buttonBar is created, because addButtons adds the OK and Cancel buttons to
        // it.
        addButtons();
    }

    protected void addButtons() {
        okButton = new FormOkButton(this) {
            @Override
            protected void onOkPress(final FormCallback<?> formCallback) {
                // FormOkButton passes a FormCallback<?>, so it is cast to FormCallback<T> before
                // the subclass's onEdit receives it.
                @SuppressWarnings("unchecked")
                FormCallback<T> callback = (FormCallback<T>) formCallback;
                EditableElementLayout.this.onEdit(callback);
            }
        };
        cancelButton = new FormCancelButton(this);

        buttonBar.add(okButton);
        buttonBar.add(cancelButton);
    }

    protected HTML createHeaderHTML(final String text) {
        // The text is placed as HTML inside a paragraph with a 2px left margin.
        return new HTML("<p style='margin-left : 2px;'>" + text + "</p>");
    }

    protected ToolButton createCollapseButton() {
        // Replaces collapseButton, so updateCollapsedStatus restyles the most recently built
        // button.
        collapseButton = new ToolButton(getCollapseButtonIconConfig());
        collapseButton.setToolTip(getCollapseButtonTooltip());
        collapseButton.addSelectHandler(new SelectEvent.SelectHandler() {
            @Override
            public void onSelect(final SelectEvent event) {
                // Each click toggles the state through setCollapsed, which also updates the icon
                // and tooltip.
                setCollapsed(!isCollapsed());
            }
        });
        return collapseButton;
    }

    protected void updateCollapsedStatus() {
        if (bodyLayout != null) {
            // When collapsed, the body, top and bottom layouts are hidden; the button bar is shown
            // only when expanded and editing.
            bodyLayout.setVisible(!isCollapsed());
        }
        if (buttonBar != null) {
            buttonBar.setVisible(!isCollapsed() && isEditing());
        }
        if (getTopLayout() != null) {
            getTopLayout().setVisible(!isCollapsed());
        }
        if (getBottomLayout() != null) {
            getBottomLayout().setVisible(!isCollapsed());
        }
        // forceLayout is deferred so it runs after the visibility changes have been applied.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                forceLayout();
            }
        });
        if (collapseButton != null) {
            // The icon and tooltip are refreshed to match the new state.
            collapseButton.changeStyle(getCollapseButtonIconConfig());
            collapseButton.setToolTip(getCollapseButtonTooltip());
        }
    }

    protected IconButton.IconConfig getCollapseButtonIconConfig() {
        // A collapsed layout shows the down icon and an expanded one the up icon, with the
        // matching hover icons.
        return isCollapsed() ? new IconButton.IconConfig(TOOL_ICONS.tool_down(), TOOL_ICONS.tool_downOver())
            : new IconButton.IconConfig(TOOL_ICONS.tool_up(), TOOL_ICONS.tool_upOver());
    }

    protected String getCollapseButtonTooltip() {
        // The tooltip names the action a click would perform: expand when collapsed, collapse
        // otherwise.
        return isCollapsed() ? ApplicationMessages.INSTANCE.expandButton() : ApplicationMessages.INSTANCE
            .collapseButton();
    }

}
