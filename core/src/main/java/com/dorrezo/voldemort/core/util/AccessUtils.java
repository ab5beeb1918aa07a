/*
 * Builds bracket-quoted SQL identifiers and opens a JDBC connection through an ODBC driver URL
 * that names the Access data file, the system database and the default directory.
 */
package com.dorrezo.voldemort.core.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class AccessUtils {
	
	public static String getSqlTableName(String tableName) {
		// Square brackets let names with spaces or reserved words appear in SQL, e.g. Order Items
		// becomes [Order Items].
		return "[" + tableName + "]";
	}
	
	public static String getSqlColumnName(String columnName) {
		return "[" + columnName + "]";
	}
	
	public static Connection getConnection(String databasePath, String systemDatabasePath, String defaultDir, 
			String username, String password) throws SQLException {
		String url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)}" + 
				";DBQ=" + databasePath + 
				";" + "SystemDB=" + systemDatabasePath + 
				";" + "DefaultDir=" + defaultDir;
		// Username and password go to DriverManager as separate arguments rather than inside the
		// URL.
		return DriverManager.getConnection(url, username, password);
	}
}
