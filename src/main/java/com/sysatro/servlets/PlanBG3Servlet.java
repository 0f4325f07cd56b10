/*
 * Shows and saves the BG3 plan figures of a project beside its BG2 figures, as HTML strings that
 * plan_BG3.jsp receives as request attributes. A GET only renders. A POST first writes the posted
 * amounts to PMS_BG3_Main, either inserting or updating. It then marks the plan submitted when
 * asked, and renders the same two fragments. createPlanBG3 reads the BG2 and BG3 rows and builds
 * each table row through createRow, which depends on the _revenue1 and _revenue2 fields that
 * createPlanBG3 sets just before. createBDPM builds the BD and PM percentage inputs, with
 * setBDPMOption filling each difficulty drop-down.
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

public class PlanBG3Servlet extends PMSServlet {
	/**
	 * _revenue1 holds the BG2 income and _revenue2 the BG3 income, which is 0.0 when there is no
	 * BG3 row. createPlanBG3 sets both before it calls createRow, which divides by them to get
	 * each row's percentages.
	 */
	private Double _revenue1;
	private Double _revenue2;
	private static Logger logger = Logger.getLogger("PlanBG3Servlet");

	/**
	 * Only the JSP dispatcher is looked up here; both request handlers end by forwarding to it.
	 */
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/operation/plan_BG3.jsp");
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Nothing happens unless initializeParam accepts the request. doPost does not read
		// projectid itself, so it works on whatever _projectID holds at this point.
		if (initializeParam(req, resp)) {
			// Saving comes before the submit step and the rendering, so the tables built below
			// already show the amounts just posted.
			savetoDB(req);
			String action = req.getParameter("submit");
			// Only a submit button whose value is Submit, in any case, marks the plan submitted;
			// any other button value just saves.
			if (action.equalsIgnoreCase("Submit")) {
				submitBG(req);
			}
			req.setAttribute("BDPM", createBDPM());
			req.setAttribute("PlanBG3", createPlanBG3());
			_jsp.forward(req, resp);
		}
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (initializeParam(req, resp)) {
			initializeNavigationLink(req);
			// A GET takes the project from the projectid parameter before the fragments are built,
			// since both builders query by _projectID.
			_projectID = req.getParameter("projectid");
			req.setAttribute("BDPM", createBDPM());
			req.setAttribute("PlanBG3", createPlanBG3());
			_jsp.forward(req, resp);
		}
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Stamps the submit date and user on the project's PMS_BG3_Main row and sets its Status to W.
	 * With no row for the project the UPDATE changes nothing, which is why doPost saves first.
	 */
	private void submitBG(HttpServletRequest req) {
		String queryString = new StringBuilder(
				"UPDATE [PMS].[dbo].[PMS_BG3_Main]").append(
				"SET [Submitted Date] = getdate(), [Submitted By] = '")
				.append(_userID).append("'").append(", [Status] = 'W'")
				.append(" WHERE [Project ID] = '").append(escapeSql(_projectID)).append(
						"'").toString();
		_sql.updateDB(queryString);
	}

	private void savetoDB(HttpServletRequest req) {
		saveBGPlan(req);
	}

	/**
	 * Inserts a PMS_BG3_Main row when the SELECT finds none for the project, and otherwise updates
	 * it, writing the same six figures either way. Each posted amount has its commas stripped and
	 * is parsed as a double, e.g. 1,250,000.50 becomes 1250000.5; a missing or non-numeric field
	 * throws before the insert or update runs. ODC Amount is not posted but stored as Promotion
	 * Fee plus Other ODC, e.g. 30,000 + 20,000 gives 50000.0. Markup Factor Amount is always
	 * written as 12.
	 */
	private void saveBGPlan(HttpServletRequest req) {
		String queryString;
		Vector<Object> check = _sql
				.getStringFromSQL(new StringBuilder(
						"SELECT [Project ID] FROM [PMS].[dbo].[PMS_BG3_Main] WHERE [Project ID] = '")
						.append(escapeSql(_projectID)).append("'").toString());
		// An empty result means the project has no row yet, so an INSERT is built instead of an
		// UPDATE.
		if (check.size() == 0) {
			queryString = new StringBuilder(
					"INSERT INTO [PMS].[dbo].[PMS_BG3_Main]([Project ID]")
					.append(" ,[Revenue],[Manmonth Amount],[ODC Amount]").append(
							",[Promotion Amount],[Other ODC Amount]").append(
							",[Markup Factor Amount],[Modified Date])").append(
							"VALUES('").append(escapeSql(_projectID)).append("'").append(
							",'").append(
							Double.parseDouble(req.getParameter("Income")
									.replaceAll(",", ""))).append("'").append(",'")
					.append(
							Double.parseDouble(req.getParameter("MM Expense")
									.replaceAll(",", ""))).append("'").append(",'")
					.append(
							Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", ""))
									+ Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", ""))).append("'")
					.append(",'").append(
							Double.parseDouble(req.getParameter("Promotion Fee")
									.replaceAll(",", ""))).append("'").append(
							",'").append(
							Double.parseDouble(req.getParameter("Other ODC")
									.replaceAll(",", ""))).append("'").append(
							",'12'").append(",getdate())").toString();
		} else {
			queryString = new StringBuilder(
					"UPDATE [PMS].[dbo].[PMS_BG3_Main]").append(
					" SET [Revenue] = '").append(
					Double.parseDouble(req.getParameter("Income").replaceAll(
							",", ""))).append("'").append(
					",[Manmonth Amount] = '").append(
					Double.parseDouble(req.getParameter("MM Expense")
							.replaceAll(",", ""))).append("'").append(
					",[ODC Amount] = '").append(
					Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", ""))
							+ Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", ""))).append("'").append(
					",[Promotion Amount] = '").append(
					Double.parseDouble(req.getParameter("Promotion Fee")
							.replaceAll(",", ""))).append("'").append(
					",[Other ODC Amount] = '").append(
					Double.parseDouble(req.getParameter("Other ODC").replaceAll(
							",", ""))).append("'").append(
					",[Markup Factor Amount] ='12'").append(
					",[Modified Date] = getdate()").append("WHERE [Project ID] = '")
					.append(escapeSql(_projectID)).append("'").toString();
		}
		_sql.save2DB(queryString);

	}

	/**
	 * Returns an empty string when the project has no BG2 row, so the page then gets no table.
	 * Result positions are read as 1 income, 2 manmonth, 4 promotion and 5 other ODC, the column
	 * order saveBGPlan writes. Position 3 is never read, because ODC is rebuilt as promotion plus
	 * other ODC.
	 */
	private String createPlanBG3() {
		String queryString = new StringBuilder(
				"SELECT * FROM [PMS].[dbo].[PMS_BG2_Main] WHERE [Project ID] = '")
				.append(escapeSql(_projectID)).append("' ").toString();
		Vector<Object> BG2_Main = _sql.getStringFromSQL(queryString);
		queryString = new StringBuilder(
				"SELECT * FROM [PMS].[dbo].[PMS_BG3_Main] WHERE [Project ID] = '")
				.append(escapeSql(_projectID)).append("' ").toString();
		Vector<Object> BG3_Main = _sql.getStringFromSQL(queryString);
		String table = "";
		if (BG2_Main.size() != 0) {
			// Expense is manmonth plus promotion plus other ODC, e.g. 40,000 + 10,000 + 5,000 =
			// 55,000. Margin below is income minus expense, so 100,000 of income gives 45,000.
			Double Expense1 = Double.parseDouble(BG2_Main.get(2) + "")
					+ Double.parseDouble(BG2_Main.get(4) + "")
					+ Double.parseDouble(BG2_Main.get(5) + "");
			// Must be set before any createRow call, because createRow divides the BG2 value of
			// every row by it.
			_revenue1 = Double.parseDouble(BG2_Main.get(1) + "");
			Double bg2Promotion = Double.parseDouble(BG2_Main.get(4) + "");
			Double bg2OtherODC = Double.parseDouble(BG2_Main.get(5) + "");
			if (BG3_Main.size() != 0) {
				Double Expense2 = Double.parseDouble(BG3_Main.get(2) + "")
						+ Double.parseDouble(BG3_Main.get(4) + "")
						+ Double.parseDouble(BG3_Main.get(5) + "");
				_revenue2 = Double.parseDouble(BG3_Main.get(1) + "");
				Double bg3Promotion = Double.parseDouble(BG3_Main.get(4) + "");
				Double bg3OtherODC = Double.parseDouble(BG3_Main.get(5) + "");
				// Rows passed the disabled attribute are derived totals: Expense, ODC and Margin.
				// The other rows stay editable and post back under their row names, which are the
				// parameter names saveBGPlan reads.
				table = new StringBuilder("<table width=\"920\" border=\"0\">")		
					.append(
							createRow(
									"Income",
									Double.parseDouble(BG2_Main.get(1) + ""),
									Double.parseDouble(BG3_Main.get(1) + ""), ""))
					.append(
							createRow("Expense", Expense1,
									Expense2,
									"disabled=\"disabled\""))
					.append(
							createRow("MM Expense", Double.parseDouble(BG2_Main.get(2) + ""),
									Double.parseDouble(BG3_Main.get(2) + ""), ""))
					.append(
							createRow("ODC (Other Direct Costs)", bg2Promotion+bg2OtherODC,bg3Promotion+bg3OtherODC, "disabled=\"disabled\""))
					.append(
							createRow("Promotion Fee", bg2Promotion, bg3Promotion, ""))
					.append(
							createRow("Other ODC", bg2OtherODC, bg3OtherODC, ""))
					.append(
							createRow(
									"Margin",
									Double.parseDouble(BG2_Main.get(1) + "") - Expense1,
									Double.parseDouble(BG3_Main.get(1) + "") - Expense2,
									"disabled=\"disabled\"")).append("</table>")
					.toString();
			}else{
				// Without a BG3 row the right column shows zeros. The zero _revenue2 is never
				// divided by, because createRow gives Income 100 and every other row takes its
				// value2 == 0 branch.
				_revenue2 = 0.00;
				table = new StringBuilder("<table width=\"920\" border=\"0\">") 
				.append(
						createRow("Income", Double.parseDouble(BG2_Main.get(1) + ""),
								0.00, ""))
				.append(
						createRow("Expense", Expense1, 0.00,
								"disabled=\"disabled\""))
				.append(
						createRow("MM Expense", Double.parseDouble(BG2_Main.get(2) + ""),
								0.00, ""))
				.append(
						createRow("ODC (Other Direct Costs)",  bg2Promotion+bg2OtherODC, 0.00, "disabled=\"disabled\""))
				.append(
						createRow("Promotion Fee", bg2Promotion, 0.00, ""))
				.append(
						createRow("Other ODC", bg2OtherODC, 0.00, ""))
				.append(
						createRow("Margin",
								Double.parseDouble(BG2_Main.get(1) + "") - Expense1, 0.00,
								"disabled=\"disabled\"")).append("</table>").toString();
			}
		}
		return table;
	}

	/**
	 * Builds one table row. The BG2 value is shown read-only with its share of _revenue1, then the
	 * BG3 value appears as an input named after the row, with its share of _revenue2. Editable is
	 * inserted into the BG3 input tag as is. For the BG3 share, Income always shows 100 and a zero
	 * value shows 0; otherwise the share is value2 / _revenue2 * 100, e.g. 40,000 of 160,000 gives
	 * 25. The BG2 share has no such cases and is always value1 / _revenue1 * 100.
	 */
	private String createRow(String name, Double value1, Double value2, String Editable) {
		String per = name + "_percent";
		Double percent = 0.0;
		if(name.equalsIgnoreCase("Income")){
			percent = 100.0;
		}else if(value2 == 0){
			percent = 0.0;
		}else{
			percent = (value2 / _revenue2) * 100;
		}
		String nRow = new StringBuilder("<tr><td ><label>").append(name).append(
				" :</label></td>").append(
				"<td ><input type=\"text\" class=\"textbox_numeric\" value=\"").append(
				MoneyUtil.addcomma(value1 + "")).append(
				"\" disabled=\"disabled\" /></td>").append(
				"<td ><label class=\"short_text\"> Baht </label></td>").append(
				"<td><label class=\"percentage_text\">Percentage</label></td>").append(
				"<td ><input type=\"text\" class=\"textbox_percent\" value =\"").append(
				_decimalFormat.format(value1 / _revenue1 * 100)).append("\"  disabled=\"disabled\"/></td>").append(
				"<td><label class=\"short_text\"> % </label> </td>").append(
				"<td ><input name=\"").append(name).append("\" id=\"").append(name).append("\" type=\"text\" class=\"textbox_numeric\" value=\"").append(
				MoneyUtil.addcomma(value2 + "")).append(
				"\" onchange=\"calpercent('").append(name).append("','Income')\" ").append(Editable).append(" /></td>").append(
				"<td ><label class=\"short_text\"> Baht </label></td>").append(
				"<td><label class=\"percentage_text\">Percentage</label></td>").append(
				"<td ><input id=\"")
				.append(per)
				.append(
						"\" type=\"text\" class=\"textbox_percent\" value =\"")
				.append(_decimalFormat.format(percent)).append(
						"\"  disabled=\"disabled\"/></td>").append(
						"<td><label class=\"short_text\"> % </label> </td>")
				.append("</tr>").toString();
		return nRow;
	}

	/**
	 * Builds the BD and PM block from three lookups. Two fetch the BD and PM percentages with
	 * their difficulty descriptions, joined to PMS_BDPM_Level by level code; the third fetches the
	 * BG2 income. A missing row leaves its percentage at 0, the income at 0 or the level at
	 * Complicated, and the case is only logged. Each value field shows its percentage multiplied
	 * by the BG2 income.
	 */
	private String createBDPM() {
		String queryString = new StringBuilder(
				"SELECT [Project ID] ,[BD Percentage] , [Description],[BD Difficulty Level] FROM [PMS].[dbo].[PMS_BG2_BDPM], [PMS].[dbo].[PMS_BDPM_Level]")
				.append(" WHERE [Project ID] = '").append(escapeSql(_projectID)).append("'")
				.append(" AND [Code] = [BD Difficulty Level]").toString();
		Vector<Object> BD = _sql.getStringFromSQL(queryString);
		queryString = new StringBuilder(
				"SELECT [Project ID] ,[PM Percentage] ,[Description],[PM Difficulty Level] FROM [PMS].[dbo].[PMS_BG2_BDPM], [PMS].[dbo].[PMS_BDPM_Level]")
				.append(" WHERE [Project ID] = '").append(escapeSql(_projectID)).append("'")
				.append(" AND [Code] = [PM Difficulty Level]").toString();
		Vector<Object> PM = _sql.getStringFromSQL(queryString);
		queryString = new StringBuilder(
				"SELECT * FROM [PMS].[dbo].[PMS_BG2_Main] WHERE [Project ID] = '").append(
				escapeSql(_projectID)).append("' ").toString();
		Vector<Object> BG2_Main = _sql.getStringFromSQL(queryString);
		Double rev = 0.0;
		Double BDPer = 0.0;
		Double PMPer = 0.0;
		String BDLevel = "Complicated";
		String PMLevel = "Complicated";
		if (BG2_Main.size() != 0) {
			rev = Double.parseDouble(BG2_Main.get(1) + "");
		}else{
			logger.info("New BG2");
		}
		if (BD.size() != 0) {
			BDPer = Double.parseDouble(BD.get(1) + "");
			BDLevel = BD.get(2) + "";
		}else{
			logger.info("No existing BD info");
		}
		if (PM.size() != 0) {
			PMPer = Double.parseDouble(PM.get(1) + "");
			PMLevel = PM.get(2) + "";
		}else{
			logger.info("No existing PM info");
		}
		String BDPMHtml = new StringBuilder("<div id = \"BDPMValue\"><ul>").append(
				"<li><label>BD</label>").append(
				"<input id=\"BDLevel_per\" name=\"BD\" type=\"text\" class=\"textbox\" value=\"").append(
				BDPer).append("\" />").append("<label>% value</label>").append(
				"<input id=\"BDLevel_value\"  name=\"BD_percent_value\" type=\"text\" class=\"textbox\" value=\" ").append(
				BDPer * rev).append(" \" />").append(
				"<label>Level of difficulty</label> ").append(
				"<select id =\"BDLevel\" name=\"BDLevel\" onchange=\"calculateBD('BDLevel','Income','ODC (Other Direct Costs)')\" >").append(
				setBDPMOption(BDLevel)).append("</select>").append("</li>")
				.append("<li>").append("<label>PM</label>").append(
						"<input id=\"PMLevel_per\"  name=\"PM\" type=\"text\" class=\"textbox\" value=\"").append(
						PMPer).append("\" />").append("<label>% value</label>").append(
						"<input id=\"PMLevel_value\"  name=\"PM_percent_value\" type=\"text\" class=\"textbox\" value=\" ").append(
						PMPer * rev).append(" \"/>").append(
						"<label>Level of difficulty</label> ").append(
						"<select id =\"PMLevel\" name=\"PMLevel\" onchange=\"calculateBD('PMLevel','Income','ODC (Other Direct Costs)')\" >").append(
						setBDPMOption(PMLevel)).append("</select>").toString();
		return BDPMHtml;
	}

	/**
	 * Puts the current level first so the browser preselects it, then adds each description from
	 * PMS_BDPM_Level that differs from it, so no level is listed twice. E.g. Complicated with a
	 * table of Easy, Complicated and Hard gives Complicated, Easy, Hard. The first option is added
	 * even when its description is not in the table.
	 */
	private String setBDPMOption(String select) {
		Vector<Object> BDPMList = _sql.getStringFromSQL("SELECT [Description]  FROM [PMS].[dbo].[PMS_BDPM_Level]");
		
		String BDPMOption = "<option>" + select + "</option>";
		
		for (int i = 0; i < BDPMList.size(); i++) {
			if (!select.equals(BDPMList.get(i) + "")) {
				BDPMOption += "<option>" + BDPMList.get(i) + "</option>";
			}
		}
		return BDPMOption;
	}

}
