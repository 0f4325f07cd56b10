/*
 * Lists every project in PMS_Project as a JSON array of id and name entries, with pStatus and
 * dStatus fixed at "N".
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

/**
 * Servlet implementation class JsonPotentialProjectList
 */
@WebServlet(urlPatterns={"/data/potential"})
public class JsonPotentialProjectList extends DatabaseServlet {
	private static Logger logger = Logger.getLogger("JsonPotentialProjectList");
	/**
	 * @see Servlet#init(ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		
	}
	
	/**
	 * @see Servlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		JSONArray arrayObj = new JSONArray();
		JSONObject jObj = new JSONObject();
		// No WHERE clause, so the array holds one entry per project row.
		String queryString = "SELECT [Project ID], [Project Name], [Project Status] FROM [PMS].[dbo].[PMS_Project]";
		logger.info("Query: "+queryString);
		Vector<Object> fa = _sql.getStringFromSQL(queryString);		
		int numColumn  = 3;
		// Project ID is at offset 0 and name at offset 1; both status fields are the constant "N"
		// rather than the selected status column.
		for(int i = 0; i < fa.size(); i+=numColumn){
			jObj.put("id", fa.elementAt(i));
			jObj.put("name", fa.elementAt(i + 1));
			jObj.put("pStatus", "N");
			jObj.put("dStatus", "N");
			arrayObj.add(jObj);
		}
		PrintWriter out = resp.getWriter();        
		out.println(arrayObj);
		
	}

}
