/*
 * Serves the P4B form of a potential project. A GET loads the last installment date, PCR
 * submission date, extra information, attachment and approval status and forwards them to p4b.jsp;
 * a POST saves the submitted values. Dates read from the database go through
 * DateUtil.getDBDateString before display. A POST inserts a row when the project has none,
 * otherwise updates it, then passes the submit action to updateDocumentStatus; no project status
 * is set here.
 */
package com.sysatro.servlets.potential;

import com.sysatro.util.DateUtil;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class P4BServlet extends PotentialProjectServlet {

	private String reason = "";
	private String info = "";
	private String attachment = "";
	private String lastInstallmentDate = "";
	private String pcrDate = "";

	private static Logger logger = Logger.getLogger("P4BServlet");

	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/potential/p4b.jsp");
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// The project ID is taken from the projectid parameter before initializeParam and the
		// query that binds it.
		_projectID = req.getParameter("projectid");
		HttpSession session = req.getSession(true);
		String usertype = (String) session.getAttribute("usertype");

		if (initializeParam(req, resp)) {
			String queryString = "SELECT [Last Installment Date], [PCR Submission Date], [Additional Information], " + "[Attached Document],  [Approval Status]  "
					+ "FROM [PMS_P4B] " +
					"WHERE [Project ID] = ?";

			// Read by position in SELECT order: 0 last installment date, 1 PCR date, 2
			// information, 3 attachment, 4 approval status.
			Vector<Object> p4 = _sql.getStringFromSQL(queryString, _projectID);
			String disable = "";
			// These locals start as empty strings, so when there is no P4B row the JSP receives
			// blanks rather than nulls.
			String installmentDate = "";
			String pcrDate = "";
			String info = "";
			String attachment = "";
			if (p4.size() > 0) {
				String status = (String) p4.elementAt(4);

				// A W status, in any case, disables the form inputs.
				if (status != null && status.equalsIgnoreCase("W")) {
					disable = "disabled=\"disabled\"";
				}

				// Stored dates are converted by DateUtil.getDBDateString before being shown.
				installmentDate = DateUtil.getDBDateString((String) p4.elementAt(0));
				pcrDate = DateUtil.getDBDateString((String) p4.elementAt(1));
				info = (String) p4.elementAt(2);
				attachment = (String) p4.elementAt(3);
			}
			req.setAttribute("lastInstallmentDate", installmentDate);
			req.setAttribute("PCRDate", pcrDate);
			req.setAttribute("info", info);
			req.setAttribute("attachments", attachment);
			nextLabel = "Submit P4B";
			req.setAttribute("submitButtons", getSubmitButtons(usertype));
			req.setAttribute("disable", disable);

			_jsp.forward(req, resp);
		}
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		_dbTable = "PMS_P4B";

		if (initializeParam(req, resp)) {
			String queryString = "SELECT [Document ID] " + "FROM [PMS_P4B] " + "WHERE [Project ID] = ?";

			Vector<Object> p4 = _sql.getStringFromSQL(queryString, _projectID);
			info = getValidString(req, "info");
			attachment = getValidString(req, "attachedDocument");
			// Both dates pass through getValidDate before being bound.
			lastInstallmentDate = getValidDate(req, "lastInstallmentDate");
			pcrDate = getValidDate(req, "PCRDate");

			Object[] values;
			if (p4.size() == 0) {
				String nextDocID = "ss";

				queryString = "INSERT INTO [PMS].[dbo].[PMS_P4B] " + "([Document ID] " + ",[Project ID] " + ",[Last Installment Date] " + ",[PCR Submission Date] " + ",[Additional Information] "
						+ ",[Attached Document] " + ",[Modified By] " + ",[Modified Date]) " + "VALUES (?, ?, ?, ?, ?, ?, ?, getdate())";
				// Seven values fill the seven placeholders in column order, and getdate() supplies
				// Modified Date.
				values = new Object[] { nextDocID, _projectID, lastInstallmentDate, pcrDate, info, attachment, _userID };
			} else {

				queryString = "UPDATE [PMS].[dbo].[PMS_P4B]"
						+ " SET " + " [Last Installment Date] = ?"
						+ " ,[PCR Submission Date] = ?"
						+ " ,[Additional Information] = ?"
						+ " ,[Attached Document] = ?"
						+ " ,[Modified By] = ?"
						+ " ,[Modified Date] = getdate()"
						+ " WHERE [Project ID] = ?";
				// Order matches the SET placeholders, with the project ID last for the WHERE
				// clause.
				values = new Object[] { lastInstallmentDate, pcrDate, info, attachment, _userID, _projectID };
			}
			_sql.updateDB(queryString, values);

			// The submit action only updates the document status; no project status change
			// follows.
			updateDocumentStatus(req.getParameter("submit"));

			forwardToProjectList(req, resp);
		}
	}

}
