/*
 * Serves a monitoring page: a GET forwards to the monitoring JSP held in the dispatcher that init
 * sets, so init must run before any GET. A POST parses the "mpaObject" parameter as JSON, takes
 * the first entry of its "project" array and logs its taskName, then logs the project id, the ivi*
 * parameters and the raw JSON. The POST writes no response body.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class MonitoringServlet extends PMSServlet{
	static private Logger logger = Logger.getLogger("MonitoringServlet");
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
			IOException {
		// Only the content type is set; nothing is written to the response afterwards.
		resp.setContentType("text/plain");
		
		String jsonString = req.getParameter("mpaObject");
		// The cast requires the parameter to parse to a JSON object; a top-level JSON array would
		// raise a ClassCastException here.
		JSONObject jobj = (JSONObject)JSONSerializer.toJSON(jsonString);
		JSONArray  projectArray = jobj.getJSONArray("project");
		JSONObject proj = projectArray.getJSONObject(0);
		String taskName = proj.getString("taskName");
		logger.info("task name: " + taskName);
		
		logger.info("projectid = " + req.getParameter("projectId"));
		
		logger.info("iviDetail = " + req.getParameter("iviDetail") + " iviPercent = " +  req.getParameter("iviPercent") 
				+ " iviAmount = " + req.getParameter("iviAmount") + " iviInvoiceMonth = " + req.getParameter("iviInvoiceMonth") 
					+ " iviInvoiceYear = " + req.getParameter("iviInvoiceYear") + " iviReceiveMonth = " + req.getParameter("iviReceiveMonth"));
		
		
		logger.info("mpaObject = " + req.getParameter("mpaObject"));
		
	}

	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/operation/monitoring.jsp");
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException {
		_jsp.forward(req, resp);
	}

}
