/*
 * Content panel that lays fields out in a vertical container, labels them from form field
 * descriptors and lets its validation manager mark server errors on them. Fields added through
 * addField are registered with the manager under a name, and that name later maps both descriptors
 * and incoming errors to the widget. The inner container joins the panel only in onAttach, after
 * which all registered fields get their max length, uppercase and enabled settings.
 */
package com.dorrezo.voldemort.view.client.ui.validation;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.MarginData;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanelHelper;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ValidationLayout extends ContentPanel implements ValidatableLayout {
    /**
     * Label width used when no width is given or when null is passed.
     */
    protected int defaultLabelWidth = 100;
    protected ValidationManager validationManager;
    /**
     * Holds every field and widget added here; it is also the container the manager re-checks
     * after errors.
     */
    protected VerticalLayoutContainer fieldContainer = new VerticalLayoutContainer();

    /**
     * Read only by attachContainer, so set them before the panel is attached.
     */
    protected Margins margins = new Margins(5);

    public ValidationLayout() {
        this(new HashMap<String, FormFieldDescriptor>(), false);
    }

    public ValidationLayout(Map<String, FormFieldDescriptor> fieldDescriptorsMap, Boolean disableNotEditableFields) {
        // The anonymous manager returns this panel's field container, so the re-check after errors
        // acts on the fields added here.
        this.validationManager = new ValidationManager(fieldDescriptorsMap, disableNotEditableFields) {
            @Override
            public Container getFieldContainer() {
                return fieldContainer;
            }
        };
        setBodyStyle("background: none; padding: 5px");
        setHeaderVisible(false);
    }

    @Override
    public void validate(Collection<ViewValidationError> errorMessages) {
        getValidationManager().validate(errorMessages);
    }

    @Override
    public ValidationManager getValidationManager() {
        return validationManager;
    }

    public Margins getMargins() {
        return margins;
    }

    public void setMargins(Margins margins) {
        this.margins = margins;
    }

    public ScrollSupport.ScrollMode getScrollMode() {
        return fieldContainer.getScrollMode();
    }

    public void setScrollMode(ScrollSupport.ScrollMode scrollMode) {
        fieldContainer.setScrollMode(scrollMode);
    }

    public boolean isAdjustForScroll() {
        return fieldContainer.isAdjustForScroll();
    }

    public void setAdjustForScroll(boolean adjustForScroll) {
        fieldContainer.setAdjustForScroll(adjustForScroll);
    }

    public void removeAllFields() {
        fieldContainer.clear();
    }

    /**
     * Sends plain add calls into the field container rather than the panel body, at full width (1)
     * and the widget's own height (-1).
     */
    @Override
    public void add(Widget widget) {
        add(widget, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
    }

    public void add(Widget widget, VerticalLayoutContainer.VerticalLayoutData layoutData) {
        fieldContainer.add(widget, layoutData);
    }

    /**
     * Matches each label's wrapped widget by identity; returns null when the field was not added
     * inside a FieldLabel in this container.
     */
    public FieldLabel getLabelByField(Field<?> field) {
        for (FieldLabel label : FormPanelHelper.getFieldLabels(fieldContainer)) {
            if (label.getWidget() == field) {
                return label;
            }
        }
        return null;
    }

    /**
     * Registers the field with the manager under fieldName and wraps it in a label; reusing a name
     * replaces the earlier entry in the manager's map.
     */
    public void addField(IsField<?> field, String fieldName) {
        addField(field, fieldName, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
    }

    public void addField(IsField<?> field, String fieldName, VerticalLayoutContainer.VerticalLayoutData layoutData) {
        add(createFieldLabel(field, fieldName), layoutData);
    }

    public void addField(IsField<?> field, String fieldName, Integer labelWidth) {
        addField(field, fieldName, labelWidth, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
    }

    public void addField(IsField<?> field, String fieldName, Integer labelWidth, VerticalLayoutContainer.VerticalLayoutData layoutData) {
        add(createFieldLabel(field, fieldName, labelWidth), layoutData);
    }

    /**
     * Registration comes first because the descriptor lookup finds the field through its
     * registered name. The label text is the descriptor name when fieldName has a descriptor, else
     * fieldName itself: fieldName "code" with a descriptor named "Code" shows "Code", and without
     * one shows "code".
     */
    public FieldLabel createFieldLabel(IsField<?> field, String fieldName, Integer labelWidth) {
        validationManager.registerAndConfigure(field, fieldName);
        FormFieldDescriptor fieldDescriptor = validationManager.getFieldDescriptorByField(field);
        String label = fieldDescriptor != null ? fieldDescriptor.getName() : fieldName;
        return createSimpleFieldLabel(field, label, labelWidth != null ? labelWidth : defaultLabelWidth);
    }

    public FieldLabel createFieldLabel(IsField<?> field, String fieldName) {
        return createFieldLabel(field, fieldName, defaultLabelWidth);
    }

    /**
     * Builds a label without registering the widget, so the manager will neither configure nor
     * mark it.
     */
    public FieldLabel createSimpleFieldLabel(IsWidget widget, String label, Integer labelWidth) {
        FieldLabel fieldLabel = new FieldLabel(widget, label);
        fieldLabel.setLabelWidth(labelWidth);
        return fieldLabel;
    }

    /**
     * Adds the field container to the panel body with the current margins.
     */
    protected void attachContainer() {
        add(fieldContainer, new MarginData(margins));
    }

    /**
     * The container is attached and all registered fields configured before the superclass attach
     * runs; configureAllFields also adds focus handlers to text fields.
     */
    @Override
    protected void onAttach() {
        attachContainer();
        getValidationManager().configureAllFields();
        super.onAttach();
    }
}
