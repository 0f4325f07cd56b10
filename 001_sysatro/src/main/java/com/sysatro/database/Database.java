package com.sysatro.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * One connection to the PMS database server.
 * <p>
 * When the system property <code>pms.db.url</code> is set, the connection goes there
 * instead of the URL given by the caller.
 */
public class Database {
	public static final String URL_SETTING = "pms.db.url";
	private static Logger logger = Logger.getLogger("Database");

	Connection conn;

	public Database(String jdbcUrl) {
		String url = System.getProperty(URL_SETTING, jdbcUrl);
		try {
			conn = DriverManager.getConnection(url);
		} catch (SQLException e) {
			logger.severe("Can't connect to the database: " + e.getMessage());
		}
	}

	public Database(String dbName, String user, String password) {
		this("jdbc:jtds:sqlserver://db.example:1433;" +
				"databaseName=" + dbName + ";user=" + user + ";password=" + password + ";");
	}

	/**
	 * Run a query on a new statement, so earlier result sets stay open.
	 * A failed query gives an empty result set.
	 */
	public ResultSet query(String queryString) {
		try {
			return conn.createStatement().executeQuery(queryString);
		} catch (SQLException e) {
			logger.severe(e.getMessage() + ": " + queryString);
			try {
				return conn.createStatement().executeQuery("SELECT 1 WHERE 1 = 0");
			} catch (SQLException e2) {
				throw new IllegalStateException(e2);
			}
		}
	}

	public int update(String queryString) {
		try {
			return conn.createStatement().executeUpdate(queryString);
		} catch (SQLException e) {
			logger.severe(e.getMessage() + ": " + queryString);
			return -1;
		}
	}

	/**
	 * Run an INSERT, UPDATE or DELETE and return the keys it generated.
	 */
	public ResultSet queryGetKey(String queryString) {
		try {
			Statement st = conn.createStatement();
			st.executeUpdate(queryString, Statement.RETURN_GENERATED_KEYS);
			return st.getGeneratedKeys();
		} catch (SQLException e) {
			logger.severe(e.getMessage() + ": " + queryString);
			return null;
		}
	}

	public void closeConnection() {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			logger.severe(e.getMessage());
		}
	}
}
