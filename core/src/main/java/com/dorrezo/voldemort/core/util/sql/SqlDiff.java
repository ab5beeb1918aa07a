/*
 * Records one difference between two tables as a diff type plus the row string it concerns; equals
 * and hashCode both use the type and the data, so two diffs that report the same row in the same
 * way count as one in sets and maps.
 */
package com.dorrezo.voldemort.core.util.sql;

import java.util.Objects;

public class SqlDiff {
    private SqlDiffTypeEnum sqlDiffType;
    /**
     * Row values joined by ";" in column-name order, as the table comparer builds them.
     */
    private String data;

    public SqlDiff(SqlDiffTypeEnum sqlDiffType, String data) {
        this.sqlDiffType = sqlDiffType;
        this.data = data;
    }

    public SqlDiffTypeEnum getSqlDiffType() {
        return sqlDiffType;
    }

    public void setSqlDiffType(SqlDiffTypeEnum sqlDiffType) {
        this.sqlDiffType = sqlDiffType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Data is already ";"-joined, giving e.g. "EXPECTED_ROW_NOT_FOUND;1;abc".
        return getSqlDiffType() + ";" + data;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof SqlDiff)) return false;
        SqlDiff other = (SqlDiff)o;
        // Types compare by identity; data compares by content.
        return getSqlDiffType() == other.getSqlDiffType() && getData().equals(other.getData());
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields and stays consistent with equals because it hashes the
        // same two values.
        return Objects.hash(getSqlDiffType(), getData());
    }
}
