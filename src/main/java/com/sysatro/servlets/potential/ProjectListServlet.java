/*
 * Builds the potential-project list page. GET shows every project by setting all five search
 * filters to the SQL wildcard "%". POST reads each filter from the form fields year, bu, case,
 * country and status, and uses "%" when a field is absent. Both paths call populateResults, which
 * runs only if initializeParam accepts the request. It queries PMS_Project with a LIKE on each
 * filter, renders the rows as HTML table cells and stores them, with dropdown option lists, as
 * request attributes. The request is then forwarded to the list JSP that init looks up.
 */
package com.sysatro.servlets.potential;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProjectListServlet extends PotentialProjectServlet {
	/**
	 * The five search fields hold the LIKE patterns that doGet or doPost assign just before
	 * populateResults reads them.
	 */
	private String yearSearch;
	private String buCodeSearch;
	private String caseCodeSearch;
	private String countryCodeSearch;
	private String projectStatusSearch;
	
	private static Logger logger = Logger.getLogger("ProjectListServlet");
    @Override
    public void init(ServletConfig config) throws ServletException {
    	ServletContext ctx = config.getServletContext();
    	_jsp = ctx.getRequestDispatcher("/potential/listproject.jsp");
    }

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		_projectID = "%";
		yearSearch = "%";
		buCodeSearch = "%";
		caseCodeSearch = "%";
		countryCodeSearch = "%";
		projectStatusSearch = "%";
		logger.info( yearSearch+" "+buCodeSearch+" "+caseCodeSearch+" "+countryCodeSearch+" "+projectStatusSearch);
		populateResults(req, resp);
	   	// The forward runs even when initializeParam rejected the request, and in that case none
	   	// of the list attributes are set.
	   	_jsp.forward(req, resp); 
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    	// Each missing parameter becomes "%", so posting only year=2020 matches that year with any
    	// BU, case, country and status.
    	yearSearch = getValidSearchString(req, "year");
    	buCodeSearch = getValidSearchString(req, "bu");
    	caseCodeSearch = getValidSearchString(req, "case");
    	countryCodeSearch = getValidSearchString(req, "country");
    	projectStatusSearch = getValidSearchString(req, "status");
		logger.info( yearSearch+" "+buCodeSearch+" "+caseCodeSearch+" "+countryCodeSearch+" "+projectStatusSearch );
		populateResults(req, resp);
		_jsp.forward(req, resp); 
	}
	
	private void populateResults(HttpServletRequest req, HttpServletResponse resp)
	{
		// The query, the row rendering and every request attribute depend on this check.
		if(initializeParam(req, resp)){
	    	// quotes in the search values are doubled so they stay inside the SQL string literals
	    	String queryString = "SELECT [Project ID], [Project Name], [Project Alias],"
	    			+"[Country Code], [Lead Firm ID], [BU Code], [Project Status], [Case Code], [Chance]"+
	    			"  FROM [PMS_Project] "
	    			+" WHERE [Year] LIKE '"+yearSearch.replace("'", "''")+"'"
	    			+" AND [BU Code] LIKE '"+buCodeSearch.replace("'", "''")+"'"
	    			+" AND [Case Code] LIKE '"+caseCodeSearch.replace("'", "''")+"'"
	    			+" AND [Country Code] LIKE '"+countryCodeSearch.replace("'", "''")+"'"
	    			+" AND [Project Status] LIKE '"+projectStatusSearch.replace("'", "''")+"'"
	            + "";  
	    	logger.info(queryString);
			ResultSet rs = _sql.query(queryString);
	    	
			String id, name,  country, company, bu, status, cse, bgStatus;
			String rowhtml = "";
			Double chance;
			// The row counter starts at 1 and numbers only rows actually rendered, in the first
			// cell of each row.
			int row = 1;
			try {
				while (rs.next()) {
					id=escapeHtml(rs.getString(1));
					name=escapeHtml(rs.getString(2));
					country=escapeHtml(rs.getString(4));
					company=escapeHtml(rs.getString(5));
					bu=escapeHtml(rs.getString(6));
					status=escapeHtml(rs.getString(7));
					cse=escapeHtml(rs.getString(8));
					// JDBC getDouble returns 0 for SQL NULL, so a missing chance is shown as 0.0
					// once the boxed Double is printed.
					chance=rs.getDouble(9);				
					// bgStatus is always empty here, so the ninth cell of every row is blank.
					bgStatus = "";
				rowhtml += createRow(row, id, name, country, company, bu, status, cse, chance, bgStatus);
				row++;
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}		   			
			// With no rows, a single placeholder row spans the ten columns that createRow emits.
			if(rowhtml.length() == 0){
				rowhtml = "<tr><td colspan=\"10\"> No Projects Found </td></tr>";	
			}
	    	// The year, BU, case and country lists are built with the current search value, while
	    	// the company, client nature and status lists take none. Each list gets an "All"
	    	// option prepended.
	    	req.setAttribute("yearList", getSearchList(getYearList(yearSearch)));
	    	req.setAttribute("companyList", getSearchList(getCompanyList()));
	    	req.setAttribute("buList", getSearchList(getBUList(buCodeSearch)));
	    	req.setAttribute("caseList", getSearchList(getCaseList(caseCodeSearch)));
	    	req.setAttribute("countryList", getSearchList(getCountryList(countryCodeSearch)));
	    	req.setAttribute("clientNatureList", getSearchList(getClientNatureList()));
	    	req.setAttribute("statusList", getSearchList(getStatusList()));
	    	req.setAttribute("projectList", rowhtml);
		}
	}//END OF FUNCTION populateResults
	
	/**
	 * Emits ten cells in this order: row number, the project ID as an edit?projectid= link,
	 * country, company, BU, status, case, chance, bgStatus and name. Values are inserted as given,
	 * so callers pass strings that are already HTML-escaped.
	 */
	private String createRow(int row, String projectID,  String projectName, String country, String company, String bu, String status, String cse, Double chance, String bgStatus){
			String tag ="";
			tag += "<tr><td>"+row+"</td>";
			tag += "\n<td><a href=\"edit?projectid="+projectID+"\">"+projectID+"</a></td>";
			tag += "\n<td>"+country+"</td>";
			tag += "\n<td>"+company+"</td>";
			tag += "\n<td>"+bu+"</td>";
			tag += "\n<td>"+status+"</td>";
			tag += "\n<td>"+cse+"</td>";
			tag += "\n<td>"+chance+"</td>";
			tag += "\n<td>"+bgStatus+"</td>";
			tag += "\n<td>"+projectName+"</td></tr>";			
				
			return tag;	
		}
	/**
	 * The "All" option has the value "%", which matches anything in a LIKE filter, so choosing it
	 * removes that filter.
	 */
	private String getSearchList(String values){
		return "<option value=\"%\">All</option>\n"+values;
	}
	
	/**
	 * Only a missing parameter becomes "%". An empty string is returned unchanged and is used as
	 * the LIKE pattern itself.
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
	
}
