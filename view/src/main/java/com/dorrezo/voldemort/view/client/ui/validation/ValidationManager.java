/*
 * Keeps a name-to-field map and a name-to-descriptor map and uses them to configure field widgets
 * and to show validation errors on them. A field's descriptor is found through the name it was
 * registered under, so a field must be registered before any configure step or descriptor lookup.
 * validate clears all error marks, then forces each unconsumed error onto the field named by the
 * error and marks it consumed on success. Subclasses supply the container holding the fields, used
 * for the optional widget re-check after errors.
 */
package com.dorrezo.voldemort.view.client.ui.validation;

import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.event.FocusEvent;
import com.sencha.gxt.widget.core.client.form.FormPanelHelper;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.form.ValueBaseField;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.validation.ViewValidationError;
import com.dorrezo.voldemort.view.client.ui.field.FieldWidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ValidationManager {

    /**
     * Registered fields keyed by the name passed to register; the same names key the descriptor
     * map.
     */
    protected Map<String, IsField<?>> fields;
    protected Map<String, FormFieldDescriptor> fieldDescriptors;
    /**
     * When false, configureFieldEnabled leaves every field's enabled state unchanged.
     */
    protected Boolean disableNotEditableFields = false;
    /**
     * When true, validate runs the widgets' own validators over the field container after applying
     * errors.
     */
    protected Boolean validateWidgetsAfterErrors = false;

    public ValidationManager() {
        this(new HashMap<String, FormFieldDescriptor>(), false);
    }

    public ValidationManager(Map<String, FormFieldDescriptor> fieldDescriptionMap, Boolean disableNotEditableFields) {
        this.fields = new HashMap<String, IsField<?>>();
        // The map is stored as given, not copied, so later changes by the caller are seen here.
        this.fieldDescriptors = fieldDescriptionMap;
        this.disableNotEditableFields = disableNotEditableFields;
    }

    public abstract Container getFieldContainer();

    /**
     * The field must be in the map before the configure steps, since both look up its descriptor
     * through that map.
     */
    public void registerAndConfigure(IsField<?> field, String fieldName) {
        register(field, fieldName);
        configureFieldDescription(field);
        configureFieldEnabled(field);
    }

    public void register(IsField<?> field, String fieldName) {
        // A repeated name replaces the earlier field.
        fields.put(fieldName, field);
    }

    public boolean containsField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public IsField<?> getField(String fieldName) {
        return fields.get(fieldName);
    }

    /**
     * True if some error matches a descriptor identifier and also names a registered field; the
     * two checks use different keys of the error, identifier and field name. False for an empty
     * collection.
     */
    public boolean hasAnyFieldWithError(Collection<ViewValidationError> errors) {
        for (ViewValidationError error : errors) {
            if (hasFieldWithError(error) && containsField(error.getFieldName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only that some descriptor has the error's identifier, not that this descriptor
     * belongs to a registered field.
     */
    public boolean hasFieldWithError(ViewValidationError error) {
        for (FormFieldDescriptor fieldDescriptor : getAllFieldDescriptors()) {
            if (fieldDescriptor.getIdentifier().equals(error.getFieldIdentifier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Max length and uppercase apply only to TextField and TextArea fields; enabled applies to
     * every field, subject to disableNotEditableFields. Descriptions are not reapplied here, as
     * registerAndConfigure sets them.
     */
    public void configureAllFields() {
        configureFieldsMaxLength();
        configureFieldsUppercase();
        configureFieldsEnabled();
    }

    /**
     * The descriptor is null for a field whose registered name has no descriptor; what happens
     * then is up to FieldWidgetUtils.
     */
    public void configureFieldMaxLength(final IsField<String> field) {
        FieldWidgetUtils.configureFieldMaxLength(getFieldDescriptorByField(field), field);
    }

    public void configureFieldUppercase(final IsField<String> field) {
        FieldWidgetUtils.configureFieldUppercase(getFieldDescriptorByField(field), field);
    }

    public void configureFieldEnabled(final IsField<?> field) {
        if (disableNotEditableFields) {
            FieldWidgetUtils.configureFieldEnabled(getFieldDescriptorByField(field), field);
        }
    }

    public void configureFieldDescription(IsField<?> field) {
        FieldWidgetUtils.configureFieldDescription(getFieldDescriptorByField(field), field);
    }

    /**
     * Clearing first keeps marks from an earlier call off fields that are now valid. Example:
     * errors for fields a and b with only a registered here, so a is marked and consumed while b
     * stays unconsumed for another layout or the alert.
     */
    public void validate(Collection<ViewValidationError> errors) {
        clearFieldsInvalidMessages();
        for (ViewValidationError error : errors) {
            validate(error);
        }
        if (isValidateWidgetsAfterErrors()) {
            FormPanelHelper.isValid(getFieldContainer());
        }
    }

    /**
     * Skips errors already consumed, errors with no matching descriptor identifier, and errors
     * whose field name is not registered here.
     */
    public void validate(ViewValidationError error) {
        if (!error.isConsumed() && hasFieldWithError(error)) {
            IsField<?> field = getField(error.getFieldName());
            if (field != null) {
                error.setConsumed(tryConsume(error, field));
            }
        }
    }

    public Boolean isValidateWidgetsAfterErrors() {
        return validateWidgetsAfterErrors;
    }

    public void setValidateWidgetsAfterErrors(Boolean validateWidgetsAfterErrors) {
        this.validateWidgetsAfterErrors = validateWidgetsAfterErrors;
    }

    public void setDisableNotEditableFields(Boolean disableNotEditableFields) {
        this.disableNotEditableFields = disableNotEditableFields;
    }

    public void setFieldDescriptionMap(Map<String, FormFieldDescriptor> fieldDescriptionMap) {
        this.fieldDescriptors = fieldDescriptionMap;
    }

    public Collection<FormFieldDescriptor> getAllFieldDescriptors() {
        return fieldDescriptors.values();
    }

    public Collection<IsField<?>> getAllFields() {
        return fields.values();
    }

    public Set<String> getAllFieldNames() {
        return fields.keySet();
    }

    public IsField<?> getFieldByName(String fieldName) {
        return fields.get(fieldName);
    }

    public FormFieldDescriptor getFieldDescriptorByName(String fieldName) {
        return fieldDescriptors.get(fieldName);
    }

    /**
     * Linear search by equals over the registered fields; null if the field was never registered
     * or its name has no descriptor.
     */
    public FormFieldDescriptor getFieldDescriptorByField(IsField<?> field) {
        for (Map.Entry<String, IsField<?>> entry : fields.entrySet()) {
            if (entry.getValue().equals(field)) {
                return fieldDescriptors.get(entry.getKey());
            }
        }
        return null;
    }

    public void clearFieldsInvalidMessages() {
        for (IsField<?> field : getAllFields()) {
            field.clearInvalid();
        }
    }

    /**
     * The handler reapplies max length on every focus, so descriptor changes made after attach
     * take effect when the user enters the field; it is also applied once right away. The
     * unchecked cast holds because TextArea and TextField both extend ValueBaseField<String>.
     */
    protected void configureFieldsMaxLength() {
        for (String fieldName : getAllFieldNames()) {
            IsField<?> field = getFieldByName(fieldName);
            if ((field instanceof TextArea) || (field instanceof TextField)) {
                final ValueBaseField<String> valueBaseField = (ValueBaseField<String>) field;
                valueBaseField.addFocusHandler(new FocusEvent.FocusHandler() {
                    @Override
                    public void onFocus(FocusEvent event) {
                        configureFieldMaxLength(valueBaseField);
                    }
                });
                configureFieldMaxLength(valueBaseField);
            }
        }
    }

    /**
     * Same focus-handler pattern as max length, applied to uppercase.
     */
    protected void configureFieldsUppercase() {
        for (String fieldName : getAllFieldNames()) {
            IsField<?> field = getFieldByName(fieldName);
            if ((field instanceof TextArea) || (field instanceof TextField)) {
                final ValueBaseField<String> valueBaseField = (ValueBaseField<String>) field;
                valueBaseField.addFocusHandler(new FocusEvent.FocusHandler() {
                    @Override
                    public void onFocus(FocusEvent event) {
                        configureFieldUppercase(valueBaseField);
                    }
                });
                configureFieldUppercase(valueBaseField);
            }
        }
    }

    /**
     * Not called by configureAllFields; descriptions are applied field by field in
     * registerAndConfigure.
     */
    protected void configureFieldsDescription() {
        for (String fieldName : getAllFieldNames()) {
            configureFieldDescription(getFieldByName(fieldName));
        }
    }

    protected void configureFieldsEnabled() {
        for (String fieldName : getAllFieldNames()) {
            configureFieldEnabled(getFieldByName(fieldName));
        }
    }

    /**
     * Returns false instead of throwing when marking the field fails, so the error stays
     * unconsumed and ends up in the callback's alert list.
     */
    protected boolean tryConsume(ViewValidationError error, IsField<?> field) {
        try {
            WidgetUtils.forceInvalid(field, error.getErrorMessage());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
