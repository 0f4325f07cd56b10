/*
 * GET shows the login page with a prompt. POST looks up the userid parameter in the HR person and
 * position tables. On a match, it stores the name, id and user type in the session, builds a role
 * object in _user, and forwards to /notice. With no match, the login page is shown again with an
 * error.
 */
package com.sysatro.servlets;

import com.sysatro.views.Chairman;
import com.sysatro.views.ExecutiveDirector;
import com.sysatro.views.FinancialOfficer;
import com.sysatro.views.ManagingDirectorBU;
import com.sysatro.views.PMSUser;
import com.sysatro.views.ProjectManager;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginServlet extends PMSServlet {
	private RequestDispatcher _nextJsp;
	private static Logger logger = Logger.getLogger("LoginServlet");

	@Override
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/operation/login.jsp");
		_nextJsp = context.getRequestDispatcher("/notice");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		req.setAttribute("message", "<div><label>Please enter your username and password.</label></div>");
		_jsp.forward(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		String userid = req.getParameter("userid");
		// A session is created even when the login fails.
		HttpSession session = req.getSession(true);

		// Quotes are doubled so the user id stays a literal in the query
		String queryString = "SELECT e.emp_no, e.firstname_en, e.lastname_en, p.is_pm, p.is_ed, p.is_pfo, p.is_mdbu "+
		" FROM [TEAMDATABASE].[dbo].[HR_PERSON] e, [TEAMDATABASE].[dbo].[HR_POSITION] p " +
		" WHERE e.emp_id = p.emp_id AND e.emp_no = '" + (userid == null ? null : userid.replace("'", "''")) + "'";
		logger.info(queryString);
		ResultSet rs = _db.query(queryString);
		try {
			// Only the first matching row is used. The role flags come from columns 4 to 7 as
			// ints, and SQL NULL reads as 0.
			if (rs.next()) {
				String firstname = rs.getString(2);
				String lastname = rs.getString(3);
				// The session name has two spaces between first and last name, while the name
				// passed to createUser has one.
				session.setAttribute("username", firstname + "  " + lastname);
				// _userID and _user are fields of the servlet instance, so they hold the most
				// recent login's values across all requests.
				_userID = userid;
				int isPM = rs.getInt(4);
				int isED = rs.getInt(5);
				int isPFO = rs.getInt(6);
				int isMDBU = rs.getInt(7);

				createUser(userid, firstname + " " + lastname, isPM, isED, isPFO, isMDBU);

				session.setAttribute("userid", userid);
				session.setAttribute("usertype", getUserType(userid, isPM, isED, isPFO, isMDBU));
				RequestDispatcher rd = req.getRequestDispatcher("/notice");
				rd.forward(req, resp);
			} else {
				req.setAttribute("message", "<div><label style=\"color:#FF0000\">Incorrect username and/or password.</label></div>");
				_jsp.forward(req, resp);
			}
		} catch (SQLException e) {
			// A SQL error is only printed, so the request gets no forward.
			e.printStackTrace();
		}
	}

	/**
	 * Starts from General, and the two fixed ids give Chairman. Any set flag then overrides that,
	 * checked in the order PM, ED, PFO, MDBU. For example, a fixed id with is_pm 1 becomes PM.
	 */
	private String getUserType(String id, int pm, int ed, int pfo, int mdbu) {
		String type = "General";
		if (id.equalsIgnoreCase("01E0002") || id.equalsIgnoreCase("chairuser")) {
			type = "Chairman";
		}
		if (pm == 1) {
			type = "PM";
		} else if (ed == 1) {
			type = "ED";
		} else if (pfo == 1) {
			type = "PFO";
		} else if (mdbu == 1) {
			type = "MDBU";
		}

		return type;
	}

	/**
	 * Unlike getUserType, the fixed ids here always give a Chairman object even when a flag is
	 * set. So for those ids, _user's class and the session usertype can differ.
	 */
	private void createUser(String id, String name, int pm, int ed, int pfo, int mdbu){
		if (id.equalsIgnoreCase("01E0002") || id.equalsIgnoreCase("chairuser")) {
			_user = new Chairman(id, name);
		}
		else{
			if (pm == 1) {
				_user = new ProjectManager(id, name);
			} else if (ed == 1) {
				_user = new ExecutiveDirector(id, name);
			} else if (pfo == 1) {
				_user = new FinancialOfficer(id, name);
			} else if (mdbu == 1) {
				_user = new ManagingDirectorBU(id, name);
			}
			else{
				_user = new PMSUser(id, name);
			}
		}					
		
	}
}
