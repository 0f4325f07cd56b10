package com.sysatro.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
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
	 * Run a query on a new statement, so earlier result sets stay open. The values of its
	 * ? placeholders are given in order. A failed query throws.
	 */
	public ResultSet query(String queryString, Object... params) {
		try {
			return prepare(queryString, params).executeQuery();
		} catch (SQLException e) {
			logger.severe(e.getMessage() + ": " + queryString);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Run an INSERT, UPDATE or DELETE with the values of its ? placeholders. A failed
	 * statement throws.
	 */
	public int update(String queryString, Object... params) {
		try {
			PreparedStatement st = prepare(queryString, params);
			try {
				return st.executeUpdate();
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			logger.severe(e.getMessage() + ": " + queryString);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Run an INSERT, UPDATE or DELETE and return the keys it generated. A failed statement
	 * throws.
	 */
	public ResultSet queryGetKey(String queryString) {
		try {
			Statement st = conn.createStatement();
			st.executeUpdate(queryString, Statement.RETURN_GENERATED_KEYS);
			return st.getGeneratedKeys();
		} catch (SQLException e) {
			logger.severe(e.getMessage() + ": " + queryString);
			throw new IllegalStateException(e);
		}
	}

	private PreparedStatement prepare(String queryString, Object... params) throws SQLException {
		PreparedStatement st = conn.prepareStatement(queryString);
		for (int i = 0; i < params.length; i++) {
			st.setObject(i + 1, params[i]);
		}
		return st;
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
