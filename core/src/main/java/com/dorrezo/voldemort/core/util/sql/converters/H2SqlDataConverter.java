/*
 * Handles H2 column type names for the table comparison and for formatting single values. Text,
 * integer, DOUBLE, TIMESTAMP and CLOB columns map to JDBC reads, and unknown types throw
 * RuntimeException. Table names are double-quoted and, when a schema was given, prefixed with it.
 */
package com.dorrezo.voldemort.core.util.sql.converters;

import com.dorrezo.voldemort.core.util.file.FileUtils;
import com.dorrezo.voldemort.core.util.sql.SqlDataConverter;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class H2SqlDataConverter implements SqlDataConverter {
    /**
     * Same three-decimal, locale-dependent format as the Access converter.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.000");
    /**
     * Null when built with the no-argument constructor, and then table names carry no schema
     * prefix.
     */
    private String schema;

    public H2SqlDataConverter() {
    }

    public H2SqlDataConverter(String schema) {
        this.schema = schema;
    }

    public String getStringValue(Object value, String columnType) {
        if (value != null) {
            if (columnType.equals("VARCHAR") || columnType.equals("LONGCHAR")) {
                return value.toString();
            } else if (columnType.equals("BYTE") || columnType.equals("SMALLINT") || columnType.equals("TINYINT") || columnType.equals("INTEGER")) {
                return Integer.toString(((Number) value).intValue());
            } else if (columnType.equals("REAL") || columnType.equals("DOUBLE")) {
                // Unlike the Access converter, the decimal mark stays the dot from
                // Double.toString.
                return Double.toString(((Number) value).doubleValue());
            } else if (columnType.equals("TIMESTAMP")) {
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
        } else if (columnType.equals("DOUBLE")) {
            return resultSet.getDouble(columnName);
        } else if (columnType.equals("TIMESTAMP")) {
            Timestamp timestamp = resultSet.getTimestamp(columnName);
            return timestamp != null ? new Date(timestamp.getTime()) : null;
        } else if (columnType.equals("CLOB")) {
            // The whole CLOB is copied into memory through FileUtils.copy. An IOException is
            // wrapped so callers only deal with SQLException.
            Clob clob = resultSet.getClob(columnName);
            if (clob == null) {
                return null;
            }
            StringWriter writer = new StringWriter();
            try {
                FileUtils.copy(clob.getCharacterStream(), writer);
            } catch (IOException e) {
                throw new SQLException(e);
            }
            return writer.toString();
        } else {
            throw new RuntimeException("Type " + columnType + " not implemented!");
        }
    }

    @Override
    public String getTable(String tableName) {
        // Schema PUBLIC and table t give PUBLIC."t". The schema is left unquoted, while the quoted
        // table name keeps its exact case.
        if (schema != null) {
            return schema + ".\"" + tableName + "\"";
        } else {
            return "\"" + tableName + "\"";
        }
    }
}
