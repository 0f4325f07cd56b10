/*
 * Handles the project registration form. GET, once initializeParam succeeds, loads and prefills
 * the project, adds the user's submit buttons and forwards to register.jsp. POST reads the form
 * fields first, then looks the project ID up in PMS_Project. Only when a row exists does it write
 * the project info, co-firms and co-followers, and then it forwards to "/list".
 * updateProjectQueryString overrides the inherited query builder: it inserts a waiting
 * registration row when the project has none, and otherwise updates the project's full set of
 * columns.
 */
package com.sysatro.servlets.potential;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RegisterProjectServlet extends PotentialProjectServlet {
	
	private static Logger logger = Logger.getLogger("RegisterProjectServlet");
	
    @Override
    public void init(ServletConfig config) throws ServletException {
    	ServletContext ctx = config.getServletContext();
    	_jsp = ctx.getRequestDispatcher("/potential/register.jsp");
    }

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if(initializeParam(req, resp)){
			logger.info("_userID: "+_userID);
			logger.info("_projectID: "+_projectID);
			  loadProjectInfo();
			  prefillProjectInfo(req);
		      req.setAttribute("submitButtons", _user.getSubmitButtons());
		      _jsp.forward(req, resp); 
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		// These log the inherited values before initializeParam has run for this request.
		logger.info("_userID: "+_userID);
		logger.info("_projectID: "+_projectID);
		
		// Form values are read before the initializeParam check, so they are set even when that
		// check fails.
		getFormParameters(req);
		
		if(initializeParam(req, resp)){			
			// The project ID is quote-doubled and compared exactly. getStringFromSQL returns a
			// Vector, and any non-empty result counts as "exists".
			String queryString = "SELECT * FROM [PMS].[dbo].[PMS_Project] "
	  			+"WHERE [Project ID] = "
	  			+ "'"
	  			+ sqlText(_projectID)
	  			+ "'";
			Vector<Object> existing = _sql.getStringFromSQL(queryString);
			  // When no PMS_Project row matches, nothing is written, but the request is still
			  // forwarded to the list.
			  if(existing.size()!=0){
				  submitRegistration();
			  }
			  
			  
			  // getSession(true) creates a session if none exists. The forward to "/list" reuses
			  // this same request, so its parameters stay visible there.
			  HttpSession session = req.getSession(true);
			    RequestDispatcher nextPage =
			        session.getServletContext().getRequestDispatcher("/list");
			    nextPage.forward(req, resp);
			
		}
	}
	
	private void submitRegistration(){
		  updateProjectInfo();
		  updateCoFirms();
		  updateCoFollowers();
	}
	
	// quotes are doubled so the value stays inside an SQL string literal
	private static String sqlText(Object value){
		// Doubles each quote, so O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	protected String updateProjectQueryString(){
		String queryString =  "SELECT [Project ID] FROM [PMS].[dbo].[PMS_Project_Registration] WHERE [Project ID] = '"+ sqlText(_projectID) +"'";
		Vector<Object> results = _sql.getStringFromSQL(queryString);
		// With no registration row yet, this inserts one with status W, the current date and the
		// project ID in both Temp Project ID and Project ID. This branch does not touch the
		// PMS_Project columns. A later call for the same ID finds the row and takes the UPDATE
		// branch instead.
		if(results.size()==0){
			queryString = "INSERT INTO [PMS].[dbo].[PMS_Project_Registration] ("
			+"[Submitted By]"
			+", [Submitted Date]"
			+", [Approval Status]" //Approval Status
			+", [Temp Project ID]"
			+", [Project ID]"
			+") VALUES ('"
			+sqlText(_userID)
			+"' "  			
			+", getdate()"
			+", 'W'"
			+", '"+sqlText(_projectID)
			+"' "			
			+", '"+sqlText(_projectID)
			+"' "
	  		+")";
		} else {
			// Text values pass through sqlText and are quoted. The numeric values (poolflag,
			// groupCode, the amounts, proportion, the percentages, revenue, the expenses and
			// duration) are concatenated bare, so their string form must be valid SQL. A null
			// reference among them prints as null, which SQL reads as NULL.
			queryString = "UPDATE [PMS].[dbo].[PMS_Project] SET "
			+"  [Pool Project Flag] = "+ poolflag
			+" ,[NP Service Code] = '"+ sqlText(npService) +"'"
			+" ,[Project Name] = '"+ sqlText(projectName) +"'"
			+" ,[Project Alias] = '"+ sqlText(alias) +"'"
			+" ,[Project Location] = '"+ sqlText(location) +"'" 
			+" ,[Country Code] = '"+ sqlText(countryCode) +"'"
			+" ,[BU Code] = '"+ sqlText(buCode) +"'"
			+" ,[Department Code] = '"+ sqlText(deptCode) +"'"
			+" ,[Group Code] = "+ groupCode 
			+" ,[Case Code] = '"+ sqlText(caseCode) +"'"
			+" ,[Priority Code] = '"+ sqlText(priorityCode) +"'"
			+" ,[Chance] = '"+ sqlText(chance) +"'"
			+" ,[Year] = '"+ sqlText(year) +"'"
			+" ,[Project Substatus] = '"+ sqlText(subStatus) +"'"
			+" ,[Service Type] = '"+ sqlText(serviceType) +"'"
			+" ,[Client ID] = '"+ sqlText(clientID) +"'"
			+" ,[Financial Agency ID] = '"+ sqlText(faID) +"'"
			+" ,[Capital Type Code] = '"+ sqlText(capitalType) +"'"
			+" ,[Contract Amount] = "+ contractAmount 
			+" ,[TGC Amount] = "+ tgcAmount
			+" ,[POOL Amount] = "+ poolAmount
			+" ,[Company Amount] = "+ compAmount
			+" ,[Lead Firm Type] = '"+ sqlText(leadType) +"'"
			+" ,[Lead Firm ID] = '"+ sqlText(leadID) +"'"
			+" ,[Proportion] = "+ proportion
			+" ,[Host Company ID] = '"+ sqlText(hostID) +"'"
			+" ,[Expense Percentage] = "+ expenseP
			+" ,[MF Expense Percentage] = "+ mfP
			+" ,[Estimated Start Date] = '"+ sqlText(eStartDate) +"'"
			+" ,[Estimated Finish Date] = '"+ sqlText(eFinishDate) +"'"
			+" ,[Estimated PS Date] = '"+ sqlText(ePSDate) +"'"
			+" ,[Estimated PQ Date] = '"+ sqlText(ePQDate) +"'"
			+" ,[Main Follower] = '"+ sqlText(mainFollower) +"'"
			+" ,[PQ_EOI Organizer] = '"+ sqlText(pq) +"'"
			+" ,[PS Organizer] = '"+ sqlText(ps) +"'"
			+" ,[Revenue] = "+ revenue
			+" ,[MM Expense] = "+ mmExpense
			+" ,[ODC Expense] = "+ ODCExpense
			+" ,[Success Factor] = '"+ sqlText(factor) +"'"
			+" ,[Funding Source] = '"+ sqlText(fund) +"'"
			+" ,[PM ID] = '"+ sqlText(pmID) +"'"
			+" ,[ED ID] = '"+ sqlText(edID) +"'"
			+" ,[PD ID] = '"+ sqlText(pdID) +"'"
			+" ,[PFO ID] = '"+ sqlText(pfoID) +"'"
			+" ,[PC ID] = '"+ sqlText(pcoID) +"'"
			+" ,[PS ID] = '"+ sqlText(psoID) +"'"
			+" ,[Award Risk Level] = '"+ sqlText(aRiskLevel) +"'"
			+" ,[Financial Risk Level] = '"+ sqlText(fRiskLevel) +"'"
			+" ,[Operation Risk Level] = '"+ sqlText(oRiskLevel) +"'"
			+" ,[Partner Risk Level] = '"+ sqlText(pRiskLevel) +"'"
			+" ,[Client Risk Level] = '"+ sqlText(cRiskLevel) +"'"
			+" ,[Other Risk Factor] = '"+ sqlText(otherRiskFactor) +"'"
			+" ,[Other Risk Factor Level] = '"+ sqlText(otherRiskLevel) +"'"
			+" ,[Contract Start Date] = '"+ sqlText(cStartDate) +"'"
			+" ,[Contract End Date] = '"+ sqlText(cEndDate) +"'"
			+" ,[Project Duration] = "+ duration
			+" ,[Actual Start Date] = '"+ sqlText(aStartDate) +"'"
			+" ,[Actual End Date] = '"+ sqlText(aEndDate) +"'"
			+" ,[Modified by] = '"+ sqlText(_userID) +"'"
			+" ,[Modified Date] = getdate() " 
			+" WHERE [Project ID] = '"+ sqlText(_projectID) +"'";
			}
		// Returns either the INSERT or the UPDATE text; the caller runs it.
		return queryString;
	}
}
