/*
 * Test support that runs the PMS web application inside an embedded Jetty server and drives it
 * over HTTP. base starts the server once per JVM and fixes the pms.db.url property that both the
 * application's Database and the query helper use, so tests seed and check the same data the pages
 * read. form, with and Browser.post work together: form turns a page's first form into a flat
 * name, value, name, value list, with edits that list, and post sends it. atOnce runs two Browsers
 * in parallel so that a response carrying another session's data shows up.
 */
package com.sysatro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;

/**
 * Test helper: the real PMS web application in an embedded Jetty, on the SQL Server
 * stand-in (pms.db.url), started once; and a browser with its own session.
 */
public class PmsServer {
	/**
	 * Null until the first base call; once set, the server keeps running for the rest of the JVM.
	 */
	private static String base;

	public static synchronized String base() throws Exception {
		if (base == null) {
			// Set before the server starts so that servlets created during startup already see it,
			// while a value given on the command line is kept.
			System.setProperty("pms.db.url", System.getProperty("pms.db.url", "jdbc:pmsstub:PMS"));
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			// Port 0 lets the system pick a free port, which is read back after start to build
			// base.
			connector.setPort(0);
			server.addConnector(connector);
			// Adds annotation scanning ahead of jetty-web.xml processing in the server's default
			// configuration list.
			Configuration.ClassList.setServerDefault(server)
					.addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
			WebAppContext app = new WebAppContext();
			app.setContextPath("/PMS");
			app.setResourceBase("src/main/webapp");
			// The webapp looks in the test classpath first, so it uses the classes already loaded
			// there.
			app.setParentLoaderPriority(true);
			app.setConfigurations(new Configuration[] { new WebInfConfiguration() {
				@Override
				protected List<Resource> findClassDirs(WebAppContext context) throws Exception {
					// The webapp's classes come from the build output directory instead of
					// WEB-INF/classes.
					return Collections.singletonList(Resource.newResource(new File("target/classes")));
				}
			}, new org.eclipse.jetty.webapp.WebXmlConfiguration(), new org.eclipse.jetty.webapp.MetaInfConfiguration(),
					new org.eclipse.jetty.webapp.FragmentConfiguration(), new AnnotationConfiguration(),
					new JettyWebXmlConfiguration() });
			server.setHandler(app);
			server.start();
			base = "http://localhost:" + connector.getLocalPort() + "/PMS/";
		}
		return base;
	}

	/** A statement through the stand-in; for a query, the first column of each row. */
	public static String query(String sql) throws Exception {
		// Opens a fresh connection on each call and closes it afterwards. A statement that returns
		// no result set, such as an INSERT, yields "", and two rows whose first columns are A and
		// B yield "A\nB\n".
		Connection c = DriverManager.getConnection(System.getProperty("pms.db.url"));
		try {
			Statement st = c.createStatement();
			StringBuilder rows = new StringBuilder();
			ResultSet rs = st.execute(sql) ? st.getResultSet() : null;
			while (rs != null && rs.next()) {
				rows.append(rs.getString(1)).append('\n');
			}
			return rows.toString();
		} finally {
			c.close();
		}
	}

	/** A new project: a copy of another one under a new id. */
	public static void copyProject(String from, String to) throws Exception {
		// Clones the project row through a scratch table so that only the ID changes, then drops
		// the table; a missing source ID copies nothing.
		query("CREATE TABLE project_copy AS SELECT * FROM PMS_Project WHERE [Project ID] = '" + from + "'; "
				+ "UPDATE project_copy SET [Project ID] = '" + to + "'; "
				+ "INSERT INTO PMS_Project SELECT * FROM project_copy; DROP TABLE project_copy");
	}

	/** The name/value pairs a browser posts for the first form of a page, less its submit buttons. */
	public static List<String> form(String html) {
		List<String> pairs = new ArrayList<String>();
		// Only the first form on the page is read, and a page without a form makes substring
		// throw.
		String body = html.substring(html.indexOf("<form"), html.indexOf("</form>"));
		Matcher m = Pattern.compile("(?is)<input([^>]*)>|<select([^>]*)>(.*?)</select>|<textarea([^>]*)>(.*?)</textarea>").matcher(body);
		while (m.find()) {
			if (m.group(1) != null) {
				String type = attr(m.group(1), "type");
				// Radio buttons and checkboxes count only when their tag contains "checked", and
				// every other input counts. Submit buttons, unnamed inputs and disabled ones are
				// then left out, and a missing value posts as "".
				boolean chosen = !"radio".equals(type) && !"checkbox".equals(type) || m.group(1).contains("checked");
				if (chosen && !"submit".equals(type) && attr(m.group(1), "name") != null && !m.group(1).contains("disabled")) {
					pairs.add(attr(m.group(1), "name"));
					pairs.add(attr(m.group(1), "value") == null ? "" : attr(m.group(1), "value"));
				}
			} else if (m.group(2) != null) {
				Matcher o = Pattern.compile("(?is)<option([^>]*)>([^<]*)").matcher(m.group(3));
				String value = null;
				while (o.find()) {
					String v = attr(o.group(1), "value") != null ? attr(o.group(1), "value") : o.group(2);
					// As a browser does, a select posts its selected option or else its first, and
					// an option without a value attribute posts its text.
					if (value == null || o.group(1).contains("selected")) {
						value = v;
					}
				}
				pairs.add(attr(m.group(2), "name"));
				pairs.add(value == null ? "" : value);
			} else {
				pairs.add(attr(m.group(4), "name"));
				pairs.add(m.group(5));
			}
		}
		return pairs;
	}

	private static String attr(String tag, String name) {
		// Only double-quoted attribute values are found, and the first match in the tag wins.
		Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	/** Set a field of a form's pairs, or add it. */
	public static List<String> with(List<String> pairs, String... changes) {
		// Works on a copy, so the caller's list is unchanged. Names sit at even indexes: the first
		// matching one has its value overwritten, otherwise the pair is appended, so
		// with(["a","1"], "a","2", "b","3") gives ["a","2","b","3"].
		List<String> copy = new ArrayList<String>(pairs);
		for (int c = 0; c < changes.length; c += 2) {
			int at = 0;
			while (at < copy.size() && !copy.get(at).equals(changes[c])) {
				at += 2;
			}
			if (at < copy.size()) {
				copy.set(at + 1, changes[c + 1]);
			} else {
				copy.add(changes[c]);
				copy.add(changes[c + 1]);
			}
		}
		return copy;
	}

	/** Two browsers load their own page many times at once; the pages that lack the text each expects. */
	public static List<String> atOnce(Browser a, String pathA, String textA, Browser b, String pathB, String textB) throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			Future<List<String>> wrongA = pool.submit(repeat(a, pathA, textA));
			// The two tasks run on separate pool threads at the same time, and the result lists
			// B's mismatching pages before A's.
			List<String> wrong = new ArrayList<String>(pool.submit(repeat(b, pathB, textB)).get());
			wrong.addAll(wrongA.get());
			return wrong;
		} finally {
			pool.shutdown();
		}
	}

	private static Callable<List<String>> repeat(final Browser browser, final String path, final String text) {
		return new Callable<List<String>>() {
			public List<String> call() throws Exception {
				List<String> wrong = new ArrayList<String>();
				// Forty requests per browser give the two sessions many chances to interleave on
				// the server.
				for (int i = 0; i < 40; i++) {
					String page = browser.get(path);
					if (!page.contains(text)) {
						wrong.add(page);
					}
				}
				return wrong;
			}
		};
	}

	/** One user's browser: keeps the session cookie. */
	public static class Browser {
		/**
		 * Only the name=value part of the last Set-Cookie header is kept, and it is sent back on
		 * each request.
		 */
		private String cookie;
		public int status;

		public Browser() throws Exception {
			// send reads the static base field directly, so the server must be started before any
			// request.
			base();
		}

		public static Browser login(String userid) throws Exception {
			Browser b = new Browser();
			b.post("login", "userid", userid);
			return b;
		}

		public String get(String path) throws Exception {
			return send("GET", path, null);
		}

		/** POST name/value pairs as a form. */
		public String post(String path, List<String> pairs) throws Exception {
			return post(path, pairs.toArray(new String[0]));
		}

		/**
		 * pairs alternate name and value and are URL-encoded as UTF-8, so "a b","x&y" becomes
		 * a+b=x%26y.
		 */
		public String post(String path, String... pairs) throws Exception {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			return send("POST", path, form.toString());
		}

		private String send(String method, String path, String form) throws Exception {
			HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
			http.setRequestMethod(method);
			// Redirects are followed by hand below, so a cookie set on the redirect response is
			// captured before the next request.
			http.setInstanceFollowRedirects(false);
			if (cookie != null) {
				http.setRequestProperty("Cookie", cookie);
			}
			if (form != null) {
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = http.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// status holds the code of the last response, which after a redirect is the code of
			// the followed page.
			status = http.getResponseCode();
			String setCookie = http.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				cookie = setCookie.split(";")[0];
			}
			if (status == 302 || status == 303) {
				String location = http.getHeaderField("Location");
				// The path after "/PMS/" in Location is requested again with GET and no form body.
				return send("GET", location.substring(location.indexOf("/PMS/") + 5), null);
			}
			// The body of an error response is in the error stream, which can be null and then
			// gives an empty string.
			InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
			}
			return body.toString("UTF-8");
		}
	}
}
