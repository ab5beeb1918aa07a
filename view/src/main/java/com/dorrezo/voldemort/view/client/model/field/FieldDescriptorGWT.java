/*
 * Implements FieldDescriptor over four plain fields that the constructor sets and the getters only
 * read back, so the object can be serialized as it stands.
 */
package com.dorrezo.voldemort.view.client.model.field;

import java.io.Serializable;

/**
 * Field descriptor that carries its properties as plain fields, for sending to the client.
 */
public class FieldDescriptorGWT implements FieldDescriptor, Serializable {

    private static final long serialVersionUID = 4436154783106387301L;

    private String identifier;
    private String name;
    private String description;
    private FieldType type;

    /**
     * Leaves every property null; GWT RPC serialization needs a no-argument constructor to rebuild
     * the object.
     */
    public FieldDescriptorGWT() {
    }

    /**
     * Stores the arguments as given, without null checks; with no setters, these values stay fixed
     * afterwards.
     */
    public FieldDescriptorGWT(String identifier, String name, String description, FieldType type) {
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.type = type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public FieldType getType() {
        return type;
    }
}
