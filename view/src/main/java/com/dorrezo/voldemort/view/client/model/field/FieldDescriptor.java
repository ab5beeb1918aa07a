/*
 * Describes one field by its identifier, display name, description and value type.
 */
package com.dorrezo.voldemort.view.client.model.field;

public interface FieldDescriptor {

    String getIdentifier();
    String getName();
    String getDescription();
    FieldType getType();
}
