/*
 * Serves the P2 form of a potential project. A GET loads the stored reason, additional
 * information, attachment and approval status and forwards them to p2.jsp, with inputs disabled
 * when the status is W. A POST inserts or updates the P2 row from the form, records the status
 * change and, on an approve action, sets the project status to "02" before returning to the
 * project list. The three string fields carry values only within a single request.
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

public class P2Servlet extends PotentialProjectServlet {
	private static Logger logger = Logger.getLogger("P2Servlet");
	private String reason = "";
	private String info = "";
	private String attachment = "";

	public void init(ServletConfig config) throws ServletException {

		ServletContext context = config.getServletContext();

		this._jsp = context.getRequestDispatcher("/potential/p2.jsp");

	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// _projectID is taken from the projectid parameter before initializeParam runs.
		_projectID = req.getParameter("projectid");
		HttpSession session = req.getSession(true);
		String usertype = (String) session.getAttribute("usertype");
		if(initializeParam(req, resp)){
			loadProjectInfo();
			prefillProjectInfo(req);
			String queryString = "SELECT [Reason], [Additional Information]  , [Attached Document], [Approval Status] "
					+ "FROM [PMS_P2]  WHERE [Project ID] = ?";
			// The flat result follows the select's column order: 0 reason, 1 info, 2 attachment, 3
			// status.
			Vector<Object> p2 = _sql.getStringFromSQL(queryString, _projectID);
			logger.info(queryString);
			String disable = "";
			// Cleared so that a project without a P2 row shows empty fields.
			reason = info = attachment = "";
			if (p2.size() > 0) {
				String status = (String) p2.elementAt(3);
			
				this.reason = (String) p2.elementAt(0);
				this.info = (String) p2.elementAt(1);
				this.attachment = (String) p2.elementAt(2);
				
				if(status != null && status.equalsIgnoreCase("W")){
					disable="disabled=\"disabled\"";}
			}
			
			req.setAttribute("reason", reason);
			req.setAttribute("info", info);
			req.setAttribute("attachments", attachment);
			nextLabel = "Submit P2";
			req.setAttribute("submitButtons", getSubmitButtons(usertype));
			req.setAttribute("disable", disable);
			_jsp.forward(req, resp);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		_dbTable = "PMS_P2";
		if (initializeParam(req, resp)) {
			
			String queryString = "SELECT [Document ID] FROM [PMS_P2] WHERE [Project ID] = ?";
			Vector<Object> p2 = _sql.getStringFromSQL(queryString, this._projectID);

			attachment = getValidString(req, "attachedDocument");
			reason = getValidString(req, "reason");
			info = getValidString(req, "info");
			String action = req.getParameter("submit");
			
			Object[] values;
			if (p2.size() == 0) {
				String nextDocID = "ss";
				// The insert and the update list their columns in different orders, so each values
				// array follows its own statement.
				queryString = "INSERT INTO [PMS].[dbo].[PMS_P2] ([Document ID] ,[Project ID] ,[Attached Document] ,[Additional Information] ,[Reason] ,[Modified By] ,[Modified Date]) VALUES (?, ?, ?, ?, ?, ?, getdate())";
				values = new Object[] { nextDocID, _projectID, attachment, info, reason, _userID };

			} else {
				queryString = "UPDATE [PMS].[dbo].[PMS_P2] SET [Attached Document] = ?, [Additional Information] = ?, [Reason] = ?, "
						+ "[Modified By] = ?, [Modified Date] = getdate() WHERE [Project ID] = ?";
				values = new Object[] { attachment, info, reason, _userID, _projectID };
			}

			_sql.updateDB(queryString, values);

			updateDocumentStatus(action);
			// updateDocumentStatus has already run for every action; only "approve", ignoring
			// case, also moves the project status.
			if (action.equalsIgnoreCase("approve")) {
				updateProjectStatus("02");
			}
		
			

			forwardToProjectList(req, resp);
		}
	}

	@Override
	protected String getNextStepLink() {
		return getLink("p3", "File P3");
	}
}
