/*
 * Returns people from the HR person table as id and full-name pairs for autocomplete. An optional
 * term parameter keeps only people whose English first name contains it, ignoring case.
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class JsonEmployeeServlet extends DatabaseServlet {
	
	private static Logger logger = Logger.getLogger("JsonEmployeeServlet");
	private String field = null;
	private String criterion = null;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		String queryString = "SELECT emp_no, firstname_en, lastname_en FROM [TEAMDATABASE].[dbo].[HR_PERSON]";
		
		String autoSearch = req.getParameter("term");
		if(autoSearch != null) {
			queryString += " WHERE UPPER(firstname_en) LIKE '%" + autoSearch.toUpperCase().replace("'", "''") + "%'";
		}
		Vector<Object> results = _sql.getStringFromSQL(queryString);
		
		JSONObject jsonObj = new JSONObject();
		ArrayList<String> al = new ArrayList<String>();
		
		int numColumns = 3;
		for(int i=0; i<results.size(); i+=numColumns) {
			// The casts assume all three columns come back as strings. The name joins first and
			// last name with one space, e.g. "Jane" and "Doe" give "Jane Doe".
			String id = (String)results.elementAt(i);
			String name = (String)results.elementAt(i+1) + " " + (String)results.elementAt(i+2);
			
			jsonObj.put("id", id);
			jsonObj.put("name", name);
			
			// The object is captured as a string on each pass, so overwriting id and name for the
			// next row leaves earlier entries unchanged.
			al.add(jsonObj.toString());
		}
		
		PrintWriter out = resp.getWriter();
		// ArrayList.toString wraps the strings in brackets separated by ", ", which reads as a
		// JSON array of objects; with no rows it prints "[]".
		out.println(al);
	}
}
