/*
 * Compares two tables, which may sit in different databases, by turning each row into one string
 * and matching the two string lists. Each side has its own SqlDataConverter, which shapes both its
 * SELECT and its value text, so the dialects can differ. Both tables are read fully into memory
 * before any matching. Columns named through addIgnoredColumn are left out of every row string.
 */
package com.dorrezo.voldemort.core.util.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SqlTableDataComparer {

    private static final String SEPARATOR = ";";

    private SqlDataConverter expectedSqlDataConverter;
    private SqlDataConverter obtainedSqlDataConverter;
    /**
     * The names are matched against column names that SqlUtils.getColumnsTypes has upper-cased, so
     * an entry only takes effect when given in upper case.
     */
    private Collection<String> ignoredColumns = new ArrayList<>();

    public SqlTableDataComparer(SqlDataConverter expectedSqlDataConverter, SqlDataConverter obtainedSqlDataConverter) {
        this.expectedSqlDataConverter = expectedSqlDataConverter;
        this.obtainedSqlDataConverter = obtainedSqlDataConverter;
    }

    public Collection<SqlDiff> getDiffs(Connection expectedConnection, String expectedTable, Connection obtainedConnection, String obtainedTable) throws SQLException {
        Collection<String> expectedData = getData(expectedConnection, expectedSqlDataConverter, expectedTable);
        Collection<String> obtainedData = getData(obtainedConnection, obtainedSqlDataConverter, obtainedTable);
        return getDiffs(expectedData, obtainedData);
    }

    /**
     * The table name passes through the converter, so H2 gets a quoted name and Access gets
     * whatever AccessUtils returns.
     */
    protected String getSelectQuery(SqlDataConverter converter, String tableName) {
        return "SELECT * FROM " + converter.getTable(tableName);
    }

    /**
     * Every obtained row equal to an expected row is removed, so duplicates on either side
     * collapse. With expected [A, A, B] and obtained [A, C], the first A consumes the obtained A.
     * The second A is already in foundData and is not reported. B is reported as not found, and C
     * is left over as unexpected.
     */
    private Collection<SqlDiff> getDiffs(Collection<String> expectedData, Collection<String> obtainedData) {
        Collection<SqlDiff> diffs = new ArrayList<>();
        Collection<String> foundData = new HashSet<>();
        for (String expected : expectedData) {
            Iterator<String> iterator = obtainedData.iterator();
            boolean obtainedDataFound = false;
            while (iterator.hasNext()) {
                String obtained = iterator.next();
                if (expected.equals(obtained)) {
                    iterator.remove();
                    obtainedDataFound = true;
                }
            }
            if (obtainedDataFound) {
                foundData.add(expected);
            } else if (!foundData.contains(expected)) {
                diffs.add(new SqlDiff(SqlDiffTypeEnum.EXPECTED_ROW_NOT_FOUND, expected));
            }
        }
        // Only rows that no expected row matched are left here.
        for (String obtained : obtainedData) {
            diffs.add(new SqlDiff(SqlDiffTypeEnum.UNEXPECTED_OBTAINED_ROW, obtained));
        }
        return diffs;
    }

    private Collection<String> getData(Connection connection, SqlDataConverter converter, String tableName) throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        Collection<String> data = new ArrayList<>();
        try {
            resultSet = statement.executeQuery(getSelectQuery(converter, tableName));
            // Types are looked up with the raw table name, not the converter's form. The TreeMap
            // sorts columns by name, so both sides emit values in the same order whatever order
            // the metadata gives.
            Map<String, String> columnsTypes = new TreeMap<>(SqlUtils.getColumnsTypes(connection, tableName));
            removeIgnoredColumns(columnsTypes);
            while (resultSet.next()) {
                data.add(getData(resultSet, columnsTypes, converter));
            }
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }
        return data;
    }

    private void removeIgnoredColumns(Map<String, String> columnsTypes) {
        for (String ignoredColumn : ignoredColumns) {
            columnsTypes.remove(ignoredColumn);
        }
    }

    /**
     * Values are joined with ";" in column-name order, and a null value is appended as the text
     * null. For example, columns A=1 and B="x" give "1;x".
     */
    private String getData(ResultSet resultSet, Map<String, String> columnsTypes, SqlDataConverter converter) throws SQLException {
        StringBuilder data = new StringBuilder();
        String separator = "";
        for (Map.Entry<String, String> entry : columnsTypes.entrySet()) {
            String columnName = entry.getKey();
            String columnType = entry.getValue();
            data.append(separator).append(converter.getStringValue(resultSet, columnType, columnName));
            separator = SEPARATOR;
        }
        // Trim acts only on the whole row string, so spaces inside or between values stay.
        return data.toString().trim();
    }

    public void addIgnoredColumn(String ignoredColumn) {
        ignoredColumns.add(ignoredColumn);
    }
}
