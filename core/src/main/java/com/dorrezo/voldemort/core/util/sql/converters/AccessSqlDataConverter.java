/*
 * Handles Access column type names for the table comparison and for formatting single values.
 * Text, integer, REAL and DATETIME types map to matching JDBC getters and output formats, table
 * names come from AccessUtils, and any other type name throws RuntimeException.
 */
package com.dorrezo.voldemort.core.util.sql.converters;

import com.dorrezo.voldemort.core.util.AccessUtils;
import com.dorrezo.voldemort.core.util.sql.SqlDataConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccessSqlDataConverter implements SqlDataConverter {

    /**
     * Always three fraction digits and no forced integer digit, so 2.5 gives "2.500" and 0.25
     * gives ".250". The decimal mark follows the default locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.000");

    /**
     * Formats an already-read value. REAL gets a comma as its decimal mark, so 2.5 gives "2,5",
     * and DATETIME is written to the second.
     */
    public String getStringValue(Object value, String columnType) {
        if (value != null) {
            if (columnType.equals("VARCHAR") || columnType.equals("LONGCHAR")) {
                return value.toString();
            } else if (columnType.equals("BYTE") || columnType.equals("SMALLINT") || columnType.equals("TINYINT") || columnType.equals("INTEGER")) {
                return Integer.toString(((Number) value).intValue());
            } else if (columnType.equals("REAL")) {
                return Double.toString(((Number) value).doubleValue()).replace(".", ",");
            } else if (columnType.equals("DATETIME")) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
            } else {
                throw new RuntimeException("Type " + columnType + " not implemented!");
            }
        } else {
            return null;
        }
    }

    @Override
    public String getStringValue(ResultSet resultSet, String columnType, String columnName) throws SQLException {
        Object value = getValue(resultSet, columnType, columnName);
        // Only REAL columns yield a Double. Through getInt and getDouble, an SQL NULL arrives as 0
        // or 0.0, so it shows as "0" or ".000" rather than null.
        if (value instanceof Double) {
            return decimalFormat.format(value);
        }
        return value != null ? value.toString() : null;
    }

    @Override
    public Object getValue(ResultSet resultSet, String columnType, String columnName) throws SQLException {
        if (columnType.equals("VARCHAR") || columnType.equals("LONGCHAR")) {
            return resultSet.getString(columnName);
        } else if (columnType.equals("BYTE") || columnType.equals("SMALLINT") || columnType.equals("TINYINT") || columnType.equals("INTEGER")) {
            return resultSet.getInt(columnName);
        } else if (columnType.equals("REAL")) {
            return resultSet.getDouble(columnName);
        } else if (columnType.equals("DATETIME")) {
            Timestamp timestamp = resultSet.getTimestamp(columnName);
            // The Timestamp becomes a plain Date, so toString uses Date's format rather than
            // Timestamp's.
            return timestamp != null ? new Date(timestamp.getTime()) : null;
        } else {
            throw new RuntimeException("Type " + columnType + " not implemented!");
        }
    }

    @Override
    public String getTable(String tableName) {
        return AccessUtils.getSqlTableName(tableName);
    }
}
