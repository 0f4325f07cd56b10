/*
 * Serves the P4A form of a potential project. A GET reads the saved reason, close date, three
 * guarantee flags, extra information, attachment and approval status and forwards them to p4a.jsp;
 * a POST writes the submitted values back. getGuarantee turns each integer flag into an N/Y radio
 * group whose option values are the label indexes. A POST inserts a row when the project has none,
 * otherwise updates it. It then passes the submit action to the inherited status handling and, on
 * approve, also sets the project status.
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
import javax.servlet.http.HttpSession;

public class P4AServlet extends PotentialProjectServlet{
	
	private static Logger logger = Logger.getLogger("P4AServlet");
	
	private String reason = "";
	private String info = "";
	private String attachment = "";
	private String closeDate = "";
	
	/**
	 * Each flag holds the selected radio index, 0 for N and 1 for Y; doGet resets all three to 0
	 * before every read.
	 */
	private int cFlag = 0;
	private int advFlag = 0;
	private int reFlag = 0;
	
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/potential/p4a.jsp");
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if (initializeParam(req, resp)) {
			HttpSession session = req.getSession(true);
			String usertype = (String) session.getAttribute("usertype");
			
			String queryString = "SELECT [Reason], [Project Close Date] " 
							   + ", [Contract Guarantee Flag], [Advance Guarantee Flag] " 
							   + " , [Retention Guarantee Flag], [Additional Information] "
							   + " , [Attached Document], [Approval Status] "
								 + "FROM [PMS_P4A] "  
								 + "WHERE [Project ID] = ?";
			
			// The vector is indexed in SELECT order: 0 reason, 1 close date, 2 to 4 the three
			// flags, 5 information, 6 attachment, 7 approval status.
			Vector<Object> p4 = _sql.getStringFromSQL(queryString, _projectID);			
			String disable = "";
			String[] options = new String[2];
			options[0] = "N"; 
			options[1] = "Y"; 
			// Because of this reset, a project with no P4A row shows N checked in all three
			// groups.
			cFlag = advFlag = reFlag = 0;
			if (p4.size() > 0) {
				String status = (String) p4.elementAt(7);
				
				if (status != null && status.equalsIgnoreCase("W")) {
					disable = "disabled=\"disabled\"";
				}

				// The flag columns come back as strings and are parsed to ints to choose the
				// checked radio.
				cFlag = Integer.parseInt((String)p4.elementAt(2));
				advFlag = Integer.parseInt((String)p4.elementAt(3));
				reFlag = Integer.parseInt((String)p4.elementAt(4));
				
				//=======Pass Value To Request index show in JSP====
				req.setAttribute("reason", p4.elementAt(0));
				req.setAttribute("closeDate", p4.elementAt(1));
				
				req.setAttribute("info", p4.elementAt(5));
				req.setAttribute("attachments", p4.elementAt(6));
			}
			// options supplies the labels, and each label's position is also the value its radio
			// submits.
			req.setAttribute("contractGuarantee", getGuarantee("contractGuarantee", options, cFlag)); //2 flag at (2)
			req.setAttribute("advanceGuarantee", getGuarantee("advanceGuarantee", options, advFlag)); //3 flag at	(3)							
			req.setAttribute("retentionGuarantee", getGuarantee("retentionGuarantee", options, reFlag)); //4 flag at (4)
			req.setAttribute("disable", disable);
			nextLabel = "Submit P4A";
			req.setAttribute("submitButtons", getSubmitButtons(usertype));
			
			_jsp.forward(req, resp);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		_dbTable = "PMS_P4A";
		
		if (initializeParam(req, resp)) {
			String queryString = "SELECT [Document ID] " +
								 "FROM [PMS_P4A] "+
								 "WHERE [Project ID] = ?";
			
			Vector<Object> p4 = _sql.getStringFromSQL(queryString, _projectID);
			reason = getValidString(req, "reason");
			info = getValidString(req, "info");
			attachment = getValidString(req, "attachedDocument");
			closeDate = getValidDate(req, "closeDate");
			// The guarantee inputs submit their radio index, which is read back as a number.
			cFlag = getValidNumber(req, "contractGuarantee");
			advFlag = getValidNumber(req, "advanceGuarantee");
			reFlag = getValidNumber(req, "retentionGuarantee");
			Object[] values;
			if (p4.size() == 0) {
				String nextDocID = "ss";
				// This statement binds the reason, information, attachment and project ID. The
				// close date (through sqlText), the three flags and the user ID are written into
				// the SQL text itself.
				queryString = "INSERT INTO [PMS].[dbo].[PMS_P4A] " + 
							  "([Document ID] " + 
							  ",[Project ID] " + 
							  ",[Reason] " +
							  ",[Project Close Date] " + 
							  ",[Contract Guarantee Flag] " + 
							  ",[Advance Guarantee Flag] " + 
							  ",[Retention Guarantee Flag] " + 
							  ",[Additional Information] " +  
							  ",[Attached Document] " +
							  ",[Modified By] " + 
							  ",[Modified Date]) " + 
							  "VALUES " + 
							  "('" + nextDocID + "'" +
							  " ,?" +
							  " , ?" +
							  " , '" + sqlText(closeDate)  + "'" +
							  " , " + cFlag + 
							  " , " + advFlag + 
							  " , " + reFlag +
							  " , ?" +  
							  " , ?" + 
							  " , '" + _userID + "'" +  
							  " , getdate())";
				// Bound values follow placeholder order: project ID, reason, information,
				// attachment.
				values = new Object[] { _projectID, reason, info, attachment };
			} else {
				
				queryString = "UPDATE [PMS].[dbo].[PMS_P4A]" +
							  " SET " +
							  " [Reason] = ?" +
							  " ,[Project Close Date] = '" + sqlText(closeDate) + "'" +
							  " ,[Contract Guarantee Flag] = " + cFlag + 
							  " ,[Advance Guarantee Flag] = " + advFlag + 
							  " ,[Retention Guarantee Flag] = " + reFlag + 
							  " ,[Additional Information] = ?" + 
							  " ,[Attached Document] = ?" +
							  " ,[Modified By] = '" + _userID + "'" +
							  " ,[Modified Date] = getdate()" +
							  " WHERE [Project ID] = ?";
				// Order matches the four placeholders: reason, information, attachment, then the
				// project ID for the WHERE clause.
				values = new Object[] { reason, info, attachment, _projectID };
			}
			_sql.updateDB(queryString, values);
			
			String action = req.getParameter("submit");
			updateDocumentStatus(action);
			
			// Only an approve action changes the project status, here to 00.
			if (action.equalsIgnoreCase("approve")) {
				updateProjectStatus("00");
			}
			
			forwardToProjectList(req, resp);
		}
	}
	
	//=========== Builds the radio buttons for one guarantee row ====
	private String getGuarantee(String formInput, String[] labels, int value) {
		String tag = "";
		
		// One radio and label pair is emitted per label, and the radio whose index equals value is
		// checked. Example: labels N and Y with value 1 give radio values 0 and 1 with Y checked;
		// a value outside 0..1 checks neither.
		for (int i = 0; i < labels.length; i++) {
			tag += "<input type=\"radio\" name=\"" + formInput+"\" value=\"" + i + "\"";
			
			if (value == i) {
				tag += " checked ";
			}
			
			tag += " class=\"radiobutton\"" + " style=\"float:left\" />";
			tag += "<label class=\"shorttext\" style=\"float:left\" >"
					+ labels[i]
					+ "</label>";
		}
		
		return tag;
	}

}
