/*
 * Prompt layout whose body is a ValidationLayout built from the given descriptors and flag,
 * wrapped in a vertically scrolling container. Subclasses add their fields in buildLayout, which
 * runs only after the layout exists. The layout field is null until buildBody runs, so
 * getValidationManager throws a NullPointerException if called earlier.
 */
package com.dorrezo.voldemort.view.client.ui.validation;

import com.sencha.gxt.core.client.dom.ScrollSupport;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.ui.util.PromptLayout;

import java.util.Map;

public abstract class ValidationPromptLayout extends PromptLayout {
    protected ValidationLayout layout;
    protected Map<String, FormFieldDescriptor> fieldDescriptorsMap;
    protected Boolean disableNotEditableFields;

    public ValidationPromptLayout(Map<String, FormFieldDescriptor> fieldDescriptorsMap, Boolean disableNotEditableFields) {
        this.fieldDescriptorsMap = fieldDescriptorsMap;
        this.disableNotEditableFields = disableNotEditableFields;
    }

    public Map<String, FormFieldDescriptor> getFieldDescriptorsMap() {
        return fieldDescriptorsMap;
    }

    public Boolean getDisableNotEditableFields() {
        return disableNotEditableFields;
    }

    public ValidationManager getValidationManager() {
        return layout.getValidationManager();
    }

    /**
     * Creates a new layout on each call, so a rebuild replaces the previous layout together with
     * the fields registered in its manager.
     */
    @Override
    protected Container buildBody() {
        layout = new ValidationLayout(fieldDescriptorsMap, disableNotEditableFields);
        buildLayout();
        return wrapValidationLayout();
    }

    /**
     * AUTOY shows a vertical scrollbar only when the content overflows, and adjustForScroll leaves
     * room for that scrollbar.
     */
    protected Container wrapValidationLayout() {
        VerticalLayoutContainer vlcScroll = new VerticalLayoutContainer();
        vlcScroll.setScrollMode(ScrollSupport.ScrollMode.AUTOY);
        vlcScroll.setAdjustForScroll(true);
        vlcScroll.add(layout);
        return vlcScroll;
    }

    protected abstract void buildLayout();

}
