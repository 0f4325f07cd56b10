/*
 * Serves client codes and English names from the CRM client table as a JSON array for
 * autocomplete. An optional term parameter filters by English name with a case-insensitive
 * contains match.
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonFinancialAgencyServlet extends DatabaseServlet {
	private static Logger logger = Logger.getLogger("JsonFinancialAgency");
	
	@Override
	public void init(ServletConfig config) throws ServletException {}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		JSONArray arrayObj = new JSONArray();
		JSONObject jObj = new JSONObject();
		String queryString = "SELECT c.cln_code, c.cln_name1en, c.cln_name1th FROM [CENTER2].[dbo].[CRM_CLIENT] c";
		
		String autoSearch = req.getParameter("term");
		if(autoSearch != null) {
			// The query has no other condition, so the filter starts the WHERE clause; quotes are
			// doubled so the term stays inside the SQL literal.
			queryString += " WHERE UPPER(c.cln_name1en) LIKE '%" + autoSearch.toUpperCase().replace("'", "''") + "%'";
		}
		
		Vector<Object> fa = _sql.getStringFromSQL(queryString);
		
		int numColumn = 3;
		// There are three columns per row; the Thai name at i+2 is not put in the output.
		for(int i=0; i<fa.size(); i+=numColumn){
			jObj.put("id", fa.elementAt(i));
			jObj.put("name", fa.elementAt(i+1));
			arrayObj.add(jObj);
		}
		PrintWriter out = resp.getWriter();
		out.println(arrayObj);
	}
}
