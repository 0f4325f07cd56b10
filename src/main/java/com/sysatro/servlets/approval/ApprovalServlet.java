/*
 * Base class for the approval servlets. Subclasses set _jsp, _dbTableName and, where needed,
 * _statusColumn in init. doPost turns the submit button's value into a status update and then
 * calls the notifyPeopleInvolved hook, which does nothing here.
 */
package com.sysatro.servlets.approval;

import com.sysatro.servlets.PMSServlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ApprovalServlet extends PMSServlet {
	/**
	 * Empty until a subclass's init sets it; updateDocumentStatus places it in the UPDATE as the
	 * table name.
	 */
	String _dbTableName = ""; 
	String _statusColumn = "[Approval Status]";

	public void init(ServletConfig config) throws ServletException {

	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		super.doGet( req, resp);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String action = req.getParameter("submit");
		if(action != null){
			updateDocumentStatus(action);
			notifyPeopleInvolved();
		}
	}
	
	protected void approveDocument(){
		updateDocumentStatus("Approve");
	}
	
	protected void disapproveDocument(){
		updateDocumentStatus("Disapprove");
	}
	
	/**
	 * Writes Y for "Approve" in any letter case and N for every other action. It also records
	 * _userID and the database's getdate() on rows whose Project ID equals _projectID. A null
	 * action throws NullPointerException, so callers check for null first.
	 */
	protected void updateDocumentStatus(String action){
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
		sqlBuilder.append(_statusColumn + " = '");
		sqlBuilder.append(status);		
		sqlBuilder.append("' ");
		sqlBuilder.append("WHERE [Project ID] = ?");
		
		String queryString = sqlBuilder.toString();
		_sql.updateDB(queryString, _projectID);
	}
	
	protected void notifyPeopleInvolved(){
		
	}

}
