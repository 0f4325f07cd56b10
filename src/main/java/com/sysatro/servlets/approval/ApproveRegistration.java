/*
 * Approval page for project registrations, open only to Chairman users. Approval gives the
 * registration a permanent ID of 10P plus four digits and writes that ID into both the
 * registration table and the project table. Any other submitted action goes through the inherited
 * update, which stores N in [Approval Status]. POST then forwards to /list.
 */
package com.sysatro.servlets.approval;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ApproveRegistration extends ApprovalServlet {

	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/approval/registration.jsp");
		_dbTableName = "[PMS].[dbo].[PMS_Project_Registration]";
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if (!initializeParam(req, resp)) return;
		if (_userType != null && _userType.equalsIgnoreCase("Chairman")) {

			_jsp.forward(req, resp);
		} else {
			HttpSession session = req.getSession(true);
			req.setAttribute("message",
					"You don't have permission to view this page");
			RequestDispatcher rd = session.getServletContext()
					.getRequestDispatcher("/message.jsp");
			rd.forward(req, resp);
		}
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if (!initializeParam(req, resp)) return;
		if (!"Chairman".equalsIgnoreCase(_userType)) { doGet(req, resp); return; } // not an approver: the page says so
		String action = req.getParameter("submit");
		// Calling equalsIgnoreCase on the literal tolerates a null action. "Approve" is routed
		// away from updateDocumentStatus, so here that method only receives actions that do not
		// approve.
		if ("Approve".equalsIgnoreCase(action)) {
			approveDocument();
			notifyPeopleInvolved();
		} else if (action != null) {
			updateDocumentStatus(action);
			notifyPeopleInvolved();
		}
		req.getRequestDispatcher("/list").forward(req, resp);
	}

	/**
	 * The new ID is read once and used for both tables so that they agree. The registration row is
	 * found by [Temp Project ID] = _projectID, and its status is set to A, not Y.
	 */
	protected void approveDocument() {
		String newProjectID = getNextProjectID();
		StringBuilder sqlBuilder = new StringBuilder("");
		sqlBuilder.append("UPDATE ");
		sqlBuilder.append("[PMS].[dbo].[PMS_Project_Registration] SET ");
		sqlBuilder.append("[Project ID] = '");
		sqlBuilder.append(newProjectID);
		sqlBuilder.append("', ");
		sqlBuilder.append("[Approved By] = '");
		sqlBuilder.append(_userID);
		sqlBuilder.append("', ");
		sqlBuilder.append("[Approved Date] = getdate(), ");
		sqlBuilder.append("[Approval Status] = 'A' ");
		sqlBuilder.append("WHERE [Temp Project ID] = ?");

		String registrationSQL = sqlBuilder.toString();
		_sql.updateDB(registrationSQL, _projectID);
		
		// Carry the new project ID over to the project table
		assignNewProjectID(newProjectID);
		
	}
	
	/**
	 * The project row is matched on its current [Project ID], the same _projectID value that was
	 * matched as [Temp Project ID] in the registration update, and that row is given the new ID.
	 */
	private void assignNewProjectID(String newProjectID){
		
		String sql = getAssignProjectIDQuery(newProjectID);
		_sql.updateDB(sql, _projectID);
	}
	
	private String getAssignProjectIDQuery(String newProjectID){
		StringBuilder sqlBuilder = new StringBuilder(
				"UPDATE [PMS].[dbo].[PMS_Project] SET ");
		sqlBuilder.append(" [Project ID] = '"	);
		sqlBuilder.append(newProjectID);
		sqlBuilder.append("'");
		sqlBuilder.append(" WHERE [Project ID] = ?");
		String queryString = sqlBuilder.toString();
		return queryString;
	}

	/**
	 * Takes the highest 10P ID in string order, parses the digits after the three-character prefix
	 * and adds one: "10P0042" gives 42 and then "10P0043". With no such ID it starts at 10P0001. A
	 * suffix that is not all digits makes Integer.parseInt throw NumberFormatException.
	 */
	private String getNextProjectID() {
		String queryString = "SELECT [Project ID] FROM [PMS].[dbo].[PMS_Project] WHERE [Project ID] LIKE '10P%' ORDER BY [Project ID] DESC";
		Vector<Object> existing = _sql.getStringFromSQL(queryString);

		String newProjectID = "";
		if (existing.size() != 0) {
			String latestProject = (String) existing.elementAt(0);
			int nextid = Integer.parseInt(latestProject.substring(3));
			newProjectID = "10P" + String.format("%04d", nextid + 1);
		} else {
			newProjectID = "10P0001";
		}
		return newProjectID;
	}

}
