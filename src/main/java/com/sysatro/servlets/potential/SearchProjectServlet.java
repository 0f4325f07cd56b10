/*
 * Shows the project status page, filtered and sorted from request parameters. After
 * initializeParam succeeds, doGet picks a sort column from _fields by index and a direction that
 * is either DESC or ASC. It reads five filters that default to "%" and queries PMSV_P_Status. BU,
 * country and status are inlined as quote-doubled literals, while year and case code are bound as
 * parameters. Each result row is HTML-escaped, its dates formatted, and appended as a table row.
 * The rows and the dropdown lists go into request attributes before forwarding to
 * project_status.jsp. POST follows the same path as GET.
 */
package com.sysatro.servlets.potential;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SearchProjectServlet extends PotentialProjectServlet {
	/**
	 * The "sort" parameter indexes this list, so sort=2 orders by [BU Code], and index 0 is the
	 * default. Indexes 1 and 3 both name [Project Name]. Integer.parseInt throws for non-numeric
	 * text, and get throws for any index outside 0 to 12.
	 */
	static List<String> _fields = Arrays.asList("[Project ID]", "[Project Name]", 
		"[BU Code]", "[Project Name]","[Client]", "[Location]", "[Country]", "[Status Code]",
		"[P1 Date]", "[P2 Date]", "[P3 Date]","[P4A Date]","[P4B Date]");
	private static Logger logger = Logger.getLogger("SearchProjectServlet");
    @Override
    public void init(ServletConfig config) throws ServletException {
    	ServletContext ctx = config.getServletContext();
    	_jsp = ctx.getRequestDispatcher("/potential/project_status.jsp");
    }

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if(initializeParam(req, resp)){
			String sortOption = req.getParameter("sort");
			String sort = _fields.get(0);
			String scode = "%";
			if(req.getParameter("scode")!=null){
				scode = req.getParameter("scode");
			}
			if(sortOption != null){
				sort = _fields.get(Integer.parseInt(sortOption));
			}
			String order = req.getParameter("order");
			// only ASC or DESC may reach the ORDER BY clause
			if(order == null || !order.equalsIgnoreCase("DESC")){
				order = "ASC";
			}
			
			
			// These assign inherited fields rather than locals, and each missing parameter becomes
			// "%".
			year = getValidSearchString(req, "year");
			buCode = getValidSearchString(req, "bu");
			caseCode = getValidSearchString(req, "case");
			countryCode = getValidSearchString(req, "country");
			projectStatus = getValidSearchString(req, "status");
			
			// quotes in the search values are doubled so they stay inside the SQL string literals
			String queryString = "SELECT [Project ID], [Project Name], [Project Alias], "
	    			+"[Country Code], [Lead Firm ID], [BU Code], [Project Status], "
	    			+" [Location], [Client ID], [ED ID], [PD ID], [PM ID], [PFO ID], "
	    			+" [P1 Date], [P2 Date], [P3 Date], [P4A Date], [P4B Date], [Loss Date], [Cancel Date] "
	    			+"  FROM [PMSV_P_Status] " 
	    			+" WHERE [BU Code] LIKE '"+buCode.replace("'", "''")+"'"
	    			+" AND [Country Code] LIKE '"+countryCode.replace("'", "''")+"'"
	    			+" AND [Project Status] LIKE '"+projectStatus.replace("'", "''")+"'"
	    			+" AND [Year] LIKE ? AND [Case Code] LIKE ?"
	    			+" AND [ED ID] LIKE '"+"%"+"'"
	    			+" AND [PM ID] LIKE '"+"%"+"'"
	    			+" AND [PFO ID] LIKE '"+"%"+"'"
	    			+" ORDER BY " + sort + order;
			
	    	// The logged text keeps the two ? placeholders, so the year and case values do not
	    	// appear in it. Sort and order are joined with no space, so sort=2&order=desc ends the
	    	// query with ORDER BY [BU Code]desc.
	    	logger.info(queryString);
			// Year and caseCode bind to the two ? placeholders in that order, matching [Year] then
			// [Case Code] in the WHERE clause.
			ResultSet rs = _sql.query(queryString, year, caseCode);
			String id, name,  country, company, bu, loc, client, ed, pd, pm, pfo,
				p1, p2, p3,p4a, p4b,loss, cancel, status;
			String rowhtml = "";			
			int row = 1;
			try {
				while (rs.next()) {
					id=escapeHtml(rs.getString(1));
					name= escapeHtml(rs.getString(2));
					country=escapeHtml(rs.getString(4));
					company=escapeHtml(rs.getString(5));
					bu=escapeHtml(rs.getString(6));
					status=escapeHtml(rs.getString(7));
					loc=escapeHtml(rs.getString(8));
					client=escapeHtml(rs.getString(9));
					ed=escapeHtml(rs.getString(10));
					pd=escapeHtml(rs.getString(11));
					pm=escapeHtml(rs.getString(12));
					pfo=escapeHtml(rs.getString(13));
					// Columns 14 to 20 are read as dates and become empty strings when NULL.
					p1=getValidDateString(rs.getDate(14));
					p2=getValidDateString(rs.getDate(15));
					p3=getValidDateString(rs.getDate(16));
					p4a=getValidDateString(rs.getDate(17));
					p4b=getValidDateString(rs.getDate(18));
					loss=getValidDateString(rs.getDate(19));
					cancel=getValidDateString(rs.getDate(20));		
				
				// The arguments follow createRow's cell order, not the SELECT order; company, for
				// example, comes from Lead Firm ID.
				rowhtml += createRow(row, id, name, company, bu, client, loc, country, status, p1, p2, p3, p4a, p4b, loss, cancel, ed, pd, pm, pfo);
				row++;
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}		   	
	    	// These lists are built without the current search values.
	    	req.setAttribute("companyList", getSearchList(getCompanyList())); 
	    	req.setAttribute("buList", getSearchList(getBUList()));
	    	req.setAttribute("countryList", getSearchList(getCountryList()));
	    	req.setAttribute("yearList", getSearchList(getYearList()));
	    	req.setAttribute("caseList", getSearchList(getCaseList()));
	    	req.setAttribute("statusList", getSearchList(getStatusList()));
	    	req.setAttribute("projectList", rowhtml);
		
	    	_jsp.forward(req, resp); 
		}
	}//END OF doGet

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// POST and GET read the same parameters through doGet, so a posted form and a query string
		// give the same page.
		doGet(req, resp);
	}
	

	/**
	 * Emits twenty cells: row number, the linked ID, company, BU, name, client, location, country,
	 * status, the seven dates, then the ED, PD, PM and PFO IDs. The values are inserted unescaped.
	 */
	private String createRow(int row, String id,  String name, String company, String bu, String client, String loc, String country, String status, String p1, String p2, String p3,  String p4a, String p4b, String loss, String cancel, String ed, String pd, String pm, String pfo){
			String tag ="";
			tag += "<tr><td>"+row+"</td>";
			tag += "\n<td><a href=\"edit?projectid="+id+"\">"+id+"</a></td>";
			tag += "\n<td>"+company+"</td>";
			tag += "\n<td>"+bu+"</td>";
			tag += "\n<td>"+name+"</td>";
			tag += "\n<td>"+client+"</td>";
			tag += "\n<td>"+loc+"</td>";
			tag += "\n<td>"+country+"</td>";
			tag += "\n<td>"+status+"</td>";
			tag += "\n<td>"+p1+"</td>";
			tag += "\n<td>"+p2+"</td>";
			tag += "\n<td>"+p3+"</td>";
			tag += "\n<td>"+p4a+"</td>";
			tag += "\n<td>"+p4b+"</td>";
			tag += "\n<td>"+loss+"</td>";
			tag += "\n<td>"+cancel+"</td>";
			tag += "\n<td>"+ed+"</td>";
			tag += "\n<td>"+pd+"</td>";
			tag += "\n<td>"+pm+"</td>";
			tag += "\n<td>"+pfo+"</td></tr>";
			
				
			return tag;	
		}
	/**
	 * The "All" option's value "%" matches anything in a LIKE filter.
	 */
	private String getSearchList(String values){
		return "<option value=\"%\">All</option>\n"+values;
	}
	
	/**
	 * Only a missing parameter becomes "%"; an empty string is passed through as the pattern.
	 */
	private String getValidSearchString(HttpServletRequest req, String formInput) 
	{
		String result = req.getParameter(formInput);
		if (result == null){
			return "%";
		} else {
			return result;
		} 
	}
	
	/**
	 * A null date gives an empty cell. Otherwise the pattern dd/MM/yyyy pads the day and month to
	 * two digits and prints a four-digit year. A new formatter is created on each call.
	 */
	private String getValidDateString(Date d) 
	{
		if(d != null){
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			return dateFormat.format(d);
		}else{
			return "";
		}		
	}
	
}//END OF SearchProjectServlet
