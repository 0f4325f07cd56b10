/*
 * STAND-IN for Microsoft SQL Server (not part of PMS).
 *
 * A small JDBC driver for URLs starting with "jdbc:pmsstub:". It hands every statement to one
 * in-memory H2 database in MSSQLServer mode. On its first connection it runs the PMS schema
 * (pms.sql, main code) and then the HR/CRM tables and sample rows of this folder
 * (stub-data.sql). Before a statement reaches H2, the few T-SQL forms that H2 rejects are
 * turned into forms that it takes, read as SQL Server (language us_english) reads them:
 * - CONVERT(DATETIME, 'x', 102|111) loses its style argument;
 * - string dates 'MM/dd/yyyy', 'yyyy.MM.dd', 'yyyy/MM/dd' and 'yyyy/MM/dd HH:mm:ss' become
 *   'yyyy-MM-dd[ HH:mm:ss]' (not where the value goes into a text column);
 * - '' written into a datetime column becomes '1900-01-01';
 * - INSERT INTO t VALUES (...) without a column list skips the IDENTITY column.
 * - a column named rownum is quoted, as H2 would otherwise read its own ROWNUM.
 * Every result comes from H2.
 */
package standin.sqlserver;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInDriver implements Driver {
	public static final String PREFIX = "jdbc:pmsstub:";
	private static final String H2_URL = "jdbc:h2:mem:pms;MODE=MSSQLServer;IGNORE_CATALOGS=TRUE;"
			+ "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;"
			+ "NON_KEYWORDS=ROWNUM,YEAR,VALUE;DB_CLOSE_DELAY=-1;"
			+ "INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo";
	private static Logger logger = Logger.getLogger("StandInDriver");

	private static final Pattern LITERAL = Pattern.compile("'((?:[^']|'')*)'");
	private static final Pattern CONVERT = Pattern.compile(
			"CONVERT\\s*\\(\\s*DATETIME\\s*,\\s*('(?:[^']|'')*')\\s*,\\s*\\d+\\s*\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern US_DATE = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");
	private static final Pattern YMD_DATE = Pattern.compile("(\\d{4})[./](\\d{1,2})[./](\\d{1,2})( \\d{1,2}:\\d{2}(:\\d{2})?)?");
	private static final Pattern INSERT_COLUMNS = Pattern.compile(
			"^\\s*INSERT\\s+INTO\\s+\\S+?\\s*\\(([^)]*)\\)\\s*VALUES\\s*\\(", Pattern.CASE_INSENSITIVE);
	private static final Pattern INSERT_NO_COLUMNS = Pattern.compile(
			"^(\\s*INSERT\\s+INTO\\s+)(\\S+?)(\\s*VALUES\\s*\\()", Pattern.CASE_INSENSITIVE);
	private static final Pattern COLUMN = Pattern.compile("\\[([^\\]]+)\\]|(\\w+)\\s*$");

	private static boolean loaded = false;
	private static final Set<String> dateColumns = new HashSet<String>();
	private static final Set<String> textColumns = new HashSet<String>();
	private static final Map<String, String> insertColumns = new HashMap<String, String>();

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		final Connection h2 = new org.h2.Driver().connect(H2_URL, new Properties());
		synchronized (StandInDriver.class) {
			if (!loaded) {
				runScript(h2, "/pms.sql");
				runScript(h2, "/stub-data.sql");
				readColumns(h2);
				loaded = true;
			}
		}
		return (Connection) wrap(h2, Connection.class);
	}

	private static void runScript(Connection h2, String resource) throws SQLException {
		InputStream in = StandInDriver.class.getResourceAsStream(resource);
		if (in == null) {
			throw new SQLException("missing " + resource);
		}
		String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		Statement st = h2.createStatement();
		for (String sql : script.split(";?\\s*\\n\\s*GO\\s*(\\n|$)|;\\s*\\n")) {
			if (sql.replaceAll("--[^\\n]*", "").trim().length() > 0) {
				st.execute(sql);
			}
		}
		st.close();
	}

	// Which columns hold dates, which hold text, and the non-identity columns of each table
	private static void readColumns(Connection h2) throws SQLException {
		ResultSet rs = h2.createStatement().executeQuery("SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE, IS_IDENTITY "
				+ "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'dbo' ORDER BY TABLE_NAME, ORDINAL_POSITION");
		while (rs.next()) {
			String column = rs.getString(2).toLowerCase();
			String type = rs.getString(3).toUpperCase();
			if (type.startsWith("TIMESTAMP") || type.startsWith("DATE")) {
				dateColumns.add(column);
			} else if (type.contains("CHAR")) {
				textColumns.add(column);
			}
			if (!"YES".equalsIgnoreCase(rs.getString(4))) {
				String table = rs.getString(1).toLowerCase();
				String list = insertColumns.get(table);
				insertColumns.put(table, (list == null ? "" : list + ", ") + "[" + rs.getString(2) + "]");
			}
		}
		textColumns.removeAll(dateColumns);
	}

	static String translate(String sql) {
		Matcher m = INSERT_NO_COLUMNS.matcher(sql);
		if (m.find()) {
			String table = m.group(2).replaceAll(".*\\.", "").replaceAll("[\\[\\]]", "").toLowerCase();
			if (insertColumns.containsKey(table)) {
				sql = m.group(1) + m.group(2) + " (" + insertColumns.get(table) + ")" + m.group(3) + sql.substring(m.end());
			}
		}
		m = CONVERT.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement("CONVERT(DATETIME, " + m.group(1) + ")"));
		}
		m.appendTail(sb);
		sql = sb.toString().replaceAll("(?i)(?<![\\[\\w])rownum(?![\\]\\w])", "[rownum]");
		return translateLiterals(sql);
	}

	private static String translateLiterals(String sql) {
		List<String> insertTargets = null;
		int valuesStart = -1;
		Matcher ins = INSERT_COLUMNS.matcher(sql);
		if (ins.find()) {
			insertTargets = new ArrayList<String>();
			for (String c : ins.group(1).split(",")) {
				insertTargets.add(c.trim().replaceAll("[\\[\\]]", "").toLowerCase());
			}
			valuesStart = ins.end();
		}
		Matcher m = LITERAL.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = m.group(1);
			String target = null;
			if (insertTargets != null && m.start() >= valuesStart) {
				int index = topLevelCommas(sql.substring(valuesStart, m.start()));
				target = index < insertTargets.size() ? insertTargets.get(index) : null;
			} else {
				target = lastColumn(sql.substring(0, m.start()));
			}
			String iso = isoDate(value);
			if (value.isEmpty() && target != null && dateColumns.contains(target)) {
				value = "1900-01-01";
			} else if (iso != null && (target == null || !textColumns.contains(target) || inConvert(sql, m.start()))) {
				value = iso;
			}
			m.appendReplacement(sb, Matcher.quoteReplacement("'" + value + "'"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// Whether the literal at this position is the value of CONVERT(DATETIME, ...)
	private static boolean inConvert(String sql, int at) {
		return sql.substring(0, at).matches("(?is).*CONVERT\\s*\\(\\s*DATETIME\\s*,\\s*$");
	}

	private static int topLevelCommas(String text) {
		int depth = 0, commas = 0;
		boolean quoted = false;
		for (char c : text.toCharArray()) {
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && c == ',' && depth == 0) {
				commas++;
			}
		}
		return commas;
	}

	// The column that a literal is compared with or assigned to: the name just before it
	private static String lastColumn(String before) {
		Matcher m = Pattern.compile("(?:\\[([^\\]]+)\\]|(\\w+))\\s*(?:=|<>|<|>|LIKE)\\s*$", Pattern.CASE_INSENSITIVE)
				.matcher(before);
		if (m.find()) {
			return (m.group(1) != null ? m.group(1) : m.group(2)).toLowerCase();
		}
		return null;
	}

	private static String isoDate(String value) {
		Matcher us = US_DATE.matcher(value);
		if (us.matches()) {
			return us.group(3) + "-" + pad(us.group(1)) + "-" + pad(us.group(2));
		}
		Matcher ymd = YMD_DATE.matcher(value);
		if (ymd.matches()) {
			return ymd.group(1) + "-" + pad(ymd.group(2)) + "-" + pad(ymd.group(3))
					+ (ymd.group(4) == null ? "" : ymd.group(4));
		}
		return null;
	}

	private static String pad(String n) {
		return n.length() == 1 ? "0" + n : n;
	}

	// Connections and statements whose SQL text is translated before H2 sees it
	private static Object wrap(final Object target, final Class<?> type) {
		return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (args != null && args.length > 0 && args[0] instanceof String
								&& (method.getName().startsWith("execute") || method.getName().equals("addBatch")
										|| method.getName().startsWith("prepare"))) {
							String original = (String) args[0];
							args[0] = translate(original);
							logger.fine(original + " => " + args[0]);
						}
						try {
							Object result = method.invoke(target, args);
							if (result instanceof Statement && type == Connection.class) {
								Class<?> kind = method.getName().equals("createStatement") ? Statement.class
										: method.getName().equals("prepareCall") ? java.sql.CallableStatement.class
												: java.sql.PreparedStatement.class;
								return wrap(result, kind);
							}
							return result;
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return logger;
	}
}
