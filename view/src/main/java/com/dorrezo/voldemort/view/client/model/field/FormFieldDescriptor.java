/*
 * Adds form input rules to a field description: whether it is editable, its length limit and
 * upper-case entry.
 */
package com.dorrezo.voldemort.view.client.model.field;

public interface FormFieldDescriptor extends FieldDescriptor {

    Boolean isEditable();
    Long getMaxLength();
    Boolean isUpperCase();
}
