/*
 * Saves the BG2 plan posted for a project. doPost sets _dbTable and _projectID and calls
 * calProjectDate, logs the incoming fields, then runs four save steps in a fixed order. BDPM2DB
 * replaces the project's BDPM company rows with the pipe-separated lists from the request.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.text.ParseException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlanBG2SaveTable extends BGSaveTable {
	private static Logger logger = Logger.getLogger("PlanBG2SaveTable");

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		_dbTable = "BG2";
		_projectID = req.getParameter("projectid");
		calProjectDate();
		String ampaPosition = null;
		// A missing ampaPosition is logged as an empty string instead of null.
		if (req.getParameter("ampaPosition") != null) {
			ampaPosition = req.getParameter("ampaPosition");
		} else {
			ampaPosition = "";
		}
		logger.info("projectid = " + req.getParameter("projectId"));
		logger.info(ampaPosition + " " + req.getParameter("ampaName") + " " + req.getParameter("ampaStandard") + " " + req.getParameter("ampaLevel") + " " + req.getParameter("ampaCost"));
		logger.info(req.getParameter("odcItem") + " " + req.getParameter("odcCost"));
		logger.info(req.getParameter("psPosition") + " " + req.getParameter("psName") + " " + req.getParameter("psLevel") + " " + req.getParameter("psMM") + " " + req.getParameter("psStandard") + " " + req.getParameter("psMP") + " " + req.getParameter("psChargeRate"));
		logger.info(req.getParameter("bdpmCompany") + " " + req.getParameter("bdpmBu") + " " + req.getParameter("bdpmType") + " " + req.getParameter("bdpmListOfItems") + " " + req.getParameter("bdpmPercent"));

		// A ParseException from any step is printed and skips the steps after it; nothing is
		// written to the response here.
		try {
			AMA2DB(req);
			ODC2DB(req);
			PP2DB(req);
			BDPM2DB(req);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	// doubles single quotes so a value cannot end its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void BDPM2DB(HttpServletRequest req) {

		String itemCode;
		System.out.println(req.getParameter("bdpmCompany") + " " + req.getParameter("bdpmBu") + " " + req.getParameter("bdpmType") + " " + req.getParameter("bdpmListOfItems") + " " + req.getParameter("bdpmPercent"));
		// Without bdpmCompany nothing is deleted or inserted, so the existing rows stay.
		if (req.getParameter("bdpmCompany") != null) {
			// The five parameters are parallel pipe-separated lists read at the same index, and
			// the loop runs over the number of companies.
			String[] bdpmCompany = req.getParameter("bdpmCompany").split("\\|");
			String[] bdpmBu = req.getParameter("bdpmBu").split("\\|");
			String[] bdpmType = req.getParameter("bdpmType").split("\\|");
			String[] bdpmListOfItems = req.getParameter("bdpmListOfItems").split("\\|");
			String[] bdpmPercent = req.getParameter("bdpmPercent").split("\\|");
			// All of the project's rows are deleted first so the inserts below replace them rather
			// than add to them.
			String deleteString = "DELETE FROM [PMS].[dbo].[PMS_BG2_BDPM_Company] WHERE [Project ID] ='" + escapeSql(_projectID) + "'";
			_sql.save2DB(deleteString);

			String ID;
			for (int i = 0; i < bdpmCompany.length; i++) {
				// The item code is the text before the first ] with [ removed, e.g. "[A01]
				// Printing" gives "A01".
				ID = bdpmListOfItems[i].split("]")[0];
				itemCode = ID.replace("[", "");
				// The percentage is stored as a fraction written unquoted as a number, e.g. "25"
				// becomes 0.25.
				String insert = "INSERT INTO [PMS].[dbo].[PMS_BG2_BDPM_Company] " + "([Project ID] " + ",[Company ID] " + ",[BU Code] " + ", [Task Code] " + ",[Item Code] " + ",[Percentage]) " + "VALUES " + "('" + escapeSql(_projectID) + "' " + ",'" + escapeSql(bdpmCompany[i]) + "'" + "," + "'"
						+ escapeSql(bdpmBu[i]) + "'" + ",'" + escapeSql(bdpmType[i]) + "'" + "," + "'" + escapeSql(itemCode) + "'" + "," + Double.parseDouble(bdpmPercent[i]) / 100 + ")";
				_sql.save2DB(insert);
			}
		}

	}

}
