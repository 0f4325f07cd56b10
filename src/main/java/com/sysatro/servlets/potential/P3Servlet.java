/*
 * Serves the P3 form of a potential project. A GET loads the P3 row and the BG3 budget figures and
 * forwards them to p3.jsp. A POST saves the attached-document field and passes the submit action
 * to the inherited status handling. On the GET path, createPlanBG3 builds the budget table as HTML
 * and stores the income in _revenue before any createRow call, so each row's percentage is
 * measured against it. A POST inserts a P3 row for the project or updates the existing one, then
 * returns to the project list.
 */
package com.sysatro.servlets.potential;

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

public class P3Servlet extends PotentialProjectServlet{

	private static Logger logger = Logger.getLogger("P3Servlet");
	private String attachment = "";
	/**
	 * createPlanBG3 writes this field and createRow reads it, so it must be set before any row is
	 * built.
	 */
	private Double _revenue; // used to calculate the percentage of each row
	
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		// The dispatcher is resolved once at init and reused by doGet to forward to the JSP.
		_jsp = context.getRequestDispatcher("/potential/p3.jsp");
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The project ID comes from the projectid parameter and is assigned before initializeParam
		// and before every query below that binds it.
		_projectID = req.getParameter("projectid");
		HttpSession session = req.getSession(true);
	    String usertype = (String) session.getAttribute("usertype");
		
	    if (initializeParam(req, resp)) {
			loadProjectInfo();
			prefillProjectInfo(req);
			
			String queryString = "SELECT [Attached Document], [Approval Status] " +
						 		 "FROM [PMS_P3] " + " " +
						 		 "WHERE [Project ID] = ?";
			
			// The code reads the result by position in SELECT order: element 0 is the attached
			// document and element 1 is the approval status. An empty vector means there is no P3
			// row yet, so no attachments are set and the form stays enabled.
			Vector<Object> p3 = _sql.getStringFromSQL(queryString, _projectID);
			
			String disable = "";
			if (p3.size() != 0) {
				req.setAttribute("attachments", p3.elementAt(0));
				String status = (String) p3.elementAt(1);
				
				// A status of W, in any case, disables the form inputs through the disable
				// attribute; a null or other status leaves them editable.
				if (status != null && status.equalsIgnoreCase("W")) {
					disable = "disabled=\"disabled\"";
				}
				
			}
			
			// createPlanBG3 also sets _revenue as a side effect; its HTML reaches the JSP under
			// the attribute name PlanBG2.
			req.setAttribute("PlanBG2", this.createPlanBG3());
			
			nextLabel = "Submit P3";
			req.setAttribute("submitButtons", getSubmitButtons(usertype));
			req.setAttribute("disable", disable);
			_jsp.forward(req, resp);
		
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// _dbTable names this form's table and is set before initializeParam and
		// updateDocumentStatus run.
		_dbTable = "PMS_P3";
		
		if(initializeParam(req, resp)) {
			
			String queryString = "SELECT [Document ID] " +
								 "FROM [PMS_P3] " +
								 "WHERE [Project ID] = ?";
			
			// Only the row count is used: no row means an insert, otherwise the project's existing
			// row is updated.
			Vector<Object> p3 = _sql.getStringFromSQL(queryString, _projectID);	
			attachment = getValidString(req, "attachedDocument");

			Object[] values;
			if (p3.size() == 0) {
				String nextDocID = "ss";
			
				queryString = "INSERT INTO [PMS].[dbo].[PMS_P3] " + 
							  "([Document ID] " + 
							  ",[Project ID] " + 
							  ",[Attached Document] " +
							  ",[Modified By] " + 
							  ",[Modified Date]) " + 
							  "VALUES (?, ?, ?, ?, getdate())";
				// Values follow the four placeholders in order; Modified Date is filled by the
				// database's getdate().
				values = new Object[] { nextDocID, _projectID, attachment, _userID };
			} else { //Update
				queryString = "UPDATE [PMS].[dbo].[PMS_P3]" +
							  " SET " +
							  " [Attached Document] = ?" +
							  " ,[Modified By] = ?" +
							  " ,[Modified Date] = getdate()" +
							  " WHERE [Project ID] = ?";
				// Parameters follow placeholder order: attachment, modifier, then the project ID
				// for the WHERE clause.
				values = new Object[] { attachment, _userID, _projectID };
			}
			_sql.updateDB(queryString, values);
			
			
			// The submit parameter goes to updateDocumentStatus and is also compared with approve;
			// only an approve action also sets the project status to 01.
			String action = req.getParameter("submit");
			updateDocumentStatus(action);
			
			if (action.equalsIgnoreCase("approve")) {
				updateProjectStatus("01");
			}
			
			forwardToProjectList(req, resp);
		}
	}
	
	// Builds the BG3 summary table (income, expenses and margin)
		private String createPlanBG3() {
			String bg3html = "";
			String queryString = "SELECT * FROM [PMS].[dbo].[PMS_BG3_Main] " 
							   + "WHERE [Project ID] = ? ";
			
			// SELECT * is read by position: index 1 is income, 2 is MM expense, 3 is ODC, 4 is
			// promotion fee and 5 is other ODC, so the table's column order must stay fixed.
			Vector<Object> bg3Main = _sql.getStringFromSQL(queryString, _projectID);
			
			if (bg3Main.size() != 0) {
				// Expense sums MM expense, promotion fee and other ODC; ODC at index 3 is shown
				// but not added. Example: income 1,000,000, MM 400,000, promotion 100,000 and
				// other ODC 50,000 give an expense of 550,000 and a margin of 450,000, shown as 55
				// and 45 percent.
				Double Expense = Double.parseDouble(bg3Main.get(2) + "") 
								 + Double.parseDouble(bg3Main.get(4) + "") + Double.parseDouble(bg3Main.get(5) + "");
				// This must be assigned before the createRow calls below, because each one divides
				// by it.
				_revenue = Double.parseDouble("" + bg3Main.get(1)); //store income for percentage calculation
				
				bg3html = "<table width=\"920\" border=\"0\">"
							+ createRow("Income", Double.parseDouble(bg3Main.get(1) + ""),"")
							+ createRow("Expense", Expense,"disabled=\"disabled\"")
							
							+ createRow("MM Expense", Double.parseDouble(bg3Main.get(2) + ""),"")
							+ createRow("ODC (Other Direct Costs)", Double.parseDouble(bg3Main.get(3) + ""),"disabled=\"disabled\"")
							
							+ createRow("Promotion Fee", Double.parseDouble(bg3Main.get(4) + ""),"")
							+ createRow("Other ODC", Double.parseDouble(bg3Main.get(5) + ""),"")
							
							+ createRow("Margin", Double.parseDouble(bg3Main.get(1) + "") - Expense,"disabled=\"disabled\"")
						+"</table>";
				
			} else { //==== No BG3 rows: create every row with zero values =====
				// Every value here is 0.0, so createRow never reaches the division and this zero
				// only fills the field.
				_revenue = 0.0; // revenue = 0 use when add cal percent
				
				bg3html = "<table width=\"920\" border=\"0\">"
						+ createRow("Income", 0.0, "")					
						+ createRow("Expense", 0.0,"disabled=\"disabled\"")
						
						+ createRow("MM Expense", 0.0,"")
						+ createRow("ODC (Other Direct Costs)", 0.0,"disabled=\"disabled\"")
						
						+ createRow("Promotion Fee", 0.0,"")
						+ createRow("Other ODC", 0.0,"")
						
						+ createRow("Margin", 0.0,"disabled=\"disabled\"")
						+"</table>";
			}
			
			
			return bg3html;
		}
		
		//==========Create row for all fee ....Parameter include name of row, value of row from above method and Editable flag!!!!!--------------------
		private String createRow(String name, Double value , String Editable) {
			
			String per = name +"_percent";
			Double percent = 0.0;
			
			// Income is fixed at 100 percent. Any other row uses value/_revenue*100, and a zero
			// value stays at 0. Example: 50,000 against a revenue of 200,000 gives 25.
			if(name.equalsIgnoreCase("Income")) {
				percent = 100.0;
			} else {
				if(value != 0.0) {
					percent = (value/_revenue) *100;
				}
			}
			
			// The text input takes the row name as its name and id, and its percent box uses
			// name_percent. The Editable string is inserted into the input tag, so rows given
			// disabled="disabled" are read-only. The onchange handler calls calpercent with the
			// row name and Income.
			String nRow = 
					 "<tr><td width=\"150\"><label>"+ name +" :</label></td>"
					  + "<td width=\"140\"><input name=\"" + name + "\" id=\"" + name + "\" type=\"text\" class=\"textbox\" " 
					  					+"value=\"" + MoneyUtil.addcomma(value+"") + "\" onchange=\"calpercent('"+name+"','Income')\" " + Editable + " /></td>" 
					  + "<td width=\"40\"><label class=\"short_text\"> Baht </label></td>"
					  + "<td width=\"75\">&nbsp;</td>"
					  + "<td width=\"140\"><label>Percentage</label></td>"
					  + "<td width=\"130\"><input id=\"" + per +"\" type=\"text\" " +
					  						"class=\"textbox\" value =\"" + _decimalFormat.format(percent) + "\"  disabled=\"disabled\"/></td>"
					  + "<td width=\"215\"><label> % </label> </td> "
					  + "</tr>";
			return nRow;
		}
		
	/**
	 * Returns the links to the following steps, P4A and P4B, separated by a newline.
	 */
	protected String getNextStepLink() {
		return getLink("p4a", "File P4A") + "\n" 
				+ getLink("p4b", "File P4B");
	}

}
