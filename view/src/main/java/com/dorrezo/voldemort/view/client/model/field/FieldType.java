/*
 * Lists the kinds of value a field can hold, each with a flag saying whether its input needs
 * auto-completion.
 */
package com.dorrezo.voldemort.view.client.model.field;

public enum FieldType {

    TEXT,
    DATE,
    DOUBLE,
    FLOAT,
    DECIMAL,
    LONG,
    INTEGER,
    SHORT,
    BOOLEAN,
    COMBO(true);

    private boolean needsAutoComplete;

    /**
     * Constants declared without arguments get the flag false, so COMBO is the only type that
     * needs auto-completion.
     */
    private FieldType() {
        this(false);
    }

    private FieldType(boolean needsAutoComplete) {
        this.needsAutoComplete = needsAutoComplete;
    }

    public boolean needsAutoComplete() {
        return this.needsAutoComplete;
    }
}
