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
import java.util.Collections;
import java.util.List;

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
	private static String base;

	public static synchronized String base() throws Exception {
		if (base == null) {
			System.setProperty("pms.db.url", System.getProperty("pms.db.url", "jdbc:pmsstub:PMS"));
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setPort(0);
			server.addConnector(connector);
			Configuration.ClassList.setServerDefault(server)
					.addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
			WebAppContext app = new WebAppContext();
			app.setContextPath("/PMS");
			app.setResourceBase("001_sysatro/src/main/webapp");
			app.setParentLoaderPriority(true);
			app.setConfigurations(new Configuration[] { new WebInfConfiguration() {
				@Override
				protected List<Resource> findClassDirs(WebAppContext context) throws Exception {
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

	/** One user's browser: keeps the session cookie. */
	public static class Browser {
		private String cookie;
		public int status;

		public Browser() throws Exception {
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
			status = http.getResponseCode();
			String setCookie = http.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				cookie = setCookie.split(";")[0];
			}
			if (status == 302 || status == 303) {
				String location = http.getHeaderField("Location");
				return send("GET", location.substring(location.indexOf("/PMS/") + 5), null);
			}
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
