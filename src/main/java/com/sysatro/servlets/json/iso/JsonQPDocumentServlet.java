/*
 * Answers GET requests at /data/qp with a JSON array of clients, each entry carrying a code and a
 * title, optionally narrowed by a term parameter. It builds one SQL query and runs it through the
 * inherited _sql helper, which returns every column value in one flat Vector. It then walks that
 * Vector row by row to fill the array it prints.
 */
package com.sysatro.servlets.json.iso;

import com.sysatro.servlets.json.DatabaseServlet;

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

@WebServlet(urlPatterns = {"/data/qp"})
public class JsonQPDocumentServlet extends DatabaseServlet {
	private static Logger logger = java.util.logging.Logger.getLogger("JsonQPDocument");
	
	public void init(ServletConfig config) throws ServletException{
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		JSONArray jsonArray = new JSONArray(); 
		JSONObject jsonEntry = new JSONObject();	
		
		String queryString = "SELECT c.cln_code, c.cln_name1en, c.cln_name1th FROM [CENTER2].[dbo].[crm_client] c";
		String auto_search = req.getParameter("term");
		// Without a term every client row is listed; with one, the match is on the English name,
		// upper-cased on both sides so case does not matter.
		if (auto_search != null) {
			// quotes are doubled so the term stays inside the SQL string literal
			queryString +=" WHERE UPPER(c.cln_name1en) LIKE '%"+auto_search.toUpperCase().replace("'", "''")+"%'";
		}
		
		logger.info("Query: "+queryString);		
		Vector<Object> rows = _sql.getStringFromSQL(queryString);
		
		int num_column =3;
		// Three values make one row, so i steps 0, 3, 6 and so on; i holds the code, i+1 the
		// English name, and the Thai name at i+2 is not read.
		for (int i=0; i<rows.size(); i+= num_column) {
			jsonEntry.put("code", rows.elementAt(i));
			jsonEntry.put("title", rows.elementAt(i+1));
			jsonArray.add(jsonEntry);
		}
		PrintWriter out = resp.getWriter();
		out.println(jsonArray);	        	
	}
}
