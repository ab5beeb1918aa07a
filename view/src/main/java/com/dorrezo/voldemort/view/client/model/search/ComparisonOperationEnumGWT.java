/*
 * Lists the comparison operators a search can use. Each one carries a display description, the
 * number of input values it needs, and the field types it applies to. compareWithoutValues reports
 * the operators that take no input value.
 */
package com.dorrezo.voldemort.view.client.model.search;

import com.dorrezo.voldemort.view.client.model.field.FieldType;

public enum ComparisonOperationEnumGWT {
    /**
     * EQUALS and EQUALS_DATE share a description but split by field type, with DATE handled only
     * by the date variant; BETWEEN and BETWEEN_DATE split the same way.
     */
    EQUALS("Igual", 1, FieldType.BOOLEAN, FieldType.COMBO, FieldType.DOUBLE, FieldType.DECIMAL, FieldType.FLOAT,
            FieldType.INTEGER, FieldType.LONG, FieldType.SHORT, FieldType.TEXT),
    EQUALS_DATE("Igual", 1, FieldType.DATE),
    EQUALS_IGNORE_CASE("Igual (ignorando caixa alta)", 1, FieldType.TEXT),

    NOT_EQUAL("Diferente", 1, FieldType.BOOLEAN, FieldType.COMBO, FieldType.DOUBLE, FieldType.FLOAT,
            FieldType.INTEGER, FieldType.LONG, FieldType.SHORT, FieldType.TEXT),

    LESSER_THAN("Menor", 1, FieldType.DOUBLE, FieldType.DECIMAL, FieldType.FLOAT, FieldType.INTEGER,
            FieldType.SHORT),

    LESSER_THAN_OR_EQUAL("Menor ou igual", 1, FieldType.DOUBLE, FieldType.DECIMAL, FieldType.FLOAT,
            FieldType.INTEGER, FieldType.SHORT),

    GREATER_THAN("Maior", 1, FieldType.DOUBLE, FieldType.DECIMAL, FieldType.FLOAT, FieldType.INTEGER,
            FieldType.SHORT),

    GREATER_THAN_OR_EQUAL("Maior ou igual", 1, FieldType.DOUBLE, FieldType.DECIMAL, FieldType.FLOAT,
            FieldType.INTEGER, FieldType.SHORT),

    CONTAINS("Contendo", 1, FieldType.TEXT),

    /**
     * Range operators need two input values, unlike the single-value operators above.
     */
    BETWEEN("Entre", 2, FieldType.DOUBLE, FieldType.FLOAT, FieldType.INTEGER, FieldType.SHORT, FieldType.DECIMAL),

    BETWEEN_DATE("Entre", 2, FieldType.DATE),

    /**
     * These two operators take zero input values, so compareWithoutValues returns true for them.
     */
    IS_NOT_NULL("Qualquer valor", 0, FieldType.DATE, FieldType.COMBO, FieldType.TEXT),

    IS_NULL("Sem valor", 0, FieldType.DATE, FieldType.COMBO, FieldType.TEXT);

    private String description;
    private Integer numberOfFields;
    /**
     * The getter returns this same array instance, not a copy.
     */
    private FieldType[] compatibleFieldTypes;

    private ComparisonOperationEnumGWT(String description, Integer numberOfFields,
            FieldType... compatibleFieldTypes) {
        this.description = description;
        this.numberOfFields = numberOfFields;
        this.compatibleFieldTypes = compatibleFieldTypes;
    }

    public String getDescription() {
        return description;
    }

    public Integer getNumberOfFields() {
        return numberOfFields;
    }

    public FieldType[] getCompatibleFieldTypes() {
        return compatibleFieldTypes;
    }

    public boolean compareWithoutValues() {
        // Among the constants, only IS_NOT_NULL and IS_NULL have zero fields, so only they return
        // true.
        return getNumberOfFields().intValue() == 0;
    }

}
