/*
 * Static JDBC helpers that read table names, column names, primary keys and column types from
 * DatabaseMetaData. They also close a connection quietly and build INSERT and SELECT ... WHERE
 * text by joining strings. Each metadata method opens its result set in try-with-resources, so the
 * set is closed even when reading fails.
 */
package com.dorrezo.voldemort.core.util.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SqlUtils {

    public static Collection<String> getTablesNames(Connection connection) throws SQLException {
        // A null catalog and schema pattern do not narrow the search, "%" matches every table
        // name, and a null types array allows every table type.
        return getTablesNames(connection, null, null);
    }

    public static Collection<String> getTablesNames(Connection connection, String catalog, String schemaPattern) throws SQLException {
        Collection<String> tablesNames = new ArrayList<>();
        DatabaseMetaData databaseMetaData = connection.getMetaData();
        try (ResultSet resultSet = databaseMetaData.getTables(catalog, schemaPattern, "%", null)) {
            while (resultSet.next()) {
                tablesNames.add(resultSet.getString("TABLE_NAME"));
            }
        }
        return tablesNames;
    }

    public static Collection<String> getColumnsNames(Connection connection, String tableName) throws SQLException {
        DatabaseMetaData databaseMetaData = connection.getMetaData();
        // The table name is a JDBC search pattern, so "_" and "%" inside it act as wildcards.
        try (ResultSet resultSet = databaseMetaData.getColumns(null, null, tableName, "%")) {
            Collection<String> columnsNames = new ArrayList<>();
            while (resultSet.next()) {
                columnsNames.add(resultSet.getString("COLUMN_NAME"));
            }
            return columnsNames;
        }
    }

    public static Collection<String> getPrimaryKeys(Connection connection, String tableName) throws SQLException {
        DatabaseMetaData databaseMetaData = connection.getMetaData();
        // Unlike getColumns, getPrimaryKeys takes an exact table name rather than a pattern.
        try (ResultSet resultSet = databaseMetaData.getPrimaryKeys(null, null, tableName)) {
            Collection<String> primaryKeys = new ArrayList<>();
            while (resultSet.next()) {
                primaryKeys.add(resultSet.getString("COLUMN_NAME"));
            }
            return primaryKeys;
        }
    }

    public static Map<String, String> getColumnsTypes(Connection connection, String tableName) throws SQLException {
        DatabaseMetaData databaseMetaData = connection.getMetaData();
        try (ResultSet resultSet = databaseMetaData.getColumns(null, null, tableName, "%")) {
            Map<String, String> columnsTypes = new HashMap<>();
            while (resultSet.next()) {
                // Keys are upper-cased, so columns that differ only in case share one entry, and
                // the last one read wins. With no schema given, same-named tables in several
                // schemas also merge into this map.
                columnsTypes.put(resultSet.getString("COLUMN_NAME").toUpperCase(), resultSet.getString("TYPE_NAME"));
            }
            return columnsTypes;
        }
    }

    /**
     * A failure to close is swallowed, so the caller never sees it.
     */
    public static void close(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
            }
        }
    }

    public static int insertRow(Statement statement, String tableName, Map<String, String> values) throws SQLException {
        // Returns the row count reported by executeUpdate.
        return statement.executeUpdate(getInsertQuery(tableName, values));
    }

    /**
     * Both loops walk the same unchanged map, so names and values line up. A LinkedHashMap {A="x",
     * B=null} with table T gives INSERT INTO T (A, B) VALUES ('x', NULL). Column and table names
     * are inserted as given.
     */
    public static String getInsertQuery(String tableName, Map<String, String> values) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("INSERT INTO ").append(tableName).append(" (");
        String separator = "";
        for (String columnName : values.keySet()) {
            stringBuilder.append(separator).append(columnName);
            separator = ", ";
        }
        stringBuilder.append(") VALUES (");
        separator = "";
        for (String value : values.values()) {
            stringBuilder.append(separator).append(quote(value));
            separator = ", ";
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    public static String quote(String value) {
        // Doubles each single quote, so O'Neil becomes 'O''Neil', and null becomes the bare
        // keyword NULL.
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    /**
     * An empty filter map leaves nothing after "WHERE ".
     */
    public static String getSelectWhere(String tableName, String selectFields, Map<String, String> filters) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT ").append(selectFields).append(" FROM ").
                append(tableName).append(" WHERE ").append(getWhereFilters(filters));
        return stringBuilder.toString();
    }

    public static String getWhereFilters(Map<String, String> filters) {
        StringBuilder stringBuilder = new StringBuilder();
        String separator = "";
        // A null value becomes IS NULL. Other values are appended unquoted, so text values must
        // already be wrapped, for example by quote.
        for (Map.Entry<String, String> filterEntry : filters.entrySet()) {
            if (filterEntry.getValue() == null) {
                stringBuilder.append(separator).append(filterEntry.getKey()).append(" IS NULL");
            } else {
                stringBuilder.append(separator).append(filterEntry.getKey()).append(" = ").
                        append(filterEntry.getValue());
            }
            separator = " AND ";
        }
        return stringBuilder.toString();
    }


}
