/*
 * Saves one project's budget plan from a POST request into the PMS_BG3 tables, replacing rows
 * already stored for that project. doPost reads the project ID and a JSON plan, calls the
 * inherited calProjectDate, then runs saveTask2DB and saveInvoice2DB in that order through the
 * inherited _sql helper. Task rows, their monthly manpower and ODC rows, and the revenue rows are
 * each deleted and then re-inserted from the request. Most statements are built by string
 * concatenation, with text values passed through escapeSql.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.text.ParseException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

/**
 * 
 * save to DB. Table: PMS_BG3
 *
 */
public class PlanBG3SaveTable extends BGSaveTable {
	private static Logger logger = Logger.getLogger("PlanBG3SaveTable");

	public PlanBG3SaveTable() {
		super();
	}

	/**
	 * Doubles single quotes so a value can be placed inside a SQL string
	 * literal.
	 */
	private static String escapeSql(final String value) {
		// A null value comes back as null, so the concatenation that follows writes the text null
		// between the quotes.
		if (value == null) {
			return null;
		}
		// Doubling is how SQL Server reads a quote inside a literal; for example O'Neil becomes
		// O''Neil.
		return value.replace("'", "''");
	}

	protected void doPost(final HttpServletRequest req,
			final HttpServletResponse resp) throws ServletException, IOException {
		resp.setContentType("text/plain");
		// The project ID goes into the inherited _projectID field, which both save methods read
		// for every delete and insert.
		_projectID = req.getParameter("projectId");
		// This runs before the saves, whose month loops read the inherited _StartYear, _StartMonth
		// and _numMonth fields.
		calProjectDate();
		// The cast assumes mpaObject holds a JSON object with a "project" array of task objects.
		JSONObject json = (JSONObject) JSONSerializer.toJSON(req
				.getParameter("mpaObject"));
		JSONArray project = json.getJSONArray("project");

		// The first task is read here only for the log line after the saves, so an empty "project"
		// array fails before any table is changed.
		JSONObject task = project.getJSONObject(0);
		try {
			// Tasks are saved before revenue, and a ParseException from either is rethrown as a
			// ServletException, so the request fails.
			saveTask2DB(project);
			saveInvoice2DB(req);
		} catch (ParseException e) {

			throw new ServletException(e);
		}
		String taskName = task.getString("taskName");
		logger.info("task name: " + taskName);
		logger.info("iviDetail = " + req.getParameter("iviDetail")
				+ " iviPercent = " + req.getParameter("iviPercent")
				+ " iviAmount = " + req.getParameter("iviAmount")
				+ " iviInvoiceMonth = " + req.getParameter("iviInvoiceMonth")
				+ " iviInvoiceYear = " + req.getParameter("iviInvoiceYear")
				+ " iviReceiveMonth = " + req.getParameter("iviReceiveMonth"));

		logger.info("tmiDetail = " + req.getParameter("tmiDetail")
				+ " tmiPercent = " + req.getParameter("tmiPercent")
				+ " tmiAmount = " + req.getParameter("tmiAmount")
				+ " tmiTimingMonths = " + req.getParameter("tmiTimingMonths")
				+ " tmiTimingYear = " + req.getParameter("tmiTimingYear"));
		logger.info("mpaObject = " + req.getParameter("mpaObject"));
	}

	/**
	 * update PMS_BG3_Task, PMS_BG3_Manpower and PMS_BG3_ODC tables in DB.
	 * 
	 * @param project
	 *            : JSONArray
	 */

	private void saveTask2DB(final JSONArray project) throws ParseException {
			// The old task IDs are read before the task rows are deleted, because the manpower and
			// ODC deletes below need them and they can no longer be looked up afterwards.
			Vector<Object> taskID = _sql
				.getStringFromSQL("SELECT [Project Task ID] FROM [PMS].[dbo].[PMS_BG3_Task] WHERE [Project ID] = '"
						+ escapeSql(_projectID) + "'");
		String deleteString = "DELETE FROM [PMS].[dbo].[PMS_BG3_Task] WHERE [Project ID]  = '"
				+ escapeSql(_projectID) + "'";
		_sql.updateDB(deleteString);

		for (int i = 0; i < project.size(); i++) {
			JSONObject task = project.getJSONObject(i);
			String taskName = task.getString("taskName");

			// The weight arrives as a percentage string and is stored as a fraction; for example
			// "40" becomes 0.4.
			Double wt = Double.parseDouble(task.getString("wt")) / 100;
			// Percent Complete is stored as 0.5 for every task, whatever the request holds.
			Double com = 0.5;
			String insertString = "INSERT INTO [PMS].[dbo].[PMS_BG3_Task] "
					+ "([Project ID] ,[Task Group] ,[WT],[Percent Complete]) "
					+ " VALUES ('" + escapeSql(_projectID) + "','"
					+ escapeSql(taskName) + "'" + "," + wt + " ," + com + ")";
			_sql.updateDB(insertString);

			logger.info("complete: " + task.getJSONArray("complete").toString());
					// The highest Project Task ID for the project is taken as the ID of the row
					// just inserted, and the manpower and ODC rows below are linked to it.
					Vector<Object> projectTaskID = _sql
					.getStringFromSQL("SELECT TOP 1 [Project Task ID] FROM [PMS].[dbo].[PMS_BG3_Task] WHERE [Project ID] = ? ORDER by [Project Task ID] DESC", _projectID);
			int pTaskID = Integer.parseInt(projectTaskID.elementAt(0) + "");
			// manpower part
			for (int j = 0; j < taskID.size(); j++) {
				String deleteStr = "DELETE FROM [PMS].[dbo].[PMS_BG3_Manpower] WHERE [Project Task ID] = "
						+ Integer.parseInt(taskID.elementAt(j) + "");
				_sql.updateDB(deleteStr);
			}
			JSONArray staffList = task.getJSONArray("staff");
			for (int j = 0; j < staffList.size(); j++) {
				JSONObject staff = staffList.getJSONObject(j);
				String employeeID = staff.getString("id");
				String position = staff.getString("position");
				JSONArray ratio = staff.getJSONArray("ratio");

				// The bound is inclusive, so each ratio array needs _numMonth + 1 entries; with
				// _numMonth = 11 that is 12 months, k = 0 to 11.
				for (int k = 0; k <= _numMonth; k++) {
					String d = setDateformat(_StartYear, _StartMonth, k);
					// Each entry is a month-by-month value parsed from a string; a missing index
					// or a non-numeric string stops the save partway through.
					double mm = Double.parseDouble((ratio.getString(k)));
					// Style 111 in convert reads the date string as yyyy/mm/dd, the form
					// setDateformat is expected to produce for month offset k.
					String insertMMString = "INSERT INTO [PMS].[dbo].[PMS_BG3_Manpower] "
							+ "([Project Task ID] ,[Employee ID] ,[Month Year] ,[Manmonth] ,[Position]) "
							+ "VALUES ("
							+ pTaskID
							+ " ,'"
							+ escapeSql(employeeID)
							+ "'"
							+ ", convert(DATETIME, '"
							+ escapeSql(d)
							+ "', 111) ,"
							+ mm + "  ,'" + escapeSql(position) + "'" + ")";
					_sql.updateDB(insertMMString);
				}

			}
			// odc part
			for (int j = 0; j < taskID.size(); j++) {
				String deleteStr = "DELETE FROM [PMS].[dbo].[PMS_BG3_ODC] WHERE [Project Task ID] = "
						+ Integer.parseInt(taskID.elementAt(j) + "");
				_sql.updateDB(deleteStr);
			}

			JSONArray odcList = task.getJSONArray("ODC");
			for (int j = 0; j < odcList.size(); j++) {
				JSONObject odc = odcList.getJSONObject(j);
				String item = odc.getString("item");
				// The task code is the text between the leading brackets of the item; for example
				// "[A12] Travel" splits to "[A12" and becomes "A12".
				String ID = item.split("]")[0];
				String taskCode = ID.replace("[", "");
				JSONArray cost = odc.getJSONArray("cost");

				for (int k = 0; k <= _numMonth; k++) {
					String d = setDateformat(_StartYear, _StartMonth, k);
					// Cost values are read as numbers, one per month, using the same inclusive
					// month range as the manpower loop.
					Double money = cost.getDouble(k);
					String insertMMString = "INSERT INTO [PMS].[dbo].[PMS_BG3_ODC] "
							+ "([Project Task ID] ,[Task Code] ,[Month Year] ,[Amount]) "
							+ "VALUES("
							+ pTaskID
							+ " ,'"
							+ escapeSql(taskCode)
							+ "'"
							+ "  ,convert(DATETIME, '"
							+ escapeSql(d)
							+ "', 111)  " + " ," + money + ")";
					_sql.updateDB(insertMMString);
				}

			}

		}
	}

	/**
	 * update PMS_BG3_Revenue table in DB.
	 * 
	 */

	private void saveInvoice2DB(final HttpServletRequest req)
			throws ParseException {
		// All revenue rows for the project are deleted first, so a list left out of the request
		// leaves no rows of that type.
		String deleteString = "DELETE FROM [PMS].[dbo].[PMS_BG3_Revenue] WHERE [Project ID] = '"
				+ escapeSql(_projectID) + "'";
		_sql.updateDB(deleteString);
		String[] iviDetail;
		int revType = 1;
		if (req.getParameter("iviDetail") != null) {
			// The pipe is escaped because split takes a regex; for example "a|b" gives ["a","b"],
			// and trailing empty fields are dropped.
			iviDetail = req.getParameter("iviDetail").split("\\|");
			revType = 1;
			String[] iviPercent = req.getParameter("iviPercent")
					.split("\\|");
			String[] iviAmount = req.getParameter("iviAmount")
					.split("\\|");
			String[] iviInvoiceMonth = req.getParameter("iviInvoiceMonth")
					.split("\\|");
			String[] iviInvoiceYear = req.getParameter("iviInvoiceYear")
					.split("\\|");
			String[] iviReceiveMonth = req.getParameter("iviReceiveMonth")
					.split("\\|");
			// The invoice lists are parallel arrays indexed by position in iviDetail, so a shorter
			// list throws ArrayIndexOutOfBoundsException partway through the inserts.
			for (int i = 0; i < iviDetail.length; i++) {
				// Offset 0 makes the invoice date the given year and month, with no shift.
				String d = setDateformat(iviInvoiceYear[i], iviInvoiceMonth[i],
						0);

				String insertrev = "INSERT INTO [PMS].[dbo].[PMS_BG3_Revenue] "
						+ "([Project ID]  ,[Revenue Type] ,[Details]  ,[Percentage] ,[Amount] ,[Invoice Date] "
						+ ",[Receipt Duration])  " + "VALUES ('"
						+ escapeSql(_projectID) + "' " + "," + revType + ",'"
						+ escapeSql(iviDetail[i]) + "'" + ","
						+ Double.parseDouble(iviPercent[i]) + ","
						+ Double.parseDouble(iviAmount[i]) + " " + ","
						+ "convert(DATETIME, '" + escapeSql(d) + "', 111)  " + ","
						+ Integer.parseInt(iviReceiveMonth[i]) + ")";

				_sql.updateDB(insertrev);

			}
		}
		String[] tmiDetail;
		logger.info("iviDetail = " + req.getParameter("iviDetail")
				+ " iviPercent = " + req.getParameter("iviPercent")
				+ " iviAmount = " + req.getParameter("iviAmount")
				+ " iviInvoiceMonth = " + req.getParameter("iviInvoiceMonth")
				+ " iviInvoiceYear = " + req.getParameter("iviInvoiceYear")
				+ " iviReceiveMonth = " + req.getParameter("iviReceiveMonth"));

		logger.info("tmiDetail = " + req.getParameter("tmiDetail")
				+ " tmiPercent = " + req.getParameter("tmiPercent")
				+ " tmiAmount = " + req.getParameter("tmiAmount")
				+ " tmiTimingMonths = " + req.getParameter("tmiTimingMonths")
				+ " tmiTimingYear = " + req.getParameter("tmiTimingYear"));
		// Timing entries use the same parallel-list layout with revenue type 0, reading
		// tmiTimingMonths and tmiTimingYear in place of the invoice month and year.
		if (req.getParameter("tmiDetail") != null) {
			tmiDetail = req.getParameter("tmiDetail").split("\\|");
			revType = 0;
			String[] iviPercent = req.getParameter("tmiPercent")
					.split("\\|");
			String[] iviAmount = req.getParameter("tmiAmount")
					.split("\\|");
			String[] iviInvoiceMonth = req.getParameter("tmiTimingMonths")
					.split("\\|");
			String[] iviInvoiceYear = req.getParameter("tmiTimingYear")
					.split("\\|");

			for (int i = 0; i < tmiDetail.length; i++) {
				String d = setDateformat(iviInvoiceYear[i], iviInvoiceMonth[i],
						0);
				// Receipt Duration is written as 0 for these rows, because the request carries no
				// receipt month for them.
				String insertrev = "INSERT INTO [PMS].[dbo].[PMS_BG3_Revenue] "
						+ "([Project ID]  ,[Revenue Type] ,[Details]  "
						+ ",[Percentage] ,[Amount] ,[Invoice Date] ,[Receipt Duration])  "
						+ "VALUES (" + "'" + escapeSql(_projectID) + "' ,"
						+ revType + "," + "'" + escapeSql(tmiDetail[i]) + "' "
						+ "," + Double.parseDouble(iviPercent[i]) + ","
						+ Double.parseDouble(iviAmount[i])
						+ " ,convert(DATETIME, '" + escapeSql(d) + "', 111)  ,0)";
				_sql.updateDB(insertrev);
			}
		}

	}

}
