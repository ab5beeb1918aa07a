/*
 * Mutable, serializable holder of a form field's description that adds editability, upper-case and
 * maximum-length settings to the data kept by its superclass. Values come from the full
 * constructor or from the setters, and the getters return them as stored. Any setting left unset
 * stays null, so callers must handle null rather than assume false or no limit.
 */
package com.dorrezo.voldemort.view.client.model.field;

import java.io.Serializable;

public class FormFieldDescriptorGWT extends FieldDescriptorGWT implements FormFieldDescriptor, Serializable {

    private static final long serialVersionUID = -6680966187195675525L;

    private Boolean editable;
    private Boolean upperCase;
    private Long maxLength;

    /**
     * Leaves all three form settings null until the setters fill them in.
     */
    public FormFieldDescriptorGWT() {
        super();
    }

    /**
     * Parameter order puts upperCase before maxLength, so positional calls must follow this order.
     */
    public FormFieldDescriptorGWT(String identifier, String name, String description, FieldType type, Boolean editable, Boolean upperCase, Long maxLength) {

        super (identifier, name, description, type);
        this.editable = editable;
        this.maxLength = maxLength;
        this.upperCase = upperCase;
    }

    public void setMaxLength(Long maxLength) {

        this.maxLength = maxLength;
    }

    @Override
    public Long getMaxLength() { return maxLength; }

    public void setEditable(Boolean editable) {

        this.editable = editable;
    }

    @Override
    public Boolean isEditable() {
        return editable;
    }

    public void setUppercase(Boolean upperCase) {

        this.upperCase = upperCase;
    }

    @Override
    public Boolean isUpperCase() {
        return this.upperCase;
    }
}
