/*
 * Shows and edits a project's header data. A GET reads the project with its client's English name
 * and forwards the values, dates formatted, to project_info.jsp. A POST writes the lead firm and
 * the contract and actual dates to PMS_Project, then renders the page through doGet. A request
 * that reaches doGet with no project set is forwarded to the /notice dispatcher instead.
 */
package com.sysatro.servlets;

import com.sysatro.util.DateUtil;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProjectInfoServlet extends PMSServlet {

	private RequestDispatcher _nextPage;
	private RequestDispatcher _notice;

	private static Logger logger = Logger.getLogger("ProjectInfoServlet");

	@Override
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/operation/project_info.jsp");
		_notice = context.getRequestDispatcher("/notice");
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		logger.info("Project Name: " + req.getParameter("projectName"));

		// doPost sets _projectID from the request before calling doGet, so the page rendered
		// afterwards is for the project just updated.
		_projectID = req.getParameter("projectid");
		String leadFirm = req.getParameter("leadCompany");
		String cStartDate = req.getParameter("conStartDate");
		String cEndDate = req.getParameter("conEndDate");
		String aStartDate = req.getParameter("actualStartDate");
		String aEndDate = req.getParameter("actualEndDate");

		// Each date is converted by DateUtil.getDBDateString before being placed in the SQL string
		// literals below.
		cStartDate = DateUtil.getDBDateString(cStartDate);
		cEndDate = DateUtil.getDBDateString(cEndDate);
		aStartDate = DateUtil.getDBDateString(aStartDate);
		aEndDate = DateUtil.getDBDateString(aEndDate);

		String sql = new StringBuilder("UPDATE PMS_Project SET ")
				.append(" [Lead Firm ID] = '").append(escapeSql(leadFirm)).append("', ")
				.append(" [Contract Start Date] = '").append(escapeSql(cStartDate)).append("', ")
				.append(" [Contract End Date] = '").append(escapeSql(cEndDate)).append("', ")
				.append(" [Actual Start Date] = '").append(escapeSql(aStartDate)).append("', ")
				.append(" [Actual End Date] = '").append(escapeSql(aEndDate)).append("' ")
				.append(" WHERE [Project ID] = '").append(escapeSql(_projectID)).append("'")
				.toString();
		logger.info(sql);

		_db.update(sql);

		// Rendering through doGet reads the row again, so the page shows what the database now
		// holds.
		doGet(req, resp);

	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		logger.info("_projectID = " + req.getParameter("projectid"));
		if (initializeParam(req, resp)) {
			initializeNavigationLink(req);
			// This tests the _projectID field, not the request parameter logged above.
			if (_projectID == null) {

				_notice.forward(req, resp);
			} else {

				String projectName = "";
				String client = "", leadFirm = "", pm = "", pd = "", pfo = "";
				Date cStartDate, cEndDate, aStartDate, aEndDate;
				// Dates default to the current time and duration to 0, so when no row is found the
				// page still renders, with today's date in all four date fields.
				Calendar calendar = Calendar.getInstance();
				cEndDate = cStartDate = calendar.getTime();
				aEndDate = aStartDate = calendar.getTime();
				long duration = 0;
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

				// The join on Client ID means a project without a matching PMS_Company_Contact row
				// returns no row, and the defaults above are shown.
				String sql = new StringBuilder("SELECT p.[Project ID], p.[Project Name], ")
						.append("c.[English Name], p.[Lead Firm ID], ")
						.append("p.[PM ID], p.[PD ID], p.[PFO ID], ")
						.append("p.[Contract Start Date], p.[Contract End Date], ")
						.append("p.[Actual Start Date], p.[Actual End Date] ")
						.append("FROM [PMS].[dbo].[PMS_Project] p, [PMS].[dbo].[PMS_Company_Contact] c ")
						.append("WHERE p.[Project ID] = '").append(escapeSql(_projectID)).append("'")
						.append(" AND p.[Client ID] = c.[Company ID]").toString();
				logger.info(sql);

				ResultSet rs = _db.query(sql);
				try {
					if (rs.next()) {
						projectName = rs.getString(2);
						client = rs.getString(3);
						leadFirm = rs.getString(4);
						pm = rs.getString(5);
						pd = rs.getString(6);
						pfo = rs.getString(7);

						cStartDate = rs.getDate(8);
						cEndDate = rs.getDate(9);
						aStartDate = rs.getDate(10);
						aEndDate = rs.getDate(11);
						// Whole days between contract start and end, by integer division of the
						// millisecond gap by 86,400,000, e.g. 2,592,000,000 ms gives 30.
						duration = (cEndDate.getTime() - cStartDate.getTime())/(24*3600*1000);
					}
				} catch (SQLException e) {
					// On an SQL error the stack trace is printed and the page still renders with
					// the values read so far.
					e.printStackTrace();
				}

				req.setAttribute("ProjectID", _projectID);
				req.setAttribute("ProjectName", projectName);
				req.setAttribute("Client", client);
				req.setAttribute("LeadID", leadFirm);
				req.setAttribute("PMID", pm);
				req.setAttribute("PDID", pd);
				req.setAttribute("PFOID", pfo);
				// Dates are shown as dd/MM/yyyy, so day 5 of month 3 appears as 05/03 followed by
				// the year.
				req.setAttribute("CSDate", dateFormat.format(cStartDate));
				req.setAttribute("CEDate", dateFormat.format(cEndDate));
				req.setAttribute("ASDate", dateFormat.format(aStartDate));
				req.setAttribute("AEDate", dateFormat.format(aEndDate));				
				req.setAttribute("Duration", duration + "");

				_jsp.forward(req, resp);
			}
		}
	}
}
