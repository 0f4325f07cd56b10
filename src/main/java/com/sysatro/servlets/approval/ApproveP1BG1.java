/*
 * Approval page for P1, open to MDBU and Chairman users in any letter case. Approving or rejecting
 * P1 also sets the same status on the project's BG1 record, so the inherited doPost flow writes to
 * two tables. GET shows the page or a permission message, and POST repeats the role check, applies
 * the action and forwards to /list.
 */
package com.sysatro.servlets.approval;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ApproveP1BG1 extends ApprovalServlet {

	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext(); 
		_jsp =    context.getRequestDispatcher("/approval/p1.jsp");
		// _statusColumn keeps its inherited value, but the override below names both status
		// columns itself.
		_dbTableName = "[PMS].[dbo].[PMS_P1]"; 
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if (!initializeParam(req, resp)) return;
		
		// Either role opens the page; any other value, including null, gets the permission
		// message.
		if (_userType != null && (_userType.equalsIgnoreCase("MDBU") || _userType.equalsIgnoreCase("Chairman"))) {
			_jsp.forward(req, resp);
		} else {
			HttpSession session = req.getSession(true);
			req.setAttribute("message", "You don't have permission to view this page");
			RequestDispatcher rd = session.getServletContext().getRequestDispatcher("/message.jsp");
			rd.forward(req, resp);
		}
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if(!initializeParam(req, resp)) return;
		if (!"MDBU".equalsIgnoreCase(_userType) && !"Chairman".equalsIgnoreCase(_userType)) { doGet(req, resp); return; } // not an approver: the page says so
		String action = req.getParameter("submit");
		if(action != null){
			updateDocumentStatus(action);
			notifyPeopleInvolved();
		}
		req.getRequestDispatcher("/list").forward(req, resp);
	}
	
	/**
	 * Runs two separate UPDATEs for the same _projectID with one Y/N value: first [Approval
	 * Status] on the table set in init, then [Status] on PMS_BG1_Main. Both record _userID and
	 * getdate(). "Approve" in any case gives Y, and anything else gives N. An override may widen
	 * access from protected to public.
	 */
	public void updateDocumentStatus(String action){
		//update p1
		String status = "N";
		if(action.equalsIgnoreCase("Approve")){
			status = "Y";
		}
		StringBuilder sqlBuilder = new StringBuilder("");
		sqlBuilder.append("UPDATE ");
		sqlBuilder.append(_dbTableName);
		sqlBuilder.append(" SET [Approved By] = '");
		sqlBuilder.append(_userID);
		sqlBuilder.append("', ");
		sqlBuilder.append("[Approved Date] = getdate(), ");
		sqlBuilder.append("[Approval Status] = '");
		sqlBuilder.append(status);		
		sqlBuilder.append("' ");
		sqlBuilder.append("WHERE [Project ID] = ?");
		
		String queryString = sqlBuilder.toString();
		_sql.updateDB(queryString, _projectID);
		
		//update also the bg1
		sqlBuilder = new StringBuilder("");
		sqlBuilder.append("UPDATE ");
		sqlBuilder.append("[PMS].[dbo].[PMS_BG1_Main]");
		sqlBuilder.append(" SET [Approved By] = '");
		sqlBuilder.append(_userID);
		sqlBuilder.append("', ");
		sqlBuilder.append("[Approved Date] = getdate(), ");
		sqlBuilder.append("[Status] = '");
		sqlBuilder.append(status);		
		sqlBuilder.append("' ");
		sqlBuilder.append("WHERE [Project ID] = ?");
		
		queryString = sqlBuilder.toString();
		_sql.updateDB(queryString, _projectID);
	}

}
