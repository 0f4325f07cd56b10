/*
 * Shows and saves a project's BG1 budget plan, one stored row per project holding income,
 * man-month expense, promotion fee and other direct costs. A GET renders the stored figures. A
 * POST first writes the submitted form through savetoDB, which inserts or updates that row and
 * marks it submitted when asked, then reads it back. createPlanBG1 builds the HTML table from the
 * stored row and sets _revenue, which createRow uses as the base for every row's percentage, so
 * createRow must only run after _revenue has been set.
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
import javax.servlet.http.HttpSession;

public class PlanBG1Servlet extends PMSServlet {

	/**
	 * Income of the current project as last read by createPlanBG1, held on the servlet instance
	 * rather than per request.
	 */
	private Double _revenue;
	
	
	private static Logger logger = Logger.getLogger("PlanBG1Servlet");
	@Override
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		
		// The dispatcher is looked up once here and reused by both doGet and doPost to render the
		// page.
		_jsp = context.getRequestDispatcher("/operation/plan_BG1.jsp");

	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		if(!initializeParam(req, resp)) return;
		// The project id must be set before savetoDB and createPlanBG1 run, because both build
		// their queries from it.
		_projectID = req.getParameter("projectid");
		
		// Saving comes before createPlanBG1 so the page shows the values just written.
		savetoDB(req);
		
		req.setAttribute("PlanBG1", createPlanBG1());
		_jsp.forward(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		if(initializeParam(req, resp)){
			initializeNavigationLink(req);
			
			req.setAttribute("PlanBG1", createPlanBG1());
			
			_jsp.forward(req, resp);
		}
		
	}

	// doubles single quotes so a value cannot end its SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	private void savetoDB(HttpServletRequest req){
		HttpSession session = req.getSession(true);
		
		String userid = (String)session.getAttribute("userid");
		String queryString  = null;
		String action =  req.getParameter("write2db");
		
		// The existence check decides between INSERT and UPDATE, so the table keeps one row per
		// project.
		Vector BG1_Main = _sql.getStringFromSQL("SELECT [Project ID] FROM [PMS].[dbo].[PMS_BG1_Main] WHERE [Project ID] = '"+ escapeSql(_projectID) +"'");
		
		if(BG1_Main.size() == 0){
		// Each amount is parsed after stripping thousands separators, so "1,250.50" becomes
		// 1250.5; ODC Amount is stored as Promotion Fee plus Other ODC, e.g. 100 + 50 = 150.
		queryString =  "INSERT INTO [PMS].[dbo].[PMS_BG1_Main] "
			+ " ([Project ID] "
			+ ",[Revenue Amount]"
			+ ", [Manmonth Amount]"
			+ ", [ODC Amount]"
			+ ", [Promotion Amount]"
			+ ", [Other ODC Amount]"
			+ ", [Markup Factor Amount]"
			+ ", [Modified By]" 
			+ ", [Modified Date]"
			+ ")"
			+ "VALUES"
			+ "('" + escapeSql(_projectID) + "'"
			+ ", '" + Double.parseDouble(req.getParameter("Income").replaceAll(",", "")) + "'"
			+ ", '" + Double.parseDouble(req.getParameter("MM Expense").replaceAll(",", "")) + "'"
			+ ", '" + (Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", "")) + Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", ""))) + "'"
			+ ", '" + Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", "")) + "'"
			+ ", '" + Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", "")) + "'"
			+ ",'12'"
			+ ", '" + escapeSql(userid) + "'"
			+ ",getdate()"
			+ ")";
		
		}else{
			
			queryString = "UPDATE [PMS].[dbo].[PMS_BG1_Main] "
					+ "SET [Revenue Amount] = '" + Double.parseDouble(req.getParameter("Income").replaceAll(",", "")) + "'" 
					+ ",[Manmonth Amount] = '" + Double.parseDouble(req.getParameter("MM Expense").replaceAll(",", "")) + "'" 
					+ ",[ODC Amount] = '" + (Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", "")) + Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", ""))) + "'" 
					+ ",[Promotion Amount] = '" + Double.parseDouble(req.getParameter("Promotion Fee").replaceAll(",", "")) + "'" 
					+ ",[Other ODC Amount] = '" + Double.parseDouble(req.getParameter("Other ODC").replaceAll(",", "")) + "'" 
					+ ",[Markup Factor Amount] ='12'" 
					+ ",[Modified By] = '" + escapeSql(_userID) + "'" 
					+ ",[Modified Date] = getdate()" 
					+ " WHERE [Project ID] = '" + escapeSql(_projectID) + "'";
		}
		
		logger.info("BG1 Main: " +queryString);
		_sql.updateDB(queryString);
		
		// When write2db is Submit, a second statement runs after the amounts are saved and stamps
		// the submission date and user and sets Status to W; any other action only saves.
		if( action.equalsIgnoreCase("Submit")){
			
			 queryString = "UPDATE [PMS].[dbo].[PMS_BG1_Main] "
					+"SET [Submitted Date] = getdate() "
					+ ", [Submitted By] = '"+ escapeSql(userid) + "'" 
					+ ", [Status] = 'W' "
					+ " WHERE [Project ID] = '" + escapeSql(_projectID) + "'";
			 _sql.updateDB(queryString);
		}
		
	}

	private String createPlanBG1(){
		
		String table = "";
		
		Vector BG1_Main = _sql.getStringFromSQL("SELECT * FROM [PMS].[dbo].[PMS_BG1_Main] WHERE [Project ID] = '" + escapeSql(_projectID)  +"' ");
		
		if(BG1_Main.size() != 0){
			
			// Positions 1, 2, 4 and 5 of the result are read as income, MM expense, promotion fee
			// and other ODC; Expense adds the last three, e.g. 600 + 100 + 50 = 750, and Margin
			// below is income minus that, e.g. 1000 - 750 = 250.
			Double Expense =  Double.parseDouble(BG1_Main.get(2) + "" ) + Double.parseDouble(BG1_Main.get(4) + "" ) + Double.parseDouble(BG1_Main.get(5) + "" ) ;
			// _revenue is set before any createRow call because each row's percentage divides by
			// it.
			_revenue = Double.parseDouble(BG1_Main.get(1) + "" );
			Double promotion =  Double.parseDouble(BG1_Main.get(4) + "" );
			Double otherODC = Double.parseDouble(BG1_Main.get(5) + "");
			
			//Create Table
		table = "<table width=\"920\" border=\"0\">"
				+ createRow("Income",Double.parseDouble(BG1_Main.get(1) + ""), "")
				+ createRow("Expense",Expense, "disabled=\"disabled\"")
				+ createRow("MM Expense",Double.parseDouble(BG1_Main.get(2) + ""), "")
				+ createRow("ODC (Other Direct Costs)",promotion + otherODC, "disabled=\"disabled\"")
				+ createRow("Promotion Fee",promotion, "")
				+ createRow("Other ODC",otherODC, "")
				+ createRow("Margin",Double.parseDouble(BG1_Main.get(1) + "") - Expense, "disabled=\"disabled\"")
				+ "</table>";
		}else{
			// With no stored row every field shows 0, so every row except Income takes createRow's
			// zero branch and no division is done.
			_revenue = 0.0;
			table = "<table width=\"920\" border=\"0\">"
					+ createRow("Income",0.0, "")
					+ createRow("Expense",0.0, "disabled=\"disabled\"")
					+ createRow("MM Expense",0.0, "")
					+ createRow("ODC (Other Direct Costs)",0.0, "disabled=\"disabled\"")
					+ createRow("Promotion Fee",0.0, "")
					+ createRow("Other ODC",0.0, "")
					+ createRow("Margin",0.0, "disabled=\"disabled\"")
					+ "</table>";
		}
		
		return table;
		
	}
	
	private String createRow(String name, Double value, String Editable){
		String per = name + "_percent";
		
		Double percent = 0.0;
		
		// Income is always shown as 100 percent; any other row is its value as a share of
		// _revenue, e.g. 250 of 1000 gives 25.0, and a zero value gives 0 without dividing.
		if(name.equalsIgnoreCase("Income")){
			percent = 100.0;
		}else{
			if(value == 0.0){
				percent = 0.0;
			}else{
				percent = (value/_revenue) * 100;
			}
		}
		
		
		// The row name serves as the input's name and id, so the editable fields post back under
		// the parameter names savetoDB reads; the percent box id is the name plus "_percent", and
		// the onchange handler passes the name and Income to calpercent.
		String nRow = 
			"<tr>" 
				+"<td width=\"150\"><label>"+ name+ " :</label></td>"
				+"<td width=\"140\">"
				+"<input name=\""+ name +"\" id=\""+ name +"\" type=\"text\" class=\"textbox_numeric\"" 
				+" value=\""+ MoneyUtil.addcomma(value+"" )+"\""
				+ " onchange=\"calpercent('"+ name +"','Income')\" "
				+ ""+ Editable +" />"
				+"</td>"
			+ "<td width=\"40\"><label class=\"short_text\"> Baht </label></td>"
			+ "<td width=\"75\">&nbsp;</td>"
			+ "<td width=\"140\"><label>Percentage</label></td>"
			+ "<td width=\"130\"><input id=\""+ per +"\" type=\"text\" class=\"textbox_percent\""
			+ " value =\""+ _decimalFormat.format(percent)+"\""
			+"  disabled=\"disabled\"/></td>"
			+"<td width=\"215\"><label> % </label>"
			+" </td> "
			+"</tr>";
		
		
		return nRow;
	}
}
