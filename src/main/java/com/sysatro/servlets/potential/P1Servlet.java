/*
 * Serves the P1 form of a potential project together with its BG-1 budget table. A GET reads the
 * P1 approval status to decide whether inputs are disabled, builds the budget table from
 * PMS_BG1_Main through createPlanBG1 and createRow, and forwards to p1.jsp. A POST inserts or
 * updates the P1 attachment row, records the status change, writes the budget figures through
 * updateBG1, and then forwards to the BG-1 servlet or to the project list depending on the submit
 * action. createPlanBG1 sets _revenue before it calls createRow, which uses it as the base of
 * every percentage.
 */
package com.sysatro.servlets.potential;

import com.sysatro.util.MoneyUtil;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class P1Servlet extends PotentialProjectServlet {
	private static Logger logger = Logger.getLogger("P1Servlet");
	/**
	 * Income that createRow uses as the percentage base; createPlanBG1 resets it on each call, to
	 * 0.0 when no budget row exists.
	 */
	private Double _revenue = 0.0;
	public void init(ServletConfig config) throws ServletException {

		ServletContext context = config.getServletContext();

		this._jsp = context.getRequestDispatcher("/potential/p1.jsp");

	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		HttpSession session = req.getSession(true);
		String usertype = (String) session.getAttribute("usertype");
		String queryString = "";
		if (initializeParam(req, resp)) {
			queryString = "SELECT [Document ID], [Approval Status] FROM [PMS_P1] WHERE [Project ID] = ?";
			Vector<Object> p1 = _sql.getStringFromSQL(queryString, _projectID);
			logger.info(queryString);
			String disable = "";
			if(p1.size()>0){
				// Element 1 of the flat result is the first row's approval status. Status W
				// disables the inputs through the disable attribute passed to the JSP.
				String status = (String) p1.elementAt(1);
				
				if(status != null && status.equalsIgnoreCase("W")){
					disable="disabled=\"disabled\"";
				}
			}
			loadProjectInfo();
			prefillProjectInfo(req);
			req.setAttribute("PlanBG1", createPlanBG1());
			nextLabel = "Submit P1";
			req.setAttribute("submitButtons", getSubmitButtons(usertype));
			req.setAttribute("disable", disable);
			_jsp.forward(req, resp);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String queryString = "";
		_dbTable = "PMS_P1";
		// These values are logged before initializeParam runs for this request.
		logger.info("_userID: " + _userID);
		logger.info("_projectID: " + _projectID);
		if(initializeParam(req, resp)){
		queryString = "SELECT [Document ID] FROM [PMS_P1] WHERE [Project ID] = ?";
		Vector<Object> p1 = _sql.getStringFromSQL(queryString, this._projectID);
		String attachment = getValidString(req, "attachedDocument");
		Object[] values;
		if (p1.size() == 0) {
			String nextDocID = "ss";
			queryString = "INSERT INTO [PMS].[dbo].[PMS_P1] ([Document ID] ,[Project ID] ,[Attached Document] ,[Modified By] ,[Modified Date]) VALUES ('"
					+ nextDocID
					+ "'"
					+ " ,?"
					+ " , ?"
					+ " , '"
					+ _userID
					+ "'"
					+ " , getdate())";
			values = new Object[] { _projectID, attachment };

		} else {
			queryString = "UPDATE [PMS].[dbo].[PMS_P1] SET " +
					" [Attached Document] = ?" + 
					" ,[Modified By] = '" + _userID + "'"+
					" ,[Modified Date] = getdate()"+
					" WHERE [Project ID] = ?";
			values = new Object[] { attachment, _projectID };
		}
		_sql.updateDB(queryString, values);
		logger.info(queryString);
		String action = req.getParameter("submit");
		updateDocumentStatus(action);
		
			// The budget is written on every post that passes initializeParam, after the P1 row
			// and status update, whatever the action.
			updateBG1(req);
		
		

		
		// An action containing "BG-1" forwards to the bg1 servlet with the project id in its query
		// string; any other action returns to the project list.
		if (action.contains("BG-1")) {

			HttpSession session = req.getSession(true);

			RequestDispatcher bg1 = session.getServletContext()
					.getRequestDispatcher("/bg1?projectid=" + _projectID);

			bg1.forward(req, resp);
		} else {
			forwardToProjectList(req, resp);
		}
		
		}

	}

	/**
	 * Saves the four posted budget amounts plus two derived ones: ODC is promotion plus other ODC,
	 * and markup is income minus all three expenses. For example, income 1000, MM 400, promotion
	 * 100 and other ODC 50 give ODC 150 and markup 450.
	 */
	private void updateBG1(HttpServletRequest req) {
		String queryString;
		queryString = "SELECT [Project ID] FROM [PMS_BG1_Main] WHERE [Project ID] = ?";
		Vector<Object> bg1 = _sql.getStringFromSQL(queryString, this._projectID);
		Double income = getValidDouble(req, "Income"); 
		Double mmExpense = getValidDouble(req, "MM Expense");
		Double promotion = getValidDouble(req, "Promotion Fee");
		Double otherODC = getValidDouble(req, "Other ODC");
		

		// Inserts a budget row when the project has none yet, otherwise updates it; the amounts
		// are concatenated into the SQL as quoted text.
		if (bg1.size() == 0) {
			queryString = "INSERT INTO [PMS].[dbo].[PMS_BG1_Main]  ([Project ID] ,[Revenue Amount]"
					+ ", [Manmonth Amount], [ODC Amount], [Promotion Amount], [Other ODC Amount], [Markup Factor Amount], [Modified By], [Modified Date])"+
					"VALUES("
					+ "?"
					+ ", "
					+ "'"
					+ income
					+ "'"
					+ ", '"
					+ mmExpense
					+ "'"
					+ ", '"
					+ (promotion+otherODC)
					+ "'"
					+ ", '"
					+ promotion
					+ "'"
					+ ", '"
					+ otherODC
					+ "'"
					+ ", '"
					+ (income - (mmExpense+promotion+otherODC))
					+ "'"
					+ ", '"
					+ _userID
					+ "'"
					+", getdate())";
		} else {
			queryString = "UPDATE [PMS].[dbo].[PMS_BG1_Main] SET "
					+ "[Revenue Amount] = '"
					+ income
					+ "'"
					+ ",[Manmonth Amount] = '"
					+ mmExpense
					+ "'"
					+ ",[ODC Amount] = '"
					+ (promotion+otherODC)
					+ "'"
					+ ",[Promotion Amount] = '"
					+ promotion
					+ "'"
					+ ",[Other ODC Amount] = '"
					+ otherODC
					+ "'"
					+ ",[Markup Factor Amount] ='"
					+ (income - (mmExpense+promotion+otherODC))
					+ "'"
					+ ",[Modified By] = '"
					+ _userID
					+ "'"
					+ ",[Modified Date] = getdate()"
					+ " WHERE [Project ID] = ?";
		}
		_sql.updateDB(queryString, _projectID);
		// A submit action containing "Submit" also stamps the submitter and date, after the
		// amounts are saved.
		if (req.getParameter("submit").contains("Submit")) {
			queryString = "UPDATE [PMS].[dbo].[PMS_BG1_Main] SET "
					+ "[Submitted By] = '"
					+ _userID
					+ "'"
					+ ",[Submitted Date] = getdate()"
					+ " WHERE [Project ID] = ?";
			_sql.updateDB(queryString, _projectID);
		}

	}
	
	/**
	 * Reads the first budget row as a flat vector: index 1 is income, 2 MM expense, 3 ODC, 4
	 * promotion and 5 other ODC. Expense is recomputed from indexes 2, 4 and 5 rather than read
	 * from index 3, and margin is income minus that expense; for example, 1000 less 400+100+50
	 * gives a margin of 450.
	 */
	private String createPlanBG1() {
		String bg1html = "";
		Vector<Object> bg1Main = _sql
				.getStringFromSQL("SELECT * FROM [PMS].[dbo].[PMS_BG1_Main] WHERE [Project ID] = ? ",
						this._projectID);
		
		
		if(bg1Main.size()!=0){
			// Each value is turned into text before parsing, so a null column becomes "null",
			// which Double.parseDouble rejects with NumberFormatException.
			Double income = Double.parseDouble(bg1Main.get(1)+"");
			Double Expense = Double.parseDouble(bg1Main.get(2)+"")+Double.parseDouble(bg1Main.get(4)+"")+Double.parseDouble(bg1Main.get(5)+"");
			_revenue = Double.parseDouble(bg1Main.get(1)+"");
			
			 bg1html = 
				"<table width=\"920\" border=\"0\">" +
				
				
				createRow("Income", income, "") +
				createRow("Expense", Expense, "disabled=\"disabled\"")+
				createRow("MM Expense", Double.parseDouble(bg1Main.get(2)+""), "") +
				createRow("ODC (Other Direct Costs)", Double.parseDouble(bg1Main.get(3)+""), "disabled=\"disabled\"") +
				createRow("Promotion Fee", Double.parseDouble(bg1Main.get(4)+""), "") +
				createRow("Other ODC", Double.parseDouble(bg1Main.get(5)+""), "") +
				
				createRow("Margin", Double.parseDouble(bg1Main.get(1)+"")-Expense, "disabled=\"disabled\"")+
				"</table>";
		}
		else{
			// Without a row, every amount is zero, and createRow shows 0 percent because a zero
			// value skips the division.
			_revenue = 0.0;
			 bg1html = 
				"<table width=\"920\" border=\"0\">" +
				
				
				createRow("Income", 0.00, "") +
				createRow("Expense", 0.00, "disabled=\"disabled\"")+
				createRow("MM Expense", 0.00, "") +
				createRow("ODC (Other Direct Costs)", 0.00, "disabled=\"disabled\"") +
				createRow("Promotion Fee", 0.00, "") +
				createRow("Other ODC", 0.00, "") +
				
				createRow("Margin", 0.00, "disabled=\"disabled\"")+
				"</table>";
			
		}
	
		return bg1html;
	}
	/**
	 * Builds one table row: a text input named after the label, holding the comma-formatted
	 * amount, and a disabled percentage box whose id is the name plus "_percent". Income is fixed
	 * at 100 percent; other rows are value / _revenue * 100, so 400 against revenue 1000 gives 40.
	 * The input names match the parameters updateBG1 reads, such as "MM Expense".
	 */
	private String createRow(String name, Double value, String Editable) {
		String per = name + "_percent";
		Double percent = 0.00;
		if(name.equalsIgnoreCase("Income")){
			percent = 100.00;
		}
		else{
			if(value!=0){
				percent = (value/_revenue) * 100;
			}
		}
		String nRow = "<tr>" +

		"<td width=\"150\"><label style=\"text-align:right;\">"
				+ name + " :</label></td>"

				+ "<td width=\"140\"><input name=\""
				+ name
				+ "\" id=\""
				+ name
				+ "\" type=\"text\" class=\"textbox_numeric\" value=\""
				+ MoneyUtil.addcomma(value + "")
				+ "\" onchange=\"calpercent('"
				+ name
				+ "','Income')\" "+
				Editable+" /></td>"

				+ "<td width=\"40\"><label class=\"short_text\"> Baht </label></td>"
				+ "<td width=\"75\">&nbsp;</td>"
				+ "<td width=\"140\"><label>Percentage</label></td>"
				+ "<td width=\"130\"><input id=\""
				+ per
				+ "\" type=\"text\" class=\"textbox_numeric\" value =\""
				+ _decimalFormat.format(percent)
				+ "\"  disabled=\"disabled\"/></td>"
				+ "<td width=\"215\"><label> % </label> </td> " + "</tr>";
		return nRow;
	}
	/**
	 * Links to the P2 step under the label "File P2".
	 */
	@Override
	protected String getNextStepLink() {
		return getLink("p2", "File P2");
	}

}
