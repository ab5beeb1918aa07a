package com.dorrezo.voldemort.core.util.sql;

/**
 * Direction of a row mismatch between two tables.
 */
public enum SqlDiffTypeEnum {
    /**
     * Expected row was not found in the obtained data
     */
    EXPECTED_ROW_NOT_FOUND,
    /**
     * Obtained row is not expected
     */
    UNEXPECTED_OBTAINED_ROW
}
