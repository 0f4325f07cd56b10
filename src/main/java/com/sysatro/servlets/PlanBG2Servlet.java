/*
 * Handles a project's second budget plan (BG2), shown beside its first plan (BG1) as two HTML
 * fragments that a JSP renders. GET only builds the fragments. POST first saves the posted BG2
 * figures, inserting or updating the row for the project. It marks the plan submitted when the
 * Submit action was used, then builds the same fragments. createPlanBG2 stores both revenues in
 * instance fields, and createRow divides by them, so createRow relies on createPlanBG2 having set
 * them before it runs.
 */
package com.sysatro.servlets;

import com.sysatro.util.MoneyUtil;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlanBG2Servlet extends PMSServlet {

	/**
	 * Servlet context kept from init; it supplies the request dispatcher for the JSP.
	 */
	private ServletContext _context;

	/**
	 * BG1 revenue read from column index 1 of the BG1 row; createRow divides each BG1 amount by it
	 * to get the left-hand percentages.
	 */
	private Double _revenue1;
	/**
	 * BG2 revenue, or 0.0 when the project has no BG2 row; createRow only divides by it when the
	 * BG2 amount is non-zero.
	 */
	private Double _revenue2;

	private static Logger logger = Logger.getLogger("PlanBG2Servlet");
	/**
	 * Initialize all parameter and path for this servlet
	 */
	public void init(ServletConfig config) throws ServletException {

		_context = config.getServletContext();
		// Both doGet and doPost forward to this dispatcher after setting the fragment attributes.
		_jsp = _context.getRequestDispatcher("/operation/plan_BG2.jsp");
	}

	/**
	 * Create the html page
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {

		if (initializeParam(req, resp)) {

			savetoDB(req);
			_projectID = req.getParameter("projectid");
			String action = req.getParameter("submit");

			// A "Submit" value in any letter case also marks the plan as submitted; any other
			// button value only saves the figures.
			if (action.equalsIgnoreCase("Submit")) {
				submitBG(req);
			}

			// The saved message is set on every POST, whether or not the plan was submitted.
			req.setAttribute("SubmitStatus", submitStatus());
			req.setAttribute("BDPM", createBDPM());

			req.setAttribute("PlanBG2", createPlanBG2());

			_jsp.forward(req, resp);
		}
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {

		if (initializeParam(req, resp)) {
			initializeNavigationLink(req);
			req.setAttribute("BDPM", createBDPM());
			req.setAttribute("PlanBG2", createPlanBG2());
			_jsp.forward(req, resp);
		}
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil, so the quote stays inside the literal.
		return value == null ? null : value.replace("'", "''");
	}

	private void submitBG(HttpServletRequest req) {

		String queryString;

		// Stamps the submit time with the database's getdate(), records the user, and sets the
		// status code to 'W' for the project's BG2 row.
		queryString = new StringBuilder("UPDATE [PMS].[dbo].[PMS_BG2_Main]").append("SET [Submitted Date] = getdate(), ").append("[Submitted By] = '").append(escapeSql(_userID)).append("'")
		.append(", [Status] = 'W'")
		.append(" WHERE [Project ID] = '").append(escapeSql(_projectID)).append("'").toString();

		_sql.updateDB(queryString);
	}

	private void savetoDB(HttpServletRequest req) {

		saveBGPlan(req);
	}

	private void saveBGPlan(HttpServletRequest req) {
		String queryString;

		// An empty result means the project has no BG2 row yet, so an INSERT is built; otherwise
		// the existing row is updated with the same values.
		Vector<Object> check = _sql.getStringFromSQL("SELECT [Project ID] FROM [PMS].[dbo].[PMS_BG2_Main]" + " WHERE [Project ID] = '" + escapeSql(_projectID) + "'");

		if (check.size() == 0) {

			// Each amount has its commas removed before parsing, so "1,250,000.50" is stored as
			// 1250000.5. ODC Amount is Promotion Fee plus Other ODC, so 30,000 and 20,000 give
			// 50000.0. The markup factor is always written as 12. A missing parameter makes
			// replaceAll throw NullPointerException, and non-numeric text makes parseDouble throw
			// NumberFormatException. Either one stops the save before the database is touched.
			queryString = new StringBuilder("INSERT INTO [PMS].[dbo].[PMS_BG2_Main]")
			.append("( [Project ID] ")
			.append(", [Revenue]")
			.append(", [Manmonth Amount]")
			.append(", [ODC Amount]")
			.append(", [Promotion Amount]")
			.append(", [Other ODC Amount]")
			.append(", [Markup Factor Amount]")
			.append(", [Modified Date]")
			.append(", [Modified By])").append("VALUES(").append("'").append(escapeSql(_projectID)).append("'")
			.append(",").append("'").append(Double.parseDouble(req.getParameter("Income").replaceAll(",", ""))).append("'")
			.append(",").append("'").append(Double.parseDouble(req.getParameter("MM Expense").replaceAll(",", ""))).append("'")
			.append(",").append("'").append((Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", "")) + Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", "")))).append("'")
			.append(",").append("'").append(Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", ""))).append("'")
			.append(",").append("'").append(Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", ""))).append("'")
			.append(",").append("'12'")
			.append(",getdate()")
			.append(",'")
			.append(escapeSql(_userID)).append("')")
			.toString();

		}
		else{

			// add update
			queryString = new StringBuilder("UPDATE [PMS].[dbo].[PMS_BG2_Main] ")
			.append("SET [Revenue] = '").append(Double.parseDouble(req.getParameter("Income").replaceAll(",", ""))).append("'")
			.append(",[Manmonth Amount] = '").append(Double.parseDouble(req.getParameter("MM Expense").replaceAll(",", ""))).append("'")
			.append(",[ODC Amount] = '").append((Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", "")) + Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", "")))).append("'")
			.append(",[Promotion Amount] = '").append(Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", ""))).append("'")
			.append(",[Other ODC Amount] = '").append(Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", ""))).append("'")
			.append(",[Markup Factor Amount] ='12'")
			.append(",[Modified Date] = getdate()")
			.append(",[Modified By] = '").append(escapeSql(_userID)).append("'")
			.append(" WHERE [Project ID] = '").append(escapeSql(_projectID)).append("'")
			.toString();
		}

		_sql.updateDB(queryString);
	}

	private String createBDPM() {

		// The join on [Code] picks up the level's description, and the result is read by column
		// position: index 1 is the percentage and index 2 is the description. PM uses the same
		// layout.
		Vector<Object> BD = _sql.getStringFromSQL("   SELECT [Project ID] " +
				",[BD Percentage] " +
				",[Description]" +
				",[BD Difficulty Level] " +
				"FROM [PMS].[dbo].[PMS_BG2_BDPM], [PMS].[dbo].[PMS_BDPM_Level] " +
				"WHERE [Project ID] = '" + escapeSql(_projectID) + "' and [Code] = [BD Difficulty Level]");

		Vector<Object> PM = _sql.getStringFromSQL("   SELECT [Project ID] " +
				",[PM Percentage] " +
				",[Description]" +
				",[PM Difficulty Level] " +
				"FROM [PMS].[dbo].[PMS_BG2_BDPM], [PMS].[dbo].[PMS_BDPM_Level] " +
				"WHERE [Project ID] = '" + escapeSql(_projectID) + "' and [Code] = [PM Difficulty Level]");

		// Index 1 of this row is the revenue, the same column that createPlanBG2 reads as BG2
		// income.
		Vector<Object> BG2_Main = _sql.getStringFromSQL("SELECT * FROM [PMS].[dbo].[PMS_BG2_Main]" + " WHERE [Project ID] = '" + escapeSql(_projectID) + "' ");
		Double rev = 0.0;
		Double BDPer = 0.0;
		Double PMPer = 0.0;
		// With no BDPM row, the percentages stay 0.0 and "Complicated" is offered as the selected
		// level.
		String BDLevel = "Complicated";
		String PMLevel = "Complicated";
		if (BG2_Main.size() != 0)
			rev = Double.parseDouble(BG2_Main.get(1) + "");
		if (BD.size() != 0) {
			BDPer = Double.parseDouble(BD.get(1) + "");
			BDLevel = BD.get(2) + "";
		}
		if (PM.size() != 0) {
			PMPer = Double.parseDouble(PM.get(1) + "");
			PMLevel = PM.get(2) + "";
		}

		// The "% value" boxes show the percentage times the BG2 revenue; for example, a percentage
		// of 2.0 and a revenue of 500000.0 give 1000000.0. The value is written with a space on
		// each side.
		String BDPMHtml = "<div id = \"BDPMValue\">" + "<ul>" +
		"<li></li>" + "<li>" + "<label>BD</label>" + "<input id=\"BDLevel_per\" name=\"BD\" type=\"text\" class=\"textbox\" value=\"" + BDPer + "\" />" + "<label>% value</label>"
		+ "<input id=\"BDLevel_value\"  name=\"BD_percent_value\" type=\"text\" class=\"textbox\" value=\" " + BDPer*rev + " \" />"
		+ "<label>Select Levels of difficult</label> "
		+ "<select id =\"BDLevel\" name=\"\" onchange=\"calculateBD('BDLevel','Income','ODC (Other Direct Costs)')\" >"
		+ setBDPMOption(BDLevel)
		+ "</select>" + "</li>" + "<li>"
		+ "<label>PM</label>" + "<input id=\"PMLevel_per\"  name=\"PM\" type=\"text\" class=\"textbox\" value=\"" + PMPer + "\" />" + "<label>% value</label>"
		+ "<input id=\"PMLevel_value\"  name=\"PM_percent_value\" type=\"text\" class=\"textbox\" value=\" " +PMPer*rev + " \"/>"
		+ "<label>Select Levels of difficult</label> "
		+ "<select id =\"PMLevel\" name=\"\" onchange=\"calculateBD('PMLevel','Income','ODC (Other Direct Costs)')\" >"
		+ setBDPMOption(PMLevel)
		+ "</select>" + "</li>" +
		"<li>"
		;

		return BDPMHtml;

	}

	/**
	 * The first option is the given description; every listed description that differs from it
	 * follows in query order. For example, a selection of "Complicated" with the list Easy,
	 * Complicated, Hard yields Complicated, Easy, Hard. The match is exact and case-sensitive.
	 */
	private String setBDPMOption(String select) {

		Vector<Object> BDPMList = _sql.getStringFromSQL("SELECT [Description]  FROM [PMS].[dbo].[PMS_BDPM_Level]");

		String BDPMOption = "<option>" + select + "</option>";

		for (int i = 0; i < BDPMList.size(); i++) {
			if(!select.equals(BDPMList.get(i) + ""))
				BDPMOption += "<option>" + BDPMList.get(i) + "</option>";
		}

		return BDPMOption;
	}

	/**
	 * Returns an empty string when the project has no BG1 row, even if a BG2 row exists.
	 */
	private String createPlanBG2() {

		Vector<Object> BG1_Main = _sql.getStringFromSQL("SELECT * FROM [PMS].[dbo].[PMS_BG1_Main]" + " WHERE [Project ID] = '" + escapeSql(_projectID) + "' ");
		Vector<Object> BG2_Main = _sql.getStringFromSQL("SELECT * FROM [PMS].[dbo].[PMS_BG2_Main]" + " WHERE [Project ID] = '" + escapeSql(_projectID) + "' ");

		Double Expense1 = 0.0;
		Double bg1Promotion = 0.0;
		Double bg1OtherODC = 0.0;
		Double bg2Promotion = 0.0;
		Double bg2OtherODC = 0.0;
		String table = "";

		if (BG1_Main.size() != 0) {
			// Expense is the MM amount (index 2) plus promotion (index 4) plus other ODC (index
			// 5). The stored ODC total is not read. For example, 600000 + 30000 + 20000 =
			// 650000.0.
			Expense1 = Double.parseDouble(BG1_Main.get(2) + "")
			+ Double.parseDouble(BG1_Main.get(4) + "") + Double.parseDouble(BG1_Main.get(5) + "");
			_revenue1 = Double.parseDouble(BG1_Main.get(1) + "");

			bg1Promotion = Double.parseDouble(BG1_Main.get(4) + "");
			bg1OtherODC = Double.parseDouble(BG1_Main.get(5) + "");
			logger.info("Got some values from BG1");

			if (BG2_Main.size() != 0) {
				Double Expense2 = Double.parseDouble(BG2_Main.get(2) + "")
				+ Double.parseDouble(BG2_Main.get(4) + "") + Double.parseDouble(BG2_Main.get(5) + "");

				_revenue2 = Double.parseDouble(BG2_Main.get(1) + "");

				bg2Promotion = Double.parseDouble(BG2_Main.get(4) + "");
				bg2OtherODC = Double.parseDouble(BG2_Main.get(5) + "");

				table = "<table width=\"920\" border=\"0\">"
				+ createRow("Income", Double.parseDouble(BG1_Main.get(1) + ""), Double.parseDouble(BG2_Main.get(1) + ""), "")
				+ createRow("Expense", Expense1, Expense2, "disabled=\"disabled\"")
				+ createRow("MM Expense", Double.parseDouble(BG1_Main.get(2) + ""), Double.parseDouble(BG2_Main.get(2) + ""), "")
				+ createRow("ODC (Other Direct Costs)", bg1Promotion + bg1OtherODC, bg2Promotion + bg2OtherODC, "disabled=\"disabled\"")
				+ createRow("Promotion Fee", bg1Promotion, bg2Promotion, "")
				+ createRow("Other ODC", bg1OtherODC, bg2OtherODC, "")
				+ createRow("Margin", Double.parseDouble(BG1_Main.get(1) + "") - Expense1, Double.parseDouble(BG2_Main.get(1) + "") - Expense2, "disabled=\"disabled\"")
				+ "</table>";
			} else {
				// No BG2 row yet, so every plan-side value is 0.0; the revenue is zeroed so that
				// createRow sees a defined value.
				_revenue2 = 0.0;
				table = "<table width=\"920\" border=\"0\">"
					+ createRow("Income", Double.parseDouble(BG1_Main.get(1) + ""), 0.0, "")
					+ createRow("Expense", Expense1, 0.0, "disabled=\"disabled\"")
					+ createRow("MM Expense", Double.parseDouble(BG1_Main.get(2) + ""), 0.0, "")
					+ createRow("ODC (Other Direct Costs)", bg1Promotion + bg1OtherODC, 0.0, "disabled=\"disabled\"")
					+ createRow("Promotion Fee", bg1Promotion, 0.0, "")
					+ createRow("Other ODC", bg1OtherODC, 0.0, "")
					+ createRow("Margin", Double.parseDouble(BG1_Main.get(1) + "") - Expense1, 0.0, "disabled=\"disabled\"")
					+ "</table>";
			}
		}
		return table;

	}

	/**
	 * 
	 * @param name
	 * @param value1 is the first value
	 * @param value2 second value
	 * @param Editable is for if disable or not
	 * @return the html table row
	 */
	private String createRow(String name, Double value1, Double value2, String Editable) {

		String per = name + "_percent";
		Double percent = 0.0;
		
		// Income is always shown as 100%. Other rows use value2 / _revenue2 * 100; for example,
		// 650000 against 1000000 gives 65.0. A zero value skips the division and shows 0.
		if(name.equalsIgnoreCase("Income")){
			percent = 100.0;
		}else if(value2 != 0.0) {
			percent = value2 / _revenue2 * 100;
		}

		// Each plan input's name and id are the row label, so "Income", "MM Expense", "Promotion
		// Fee" and "Other ODC" come back as the parameters that saveBGPlan reads. Browsers do not
		// post disabled inputs, so the computed Expense, ODC and Margin rows are not submitted.
		// The BG1 percentage is not guarded: a zero _revenue1 gives Infinity or NaN rather than an
		// exception.
		String nRow = "<tr>" +
		"<td ><label>" + name + "" + " :</label></td>" +
		"<td ><input type=\"text\" class=\"textbox_numeric\" value=\"" + MoneyUtil.addcomma(value1 + "") + "\" disabled=\"disabled\" /></td>" +
		"<td ><label class=\"short_text\"> Baht </label></td>" +
		"<td><label class=\"percentage_text\">Percentage</label></td>" +
		"<td ><input type=\"text\" class=\"textbox_percent\" value =\"" + _decimalFormat.format(value1/_revenue1*100) + "\"  disabled=\"disabled\"/></td>" +
		"<td><label class=\"short_text\"> % </label> </td>" +
		"<td ><input name=\""+name+"\" id=\""+name+"\" type=\"text\" class=\"textbox_numeric\" value=\"" + MoneyUtil.addcomma(value2 + "") + "\" onchange=\"calpercent('" + name + "','Income')\" "+ Editable +" /></td>" +
		"<td ><label class=\"short_text\"> Baht </label></td>" +
		"<td><label class=\"percentage_text\">Percentage</label></td>" +
		"<td ><input id=\"" + per + "\" type=\"text\" class=\"textbox_percent\" value =\"" + _decimalFormat.format(percent) + "\"  disabled=\"disabled\"/></td>" +
		"<td><label class=\"short_text\"> % </label> </td>" +
		"</tr>";

		return nRow;
	}

	private String submitStatus() {

		// The same fixed text is returned on every POST; it does not reflect the outcome of the
		// database updates.
		String status = "<div>Your BG2 has been saved.</div>";
		return status;
	}
}
