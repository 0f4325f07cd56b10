/*
 * Returns a JSON array of date strings chosen by the id parameter.
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class JsonDateServlet extends HttpServlet {
	private static Logger logger = Logger.getLogger("JsonDateServlet");
	
	@Override
	public void init(ServletConfig config) throws ServletException {}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		JSONArray arrayObj = new JSONArray();
		// Only an id exactly equal to "AMAandEP" (case-sensitive) yields the four fixed date
		// strings; any other id gives an empty array "[]".
		if (req.getParameter("id").compareTo("AMAandEP") == 0) {
			arrayObj.add("10/02/2011");
			arrayObj.add("10/11/2011");
			arrayObj.add("10/08/2011");
			arrayObj.add("10/05/2012");
		}
		PrintWriter out = resp.getWriter();
		out.println(arrayObj);
	}
}
