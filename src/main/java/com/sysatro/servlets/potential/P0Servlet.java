/*
 * Serves the P0 form of a potential project. A GET loads the project's stored P0 row and its
 * discussion-board posts into request attributes, then forwards to one of two JSP pages chosen by
 * the page parameter. A POST inserts or updates the P0 row from form fields, records the status
 * change through updateDocumentStatus and returns to the project list. The reason, winner, info
 * and attachment fields are shared by doGet and doPost, and each request clears or overwrites them
 * before it uses them.
 */
package com.sysatro.servlets.potential;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class P0Servlet extends PotentialProjectServlet {
	/**
	 * These fields hold the P0 values of the current request: doGet empties them before reading
	 * the row, and doPost overwrites all four from form input.
	 */
	protected String reason = "";
	protected String winner = "";
	protected String info = "";
	protected String attachment = "";
	/**
	 * Nothing in this class assigns _userRole again, so getUpdater always takes its "Approved by:
	 * " branch.
	 */
	private String _userRole = "PM";
	private  static Logger logger = Logger.getLogger("P0Servlet");
	public void init(ServletConfig config) throws ServletException {

		ServletContext context = config.getServletContext();

		// doGet assigns _jsp afresh on each request before it forwards.
		this._jsp = context.getRequestDispatcher("/potential/p0-1.jsp");

	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		HttpSession session = req.getSession(true);
		// Stops here when initializeParam returns false, before any project data is loaded.
		if(!initializeParam(req, resp)) return;
		String usertype = (String) session.getAttribute("usertype");

		loadProjectInfo();
		
		prefillProjectInfo(req);
		String page = req.getParameter("page");
		// A missing page parameter means page 1; any value other than "1", ignoring case, selects
		// p0_2.jsp below.
		if(page == null){page="1";}
		String queryString = "SELECT firstname_en, lastname_en FROM TEAMDATABASE.dbo.HR_PERSON WHERE emp_no = '"
				+ _userID + "'";
		// Only element 0 of the flat result is used, which is the first name; an unknown _userID
		// leaves empName empty.
		Vector<Object> em = _sql.getStringFromSQL(queryString);
		String empName = "";
		if (em.size() > 0) {
			empName = (String) em.elementAt(0);

		}
		queryString = "SELECT * FROM PMS.dbo.PMS_P0 WHERE [Project ID] = ?";
		ResultSet rs = _db.query(queryString, this._projectID);
		// Cleared before the read so that a project without a P0 row shows empty fields instead of
		// values left from an earlier request.
		reason = winner = info = attachment = "";
		try {
			if (rs.next()) {
				// Columns are read by position: 3 to 6 become reason, winner, info and attachment,
				// so the table's column order must match. A SQLException is only printed, and the
				// fields keep what was read before it.
				reason = rs.getString(3);
				winner = rs.getString(4);
				info = rs.getString(5);
				attachment = rs.getString(6);
			}
		} catch (SQLException e) {
			
			e.printStackTrace();
		}

		req.setAttribute("winner", winner);
		req.setAttribute("updater", getUpdater(empName));
		req.setAttribute("comments", getComments());
		req.setAttribute("reason", reason);
		req.setAttribute("info", info);
		req.setAttribute("attachments", getAttachments());
		nextLabel = "Submit P0";
		req.setAttribute("submitButtons", getSubmitButtons(usertype));
		if(page.equalsIgnoreCase("1")){
			_jsp = session.getServletContext().getRequestDispatcher(
					"/potential/p0_1.jsp");}
		else{
			_jsp = session.getServletContext().getRequestDispatcher(
					"/potential/p0_2.jsp");
		}
		_jsp.forward(req, resp);

	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String queryString = "";
				if(!initializeParam(req, resp)) return;
				_dbTable = "PMS_P0";
				queryString = "SELECT [Document ID] FROM [PMS_P0] WHERE [Project ID] = ?";
				logger.info(queryString);
				Vector<Object> p0 = _sql.getStringFromSQL(queryString, this._projectID);

				reason = getValidString(req, "reason");
				info = getValidString(req, "info");
				attachment = getValidString(req, "attachedDocument");
				winner = getValidString(req, "winner");
				Object[] values;
				// When the project has no P0 row, a row is inserted; otherwise it is updated. The
				// insert leaves out Awarded Competitor, which the follow-up update below writes
				// into the new row.
				if (p0.size() == 0) {
					String nextDocID = "ss";
					queryString = "INSERT INTO [PMS].[dbo].[PMS_P0] ([Document ID] ,[Project ID] ,[Reason] ,[Additional Information] ,[Attached Document] ,[Modified By] ,[Modified Date]) VALUES (?, ?, ?, ?, ?, ?, getdate())";
					values = new Object[] { nextDocID, _projectID, reason, info, attachment, _userID };

				} else {
					queryString = "UPDATE [PMS].[dbo].[PMS_P0] SET [Reason] = ?, [Awarded Competitor] = ?, [Additional Information] = ?, "
							+ "[Attached Document] = ?, [Modified By] = ?, [Modified Date] = getdate() WHERE [Project ID] = ?";
					values = new Object[] { reason, winner, info, attachment, _userID, _projectID };
							
				}
				logger.info("Update P0: " + queryString);
				_sql.updateDB(queryString, values);
					// This runs after the insert or update, so on a first save the winner lands in
					// the row just inserted. It is skipped when the form sent no winner field.
					if(req.getParameter("winner")!=null){
						queryString = "UPDATE [PMS].[dbo].[PMS_P0] SET [Awarded Competitor] = ? WHERE [Project ID] = ?";
						_sql.updateDB(queryString, winner, _projectID);
					}
				updateDocumentStatus(req.getParameter("submit"));
				forwardToProjectList(req, resp);
	
			
		

	}

	private String getAttachments() {
		return "";
	}

	/**
	 * Wraps the label and the given name in one list item; from doGet this gives "Approved by: "
	 * followed by the user's first name.
	 */
	protected String getUpdater(String name) {
		
		String label = "";
		if (_userRole == "PM") {
			label = "Approved by: ";
		} else {
			label = "Proposed/Created By";
		}
		String tag = "<li><div style=\"display:inline\">"
				+ "<label class=\"longtext\" style=\"float:left\">" + label
				+ "</label>"
				+ "<label class=\"longtext\" style=\"clear:both\">" + name
				+ "</label>" + "</div>" + "</li>";

		return tag;
	}

	/**
	 * Renders each discussion-board post of the project as a comment box. It reads the flat
	 * result, in which row i fills indexes i*5 to i*5+4. For example, 10 values make two rows, and
	 * row 1's message is at index 7 and its poster at index 8.
	 */
	private String getComments() {
		String queryString = "SELECT * FROM [PMS_Discussion_Board] WHERE [Project ID] = ?";
		Vector<Object> com = _sql.getStringFromSQL(queryString, _projectID);
		String hdcolor = "";
		String bdcolor = "";
		String ftcolor = "";
		String message = "";
		String commenter = "";
		String tag = "";
		logger.info(queryString);
		logger.info(com.toString());
		if (com.size() != 0) {

 hdcolor = "style=\"background-color:#090";
 bdcolor = "style=\"background-color:#D7FFAA";
 ftcolor = "style=\"background-color:#0F3";
 message = "";
 commenter = "";
// likes is never changed, so every box shows "Like (0)".
int likes = 0;
	// the result vector is flat, numFields values per comment row
	int numFields = 5;
			// Integer division drops any partial row at the end of the vector.
			for (int index = 0; index < (com.size()/numFields);index++) {
				// The green styles are set once before the loop, and the first odd index clears
				// them for good. Only comment 0 keeps its colours; every later box has none.
				if (index % 2 == 1) {
					 hdcolor = "";
					 bdcolor = "";
					 ftcolor = "";
				}
				// a row holds Post ID, Project ID, Message, Posted by and Posted Date
				message = escapeHtml((String) com.elementAt(index * numFields + 2));
				commenter = escapeHtml((String) com.elementAt(index * numFields + 3));
				// Boxes are labelled from "Comment 0". Message and poster are HTML-escaped before
				// they are inserted.
				tag += "<div class=\"comment_box\">"
				+ "<div class=\"head_comment_box\" "
				+ hdcolor + "\">"
				+ "Comment " + (index) + "</div>"
				+ "<div class=\"body_comment_box\" "
				+ bdcolor + "\">" + "<p>"
				+ message + "</p>" + "</div>"
				+ "<div class=\"foot_comment_box\" "
				+ ftcolor + "\">"
				+ commenter
				+ "<img src=\"img/like.jpg\" width=\"20\" height=\"21\" style=\"margin-left:140px\" \\>"
				+ "<label> Like (" + likes
				+ ") </label>" + "</div>"
				+ "</div><br/>";

			}
		
		
	
		}
		
		return tag;

	}
}
