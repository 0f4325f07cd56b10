/*
 * Shows the form for a new potential project on GET and saves one on POST. POST reads the form,
 * checks the request, picks the next project ID and sets the initial status. It then saves project
 * info, co-firms and co-followers through inherited methods and forwards to the project list, all
 * working on inherited instance fields.
 */
package com.sysatro.servlets.potential;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddProjectServlet extends PotentialProjectServlet{
	private static Logger logger = java.util.logging.Logger.getLogger("AddProjectServlet");

	public void init(ServletConfig config) throws ServletException{
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/potential/add_project.jsp"); 
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		getFormParameters(req);
		// When initializeParam returns false the request ends here and nothing is saved.
		if(!initializeParam(req, resp)) return;
		int nextid=0;
		String queryString = 
				"SELECT [Project ID] FROM [PMS].[dbo].[PMS_Project] "+
				"WHERE [Project ID] LIKE '10T%' ORDER BY [Project ID] DESC";		
		Vector<Object> exist = _sql.getStringFromSQL(queryString);
		// IDs sort descending, so element 0 is the highest 10T ID; the digits after the prefix are
		// parsed and incremented, e.g. 10T0042 gives 10T0043, while no matching row gives 10T0001.
		if(exist.size()!=0){
			String latest = (String)exist.elementAt(0);
			nextid = Integer.parseInt(latest.substring(3));
			_projectID = "10T"+String.format("%04d", nextid+1);
		}
		else _projectID = "10T0001";
		logger.info("New Project ID: "+_projectID);
		
		projectStatus = "03"; //initial status
		updateProjectInfo();
		updateCoFirms();
		updateCoFollowers();
		forwardToProjectList(req, resp);
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		if(!initializeParam(req, resp)) return;
		// _projectID is cleared first so the prefilled form carries no ID left from an earlier
		// request.
		_projectID = "";
		this.resetData();
		prefillProjectInfo(req);	
		logger.info("BU List: "+getBUList());
		_jsp.forward(req, resp);      			      	
	}

}
