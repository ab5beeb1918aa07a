/*
 * A contract for one database dialect: reading typed column values, turning them into comparable
 * strings, and writing table names into queries.
 */
package com.dorrezo.voldemort.core.util.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface SqlDataConverter {
    String getStringValue(Object value, String columnType);

    Object getValue(ResultSet resultSet, String columnType, String columnName) throws SQLException;

    String getStringValue(ResultSet resultSet, String columnType, String columnName) throws SQLException;

    String getTable(String table);

}
