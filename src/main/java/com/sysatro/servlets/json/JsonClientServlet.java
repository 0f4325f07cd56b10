/*
 * Serves client records from the CRM tables, joined to their business industry, as a JSON array at
 * /data/client. An optional term parameter narrows the result to clients whose English name
 * contains it, ignoring case. Each five-column row becomes an object with id, name, nature and
 * sector.
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@WebServlet(
	urlPatterns = {"/data/client"}
)
public class JsonClientServlet extends DatabaseServlet {
	private static Logger logger = Logger.getLogger("JsonClientServlet");
	
	@Override
	public void init(ServletConfig config) throws ServletException {}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		JSONArray arrayObj = new JSONArray();
		JSONObject jObj = new JSONObject();
		String queryString = "SELECT c.cln_code, c.cln_name1en, c.cln_name1th, c.cln_noc, s.bsn_edesc FROM [CENTER2].[dbo].[CRM_CLIENT] c, [CENTER2].[dbo].[CRM_BSN_INDUSTRY] s WHERE c.bsn_code = s.bsn_code";
		
		String autoSearch = req.getParameter("term");
		if(autoSearch != null) {
			// The term is uppercased to match UPPER on the column, and its quotes are doubled so
			// it stays inside the literal. The % on each side matches the term anywhere in the
			// name.
			queryString += " AND UPPER(c.cln_name1en) LIKE '%" + autoSearch.toUpperCase().replace("'", "''") + "%'";
		}
		
		logger.info("Query: "+queryString);
		
		Vector<Object> fa = _sql.getStringFromSQL(queryString);
		int numColumn = 5;
		// Columns are code, English name, Thai name, noc and industry description; index i+2 is
		// not read.
		for(int i=0; i<fa.size(); i+=numColumn){
			jObj.put("id", fa.elementAt(i));
			jObj.put("name", fa.elementAt(i+1));
			jObj.put("nature", fa.elementAt(i+3));
			jObj.put("sector", fa.elementAt(i+4));
			arrayObj.add(jObj);
		}
		PrintWriter out = resp.getWriter();
		out.println(arrayObj);
	}
}
