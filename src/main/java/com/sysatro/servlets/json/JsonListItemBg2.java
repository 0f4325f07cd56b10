/*
 * Lists the items for one task code, given by the type parameter, as a JSON array of "[item code]
 * description" strings at /jsonlistitem. Unlike the item list in the BDPM servlet, no item is
 * moved to the front.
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

@WebServlet(
		urlPatterns = {"/jsonlistitem"}
		)
public class JsonListItemBg2 extends DatabaseServlet {
	private static Logger logger = Logger.getLogger("JsonListItemBg2");
	
	@Override
	public void init(ServletConfig config) throws ServletException {
	}
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		JSONArray arrayObj = new JSONArray();
		// String.valueOf turns a missing type parameter into the text "null", so the query then
		// matches only a task code spelled that way.
		Vector<Object> items = _sql.getStringFromSQL("SELECT [Item Code] ,[Description]  FROM [PMS].[dbo].[PMS_BDPM_Item] WHERE [Task Code] = '"+String.valueOf(req.getParameter("type")).replace("'", "''")+"'");
		
		// Two columns per row, returned as "[item code] description". Integer division drops an odd
		// trailing element.
		for(int i=0; i<items.size()/2; i++){
			arrayObj.add("["+items.elementAt(i*2)+"] "+items.elementAt(i*2+1));
		}
		PrintWriter out = resp.getWriter();
		out.println(arrayObj);
	}

}
