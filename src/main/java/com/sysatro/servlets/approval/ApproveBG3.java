/*
 * Approval page for BG3 records, open only to users whose type is MDBU in any letter case. init
 * points the inherited update at PMS_BG3_Main and its [Status] column. GET shows the page or a
 * permission message, and POST repeats the role check before it applies the submitted action and
 * forwards to /list.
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

public class ApproveBG3 extends ApprovalServlet {

	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext(); 
		_jsp =    context.getRequestDispatcher("/approval/bg3.jsp");
		_dbTableName = "[PMS].[dbo].[PMS_BG3_Main]"; 
		_statusColumn = "[Status]";
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if (!initializeParam(req, resp)) return;
		
		// The null check comes first because equalsIgnoreCase is called on _userType itself.
		if (_userType != null && _userType.equalsIgnoreCase("MDBU")) {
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
		if (!"MDBU".equalsIgnoreCase(_userType)) { doGet(req, resp); return; } // not an approver: the page says so
		String action = req.getParameter("submit");
		if(action != null){
			updateDocumentStatus(action);
			notifyPeopleInvolved();
		}
		// This forward also runs when no submit value was sent, so the list is shown without any
		// update.
		req.getRequestDispatcher("/list").forward(req, resp);
	}

}
