/*
 * Lists the departments of one business unit, given by the bu parameter, as a JSON object. With no
 * bu parameter the query is skipped and "{}" is written.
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

import net.sf.json.JSONObject;

public class JsonDepartment extends DatabaseServlet {
	private static Logger logger = Logger.getLogger("JsonDepartment");
	
	@Override
	public void init(ServletConfig config) throws ServletException {}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		JSONObject jObj = new JSONObject();
		
		String bu = req.getParameter("bu");
		if(bu != null){
			String queryString = "SELECT depart_code, depart_ename FROM [TEAMDATABASE].[dbo].[HR_DEPARTMENT]  WHERE bu = '"+bu.replace("'", "''")+"'";
			Vector<Object> fa = _sql.getStringFromSQL(queryString);
			int numColumn = 2;
			// Rows are code and English name; stepping by two puts each code at index i. The
			// object maps that code to itself, so repeated codes collapse into one key.
			for(int i=0; i<fa.size(); i+=numColumn){
				jObj.put(fa.elementAt(i), fa.elementAt(i));
			}
		}
		PrintWriter out = resp.getWriter();
		out.println(jObj);
	}
}
