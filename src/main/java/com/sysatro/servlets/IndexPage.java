/*
 * A home page servlet mapped to /home that picks a JSP and a project list by _userType. It runs
 * the queries for that type and turns each flat result vector into HTML table rows with createRow.
 * It then stores the rows as projectList and forwards to the chosen page. For the chairman, four
 * queries collect items waiting approval in registration, P1, P2 and BG2, each linked to its own
 * page through LINKS.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/home"})
public class IndexPage extends PMSServlet{
	private static Logger logger = Logger.getLogger("IndexPageServlet");
	@Override
	public void init(ServletConfig config) throws ServletException {}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		// When initializeParam returns false, the method returns without forwarding.
		if (!initializeParam(req, resp)) return;
		
		//Choose page and query by user type
		String page = "";
		String queryString = "";
		String tableRows = "";
		
		if (_userType.equalsIgnoreCase("Chairman")){
			page = "/users/index_chairman.jsp";
			queryString = "SELECT p.[Project ID], " +
			"p.[Project Name], " +
			"p.[Project Status], " +
			"r.[Submitted By], " +
			"r.[Submitted Date] " +
			" FROM [PMS].[dbo].[PMS_Project_Registration] r, [PMS].[dbo].[PMS_Project] p "+
			"WHERE r.[Approval Status] = 'W' AND r.[Project ID] = p.[Project ID]";
			// Each of these selects returns five columns, so createRow takes five values per row.
			// The document type chooses the link target.
			tableRows = tableRows.concat(createRow(_sql.getStringFromSQL(queryString),5, REGISTRATION));

			queryString = "SELECT p.[Project ID], " +
			"p.[Project Name], " +
			"p.[Project Status], " +
			"p1.[Submitted By], " +
			"p1.[Submit Date] " +
			" FROM [PMS].[dbo].[PMS_P1] p1, [PMS].[dbo].[PMS_Project] p "+
			" WHERE p1.[Approval Status] = 'W' AND p1.[Project ID] = p.[Project ID]";
			tableRows = tableRows.concat(createRow(_sql.getStringFromSQL(queryString),5, P1));

			queryString = "SELECT p.[Project ID], " +
			"p.[Project Name], " +
			"p.[Project Status], " +
			"p2.[Submitted By], " +
			"p2.[Submit Date] " +
			" FROM [PMS].[dbo].[PMS_P2] p2, [PMS].[dbo].[PMS_Project] p "+
			" WHERE p2.[Approval Status] = 'W' AND p2.[Project ID] = p.[Project ID]";
			tableRows = tableRows.concat(createRow(_sql.getStringFromSQL(queryString),5,P2));

			queryString = "SELECT p.[Project ID], " +
			"p.[Project Name], " +
			"p.[Project Status], " +
			"bg2.[Submitted By], " +
			"bg2.[Submitted Date] " +
			" FROM [PMS].[dbo].[PMS_BG2_Main] bg2, [PMS].[dbo].[PMS_Project] p "+
			"WHERE bg2.[Status] = 'W' AND bg2.[Project ID] = p.[Project ID]";
			tableRows = tableRows.concat(createRow(_sql.getStringFromSQL(queryString),5, BG2));
			
		}else if(_userType.equalsIgnoreCase("MDBU")){
			page = "/users/index_mdbu.jsp";
		}
		else if(_userType.equalsIgnoreCase("ED")){
			page = "/users/index_ed.jsp";
		}else if(_userType.equalsIgnoreCase("PM")){
			// The PM branch forwards to /notice. Its query text is built but not run here, so
			// tableRows stays empty.
			page = "/notice";
			queryString = "SELECT FROM [PMS].[dbo].[PMS_Project] " +
			"WHERE [PM ID] = '"+_userID+"'" +
			" OR [Main Follower ID] = '"+_userID+"'";
		}else if(_userType.equalsIgnoreCase("PFO")){
			page = "/users/index_pfo.jsp";
			queryString = "SELECT [Project ID], " +
			"[Project Name], " +
			"[Project Status] " +
			"FROM [PMS].[dbo].[PMS_Project] " +
			"WHERE [PFO ID] = '"+_userID+"'";
			// The remaining types show three columns, linked to the registration page.
			tableRows = createRow(_sql.getStringFromSQL(queryString), 3, REGISTRATION);
		}else if(_userType.equalsIgnoreCase("Legal")){
			page = "/users/index_legal.jsp";
			queryString = "SELECT [Project ID], " +
			"[Project Name], " +
			"[Project Status] " +
			"FROM [PMS].[dbo].[PMS_Project]";
			tableRows = createRow(_sql.getStringFromSQL(queryString), 3, REGISTRATION);
		}else{
			page = "/users/index.jsp";
			queryString = "SELECT [Project ID], [Project Name], " +
			"[Project Status] FROM [PMS].[dbo].[PMS_Project] WHERE [Main Follower] = '"+_userID+"'";
			tableRows = createRow(_sql.getStringFromSQL(queryString), 3, REGISTRATION);
		}
		
		req.setAttribute("projectList", tableRows);
		
		//Forward to index page by user type
		
		RequestDispatcher homePage = req.getRequestDispatcher(page);
		homePage.forward(req, resp);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {}

	// Walks the flat vector in steps of numColumns. The first value of each row becomes a link and
	// the rest become HTML-escaped cells; for example, six values with three columns give two
	// rows. A size that is not a multiple of numColumns throws on the last partial row, and the
	// first value must be a String.
	protected String createRow(Vector<Object> queryResults, int numColumns, int docType)
	{
		String htmlRow = "";
		for(int i=0; i<queryResults.size(); i+=numColumns)
		{
			htmlRow += "<tr><td>" + getDocumentLink((String)queryResults.elementAt(i), docType) + "</td>\n";
			for(int j=1; j<numColumns; j++)
			{
				htmlRow += "<td>" + escapeHtml(queryResults.elementAt(i + j) + "") + "</td>\n";
			}
			htmlRow += "</tr>";
		}

		return htmlRow;
	}

	// Links to LINKS[docType] with the label as the projectid value, placing the label as is in
	// both the URL and the text. A docType outside LINKS throws.
	private String getDocumentLink(String label, int docType)
	{
		String link = "<a href=\""+LINKS[docType]+"?projectid="+label+"\">"+label+"</a>";
		return link;
	}
}
