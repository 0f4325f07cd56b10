/*
 * Lets a user view and change an existing potential project. GET loads the stored project into the
 * inherited fields, prefills the request and forwards to the edit JSP. POST reads the form into
 * those fields and saves project info, co-followers and co-firms only when a row with the project
 * ID exists, then moves on to the page named by the submit button. updateProjectQueryString is
 * overridden here to build the UPDATE statement from the current field values. The project data
 * lives in instance fields of the servlet, so each request overwrites what the previous one left.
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

public class EditPotentialProjectServlet extends PotentialProjectServlet {
	private static Logger logger = java.util.logging.Logger.getLogger("EditPotentialProjectServlet");

	/**
	 * Only doGet forwards to this JSP; doPost picks its next page itself.
	 */
	public void init(ServletConfig config) throws ServletException{
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/potential/edit_project.jsp"); 
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		if(initializeParam(req, resp)){
			logger.info("User ID: "+_userID);
			logger.info("Project ID: "+_projectID);

			// The stored row is loaded before prefilling, so the form shows the saved values.
			loadProjectInfo();
			prefillProjectInfo(req);
			_jsp.forward(req, resp);		
		}
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		// These log whatever ID values the fields still hold, since they run before the form is
		// read and the request is checked.
		logger.info("_userID: "+_userID);
		logger.info("_projectID: "+_projectID);
		getFormParameters(req);
		// initializeParam runs after the form is read; when it returns false nothing is saved and
		// no next page is chosen here.
		if(initializeParam(req, resp)){
			String queryString = 
					"SELECT * FROM [PMS].[dbo].[PMS_Project] WHERE [Project ID] = ?";	
			// The existence check binds the ID as a parameter; when no row matches, nothing is
			// saved but the navigation below still runs.
			Vector<Object> exist = _sql.getStringFromSQL(queryString, _projectID);
			if(exist.size()!=0){
				updateProjectInfo();
				updateCoFollowers();
				updateCoFirms();
			}
			
			HttpSession session = req.getSession(true);
			RequestDispatcher rd;
			// The submit button's value picks the next page, compared ignoring case, so p1 and P1
			// both lead to the P1 page; a request without submit leaves this null and the
			// comparison below throws NullPointerException.
			String nextPage = req.getParameter("submit");
			logger.info("next: "+nextPage);
			// The project list is the target for any submit value not matched below.
			rd = session.getServletContext().getRequestDispatcher("/list");
			if(nextPage.equalsIgnoreCase("Register")){
				// Register is a server-side forward, so the same request, with its form
				// parameters, reaches /register along with the projectid in the query string.
				rd = session.getServletContext().getRequestDispatcher(
					"/register?projectid="+_projectID);
			}
			else if(nextPage.equalsIgnoreCase("P0")){
				// The P pages and BG2 are reached by a client redirect to a URL relative to the
				// current one; returning at once keeps rd.forward from running on a response that
				// sendRedirect has already committed.
				resp.sendRedirect("p0?page=1&projectid="+_projectID); return;
			}
			else if(nextPage.equalsIgnoreCase("P1")){
				resp.sendRedirect("p1?projectid="+_projectID); return;
			}
			else if(nextPage.equalsIgnoreCase("P2")){
				resp.sendRedirect("p2?projectid="+_projectID); return;
			}
			else if(nextPage.equalsIgnoreCase("BG2")){
				resp.sendRedirect("bg2?projectid="+_projectID); return;
			}
			else rd = session.getServletContext().getRequestDispatcher("/list");
			rd.forward(req, resp);
		}
	}

	/**
	 * Every text field is passed through sqlText into a local of the same name, which shadows the
	 * field, so the concatenation below uses the converted value while this. reaches the raw one;
	 * fields such as poolflag, groupCode, contractAmount and duration are appended without quotes.
	 */
	@Override
	protected String updateProjectQueryString(){
		// Text values are quoted as SQL string literals.
		String _projectID = sqlText(this._projectID);
		String npService = sqlText(this.npService);
		String projectName = sqlText(this.projectName);
		String alias = sqlText(this.alias);
		String location = sqlText(this.location);
		String countryCode = sqlText(this.countryCode);
		String buCode = sqlText(this.buCode);
		String deptCode = sqlText(this.deptCode);
		String caseCode = sqlText(this.caseCode);
		String priorityCode = sqlText(this.priorityCode);
		String year = sqlText(this.year);
		String subStatus = sqlText(this.subStatus);
		String serviceType = sqlText(this.serviceType);
		String clientID = sqlText(this.clientID);
		String faID = sqlText(this.faID);
		String capitalType = sqlText(this.capitalType);
		String leadType = sqlText(this.leadType);
		String leadID = sqlText(this.leadID);
		String hostID = sqlText(this.hostID);
		String eStartDate = sqlText(this.eStartDate);
		String eFinishDate = sqlText(this.eFinishDate);
		String ePSDate = sqlText(this.ePSDate);
		String ePQDate = sqlText(this.ePQDate);
		String mainFollower = sqlText(this.mainFollower);
		String pq = sqlText(this.pq);
		String ps = sqlText(this.ps);
		String factor = sqlText(this.factor);
		String fund = sqlText(this.fund);
		String pmID = sqlText(this.pmID);
		String edID = sqlText(this.edID);
		String pdID = sqlText(this.pdID);
		String pfoID = sqlText(this.pfoID);
		String pcoID = sqlText(this.pcoID);
		String psoID = sqlText(this.psoID);
		String aRiskLevel = sqlText(this.aRiskLevel);
		String fRiskLevel = sqlText(this.fRiskLevel);
		String oRiskLevel = sqlText(this.oRiskLevel);
		String pRiskLevel = sqlText(this.pRiskLevel);
		String cRiskLevel = sqlText(this.cRiskLevel);
		String otherRiskFactor = sqlText(this.otherRiskFactor);
		String otherRiskLevel = sqlText(this.otherRiskLevel);
		String cStartDate = sqlText(this.cStartDate);
		String cEndDate = sqlText(this.cEndDate);
		String aStartDate = sqlText(this.aStartDate);
		String aEndDate = sqlText(this.aEndDate);
		String _userID = sqlText(this._userID);
		// Modified Date is set by the database's getdate() rather than from Java, and the WHERE
		// clause uses the shadowed _projectID, so it targets the row whose ID equals the current
		// project ID.
		String queryString = 	
			"UPDATE [PMS].[dbo].[PMS_Project]"+
			" SET  [Pool Project Flag] = "+poolflag+" ,[NP Service Code] = '"+npService+"'"+" ,[Project Name] = '"+projectName+"'"+
			" ,[Project Alias] = '"+alias+"'"+" ,[Project Location] = '"+location+"'"+" ,[Country Code] = '"+countryCode+"'"+
			" ,[BU Code] = '"+buCode+"'" +" ,[Department Code] = '"+deptCode+"'"+" ,[Group Code] = "+groupCode+""+
			" ,[Case Code] = '"+caseCode+"'"+" ,[Priority Code] = '"+priorityCode+"'"+" ,[Chance] = '"+chance+"'"+
			" ,[Year] = '"+year+"'"+" ,[Project Substatus] = '"+subStatus+"'"+" ,[Service Type] = '"+serviceType+"'"+
			" ,[Client ID] = '"+clientID+"'"+" ,[Financial Agency ID] = '"+faID+"'"+" ,[Capital Type Code] = '"+capitalType+"'"+
			" ,[Contract Amount] = "+contractAmount+""+" ,[TGC Amount] = "+tgcAmount+""+" ,[POOL Amount] = "+poolAmount+""+
			" ,[Company Amount] = "+compAmount+""+" ,[Lead Firm Type] = '"+leadType+"'"+
			" ,[Lead Firm ID] = '"+leadID+"'"+" ,[Proportion] = "+proportion+""+
			" ,[Host Company ID] = '"+hostID+"'"+" ,[Expense Percentage] = "+expenseP+""+" ,[MF Expense Percentage] = "+mfP+
			" ,[Estimated Start Date] = '"+eStartDate+"'"+
			" ,[Estimated Finish Date] = '"+eFinishDate+"'"+" ,[Estimated PS Date] = '"+ePSDate+"'"+
			" ,[Estimated PQ Date] = '"+ePQDate+"'"+" ,[Main Follower] = '"+mainFollower+"'"+
			" ,[PQ_EOI Organizer] = '"+pq+"'"+" ,[PS Organizer] = '"+ps+"'"+
			" ,[Revenue] = "+revenue+""+" ,[MM Expense] = "+mmExpense+""+" ,[ODC Expense] = "+ODCExpense+
			" ,[Success Factor] = '"+factor+"'"+" ,[Funding Source] = '"+fund+"'"+
			" ,[PM ID] = '"+pmID+"'"+" ,[ED ID] = '"+edID+"'"+
			" ,[PD ID] = '"+pdID+"'"+" ,[PFO ID] = '"+pfoID+"'"+
			" ,[PC ID] = '"+pcoID+"'" + " ,[PS ID] = '"+psoID+"'" + 
			" ,[Award Risk Level] = '"+aRiskLevel+"'"+
			" ,[Financial Risk Level] = '"+fRiskLevel+"'"+" ,[Operation Risk Level] = '"+oRiskLevel+"'"+
			" ,[Partner Risk Level] = '"+pRiskLevel+"'"+" ,[Client Risk Level] = '"+cRiskLevel+"'"+
			" ,[Other Risk Factor] = '"+otherRiskFactor+"'"+" ,[Other Risk Factor Level] = '"+otherRiskLevel+"'"+
			" ,[Contract Start Date] = '"+cStartDate+"'"+
			" ,[Contract End Date] = '"+cEndDate+"'"+" ,[Project Duration] = "+duration+""+
			" ,[Actual Start Date] = '"+aStartDate+"'"+" ,[Actual End Date] = '"+aEndDate+"'"+
			" ,[Modified by] = '"+_userID+"'"+" ,[Modified Date] = getdate() "+
			" WHERE [Project ID] = '"+_projectID+"'";
		return queryString;
	}

	/**
	 * Builds an UPDATE that gives the project a new ID by turning every T in it into P, e.g.
	 * 10T0043 becomes 10P0043, and rewrites the other columns from the current fields, with Lead
	 * Firm Type set to an empty string; the WHERE clause still matches the old ID in _projectID.
	 */
	private String getOpenProjectIDQuery(){
		String newProjectID = _projectID.replace("T", "P");
		String queryString = 	
				"UPDATE [PMS].[dbo].[PMS_Project]"+
				" SET  [Project ID] = '"+newProjectID+"'"+
				" [Pool Project Flag] = "+poolflag+" ,[NP Service Code] = '"+npService+"'"+" ,[Project Name] = '"+projectName+"'"+
				" ,[Project Alias] = '"+alias+"'"+" ,[Project Location] = '"+location+"'"+" ,[Country Code] = '"+countryCode+"'"+
				" ,[BU Code] = '"+buCode+"'" +" ,[Department Code] = '"+deptCode+"'"+" ,[Group Code] = "+groupCode+""+
				" ,[Case Code] = '"+caseCode+"'"+" ,[Priority Code] = '"+priorityCode+"'"+" ,[Chance] = '"+chance+"'"+
				" ,[Year] = '"+year+"'"+" ,[Project Substatus] = '"+subStatus+"'"+" ,[Service Type] = '"+serviceType+"'"+
				" ,[Client ID] = '"+clientID+"'"+" ,[Financial Agency ID] = '"+faID+"'"+" ,[Capital Type Code] = '"+capitalType+"'"+
				" ,[Contract Amount] = "+contractAmount+""+" ,[TGC Amount] = "+tgcAmount+""+" ,[POOL Amount] = "+poolAmount+""+
				" ,[Company Amount] = "+compAmount+""+" ,[Lead Firm Type] = '"+"'"+
				" ,[Lead Firm ID] = '"+leadID+"'"+" ,[Proportion] = "+proportion+""+
				" ,[Host Company ID] = '"+hostID+"'"+" ,[Expense Percentage] = "+expenseP+""+" ,[MF Expense Percentage] = "+mfP+
				" ,[Estimated Start Date] = '"+eStartDate+"'"+
				" ,[Estimated Finish Date] = '"+eFinishDate+"'"+" ,[Estimated PS Date] = '"+ePSDate+"'"+
				" ,[Estimated PQ Date] = '"+ePQDate+"'"+" ,[Main Follower] = '"+mainFollower+"'"+
				" ,[PQ_EOI Organizer] = '"+pq+"'"+" ,[PS Organizer] = '"+ps+"'"+
				" ,[Revenue] = "+revenue+""+" ,[MM Expense] = "+mmExpense+""+" ,[ODC Expense] = "+ODCExpense+
				" ,[Success Factor] = '"+factor+"'"+" ,[Funding Source] = '"+fund+"'"+
				" ,[PM ID] = '"+pmID+"'"+" ,[ED ID] = '"+edID+"'"+
				" ,[PD ID] = '"+pdID+"'"+" ,[PFO ID] = '"+pfoID+"'"+
				" ,[PC ID] = '"+pcid+"'" + " ,[PS ID] = '"+psid+"'" + 
				" ,[Award Risk Level] = '"+aRiskLevel+"'"+
				" ,[Financial Risk Level] = '"+fRiskLevel+"'"+" ,[Operation Risk Level] = '"+oRiskLevel+"'"+
				" ,[Partner Risk Level] = '"+pRiskLevel+"'"+" ,[Client Risk Level] = '"+cRiskLevel+"'"+
				" ,[Other Risk Factor] = '"+otherRiskFactor+"'"+" ,[Other Risk Factor Level] = '"+otherRiskLevel+"'"+
				" ,[Contract Start Date] = '"+cStartDate+"'"+
				" ,[Contract End Date] = '"+cEndDate+"'"+" ,[Project Duration] = "+duration+""+
				" ,[Actual Start Date] = '"+aStartDate+"'"+" ,[Actual End Date] = '"+aEndDate+"'"+
				" ,[Modified by] = '"+_userID+"'"+" ,[Modified Date] = getdate() "+
				" WHERE [Project ID] = '"+_projectID+"'";
		return queryString;
	}
}
