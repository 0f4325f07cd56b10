/*
 * Lists the logged-in user's projects, 30 to a page, filtered by a status-code LIKE pattern and
 * ordered by a chosen column. A POST works out the target page from "page" and "move" and then
 * hands over to doGet; a plain GET always starts at page 1. doGet counts the matching projects,
 * clamps the page, fetches that page's rows with ROW_NUMBER and turns each row into HTML with bank
 * guarantee images and the latest document status. It stores the results in request attributes and
 * forwards to notice.jsp. _current and _numPages are fields written by doGet and read by the
 * Previous/Next button helpers, so those helpers depend on doGet having set them first.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class NoticeServlet extends PMSServlet
{
	/**
	 * Page n covers rownum (n-1)*30+1 through n*30; for example, page 2 spans rows 31 to 60.
	 */
	private static int PROJ_PER_PAGE = 30;
	private int _current  	= 1;
	private int _numPages 	= 0;
	
	/**
	 * The "sort" parameter indexes this list, so it must be 0 to 4; any other number makes get
	 * throw, and a non-number makes parseInt throw.
	 */
	static List<String> _fields = Arrays.asList("[Project ID]", "[Project Name]", "[Description]", "[Status Code]", "[Modified Date]");
	static private Logger logger = Logger.getLogger("NoticeServlet");
	
	/** 
	 * Load the servlet
	 */
	public void init (ServletConfig config) throws ServletException
	{
		// point to the JSP
		ServletContext context = config.getServletContext();
		
		_jsp = context.getRequestDispatcher("/operation/notice.jsp");
	}
	
	/**
	 * doPost() method is used when you navigate the pages
	 */
	protected void doPost (HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		String move = req.getParameter("move");
		// The page is floored at 1 before the move is applied; the upper bound is clamped later,
		// in doGet, once the page count is known.
		_current = Math.max(1, getValidNumber(req, "page")); // the page that the form shows
		if (move != null)
		{
			// Any non-null move value other than "Previous" advances one page.
			if (move.equalsIgnoreCase("Previous")) {_current--;}
			else                                   {_current++;}
		}
		// doGet sees a POST method here, so it keeps the page just computed instead of resetting
		// it to 1.
		doGet (req, resp);
	}
	
	/** 
	 * Handle Get Request
	 */
	protected void doGet (HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if (req.getMethod().equalsIgnoreCase("GET")) { _current = 1; } // a link opens the first page
		if (initializeParam(req, resp))
		{
			logger.info("_userID: " + _user.getID());
						
			// handle the sorting
			String sortOption = req.getParameter("sort");
			String sort = _fields.get(0);
			// With no scode, "%" makes the LIKE match every status.
			String scode = "%";
			// quotes are doubled so the value stays inside the SQL literal
			if (req.getParameter("scode") !=null) { scode = req.getParameter("scode").replace("'", "''"); }
			
			if (sortOption != null)
			{
				sort = _fields.get(Integer.parseInt(sortOption));
			}
						
			String order = req.getParameter("order");
			// only ASC or DESC may go into the ORDER BY clause
			if (order == null || !order.equalsIgnoreCase("DESC")) { order = "ASC"; }
						
			// get the number of total projects
			String queryString = "SELECT count( * ) as numProject FROM [PMS_Project] WHERE [PM ID] = '" + _userID + "'" + 
			                     		" AND [Project Status] LIKE '" + scode + "'";			
			logger.info(queryString);			
			// This count sets the page count; the projects themselves come from the second query.
			ResultSet rs = _db.query(queryString);
			
			int numProj = 0;
			try
			{
				rs.next();
				numProj = rs.getInt(1);
			}
			catch (SQLException e1)
			{
				logger.severe("Error getting the number of projects");
				e1.printStackTrace();
			}
			// Integer division plus one: 45 projects give 45/30+1 = 2 pages, and 0 projects give 1
			// page.
			_numPages = numProj/PROJ_PER_PAGE + 1;
			_current = Math.max(1, Math.min(_current, _numPages)); // a move past either end stays on the end page
			
			// get the current page of projects under the login user along with the modified dates
			queryString = "SELECT * FROM (SELECT p.[Project ID], p.[Project Name], s.[Description], p.[Modified Date], ROW_NUMBER() " +  
									" OVER (ORDER BY " + sort + order + ")" + 
														" AS rownum" +
									" FROM PMS_Project p, PMS_Project_Status s " + 
		                            " WHERE p.[PM ID] = '" + _userID + "'" + 
								    	" AND s.[Status Code] LIKE '" + scode + "'" +
								    	" AND p.[Project Status] = s.[Status Code]) " +
									" AS tr WHERE rownum BETWEEN " + ((_current-1) * PROJ_PER_PAGE + 1) +
									" AND " + (_current * PROJ_PER_PAGE) + " ORDER BY rownum";
			
			logger.info(queryString);
			// The columns come back in the order id, name, description, modified date, and the
			// loop below reads them by that position.
			rs = _db.query(queryString);			
			
			/////////////////////////////////////////////////////////////////////////////////////////////////////////
			///                                         Build URL Table                                           ///
			/////////////////////////////////////////////////////////////////////////////////////////////////////////
			String rowTag = "";
			int rowNum = 0;
			try
			{
				while (rs.next())
				{
					logger.info("Row: " + rowNum);
					String projectID   = rs.getString(1); 
					String projectName = rs.getString(2); 
					String status      = rs.getString(3); 
					Date modifiedDate  = rs.getDate(4);
					// Each row triggers a further one to four queries to find its document status.
					String docStatus   = getDocumentStatus(projectID);
					
					// rowNum's parity selects the row colour in getRowTag.
					rowTag += getRowTag(rowNum, projectID, projectName, status, docStatus, modifiedDate);
					rowNum++;
					
				}
				
				logger.info("Total number of rows: " + numProj);
				
				// show a placeholder row when no projects are found
				if (rowTag.equalsIgnoreCase("")) { rowTag = "<tr><td><div>No projects found</div></td></tr>"; }
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
			
			
			// getSession(true) creates a session if none exists; here it is used only for the log
			// line.
			HttpSession session = req.getSession(true);
			logger.info("Session userid: " + session.getAttribute("userid"));
			logger.info("Current Page: " + _current);
			logger.info("Number of Pages: " + _numPages);
			
			req.setAttribute("projectInfo", rowTag);
			req.setAttribute("currentPage", _current + "");
			req.setAttribute("numPages", _numPages + "");
			// This is the opposite of the order just applied; for example, ASC is passed on as
			// DESC.
			req.setAttribute("sortOrder", toggleSortOrder(order));
			req.setAttribute("previousButton", getPreviousButton());
			req.setAttribute("nextButton", getNextButton());
			_jsp.forward(req, resp);
		}
	}
	
	// if we have asc it will change it to desc and vice versa
	private String toggleSortOrder (String order)
	{
		// Any value other than ASC, including DESC, returns ASC.
		if (order.equalsIgnoreCase("ASC"))
		{
			return "DESC";
		}
		else
		{
			return "ASC";
		}
	}
	
	// populate the data
	private String getRowTag (int row, String id, String name, String pStatus, String dStatus, Date date)
	{
		String color = "#00CCCC";
		String link = "/PMS/projinfo";
		
		// Row 0 and every other even row are grey; odd rows are cyan.
		if (row % 2 == 0) {color = "#CCCCCC";}
		
		String tag = "<tr bgcolor=\"" + color + "\"><td width=\"120\"><div>";
		
		// Both the id and the name link to /PMS/projinfo with the project id as the projectid
		// parameter.
		tag += "<a href=\"" + link + "?projectid=" + id + "\">";
		tag += id;
		tag += "</a>";
		tag += "</div>";
		tag += "<div style=\"height: 32px;\">&nbsp;</div></td>";	
		tag += "<td width=\"360\"><div style=\"text-align: left\">";
		tag += "<a href=\"" + link + "?projectid=" + id + "\">";
		tag += name;
		tag += "</a>";
		tag += "</div>";
		tag += addImages (id) + "</td>";
		String projectStatusTag = "<td width=\"140\"><div>"+pStatus+"</div></td>";
		String docStatusTag = "<td width=\"180\"><div>"+dStatus+"</div></td>";
		String modifiedTag = "<td width=\"140\"><div>" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)+"</div></td>";
		tag += projectStatusTag + docStatusTag + modifiedTag + "</tr>";
		return tag;
	}
	
	// generate image tags for BGs
	private String addImages (String id)
	{
		String imgTag = "<div style=\"text-align: left\">" + getAllBGImages(id) + "</div>";
		
		return imgTag;
	}
	
	// get all the images for BGs
	private String getAllBGImages(String id)
	{
		String queryString = "SELECT [BG1 Status], [BG2 Status], [BG3 Status] FROM PMSV_Project_Document_Status " +
				"WHERE [Project ID] = '" + id + "'";
		
		// The result is treated as a vector whose first three entries are the BG1, BG2 and BG3
		// status strings.
		Vector<Object> bgStatus = _sql.getStringFromSQL(queryString);
		String tag = "";
		
		// When there is no status row for the project, no images are produced.
		if (bgStatus.size() == 0)
		{
		}
		else
		{
			// get all the bank guarantees
			for (int i = 0; i < 3; i++)
			{
				// For example, i = 0 with status S produces img/bg1_S.jpg.
				tag += bgImg(i+1, (String)bgStatus.get(i));
			}
		}
		return tag;
	}

	// put the images together
	private String bgImg (int no, String status)
	{
		return "<img src=\"img/bg" + no + "_" + status + ".jpg\" alt=\"\" width=\"32\" height=\"32\" />";
	}
	
	// status of the latest submitted document, checked from BG3 down to BG1
	private String getDocumentStatus (String id)
	{		
		String docType = "";
		String documentStatus = "";
		String statusCode = "";
		
		String queryString = "SELECT [Project ID], [Status] FROM PMS_BG3_Main " + " WHERE [Project ID] = '" + id + "'" +
                             " AND [Status] IS NOT NULL";
		logger.info(queryString);
		ResultSet rs = _db.query(queryString);
		
		try
		{
			// BG3 is checked first, so a project with documents at several levels reports only the
			// highest level.
			if (rs.next())
			{
				statusCode = rs.getString(2);
				docType = "BG3";
			}
			else
			{
				queryString = "SELECT [Project ID], [Status] FROM PMS_BG2_Main " + " WHERE [Project ID] = '" + id + "'" +
				                " AND [Status] IS NOT NULL";
				logger.info(queryString);
				rs = _db.query(queryString);
			
				if (rs.next())
				{
					statusCode = rs.getString(2);
					docType = "BG2";
				}
				else
				{
					queryString = "SELECT [Project ID], [Status] FROM PMS_BG1_Main " + " WHERE [Project ID] = '" + id + "'" +
		                              " AND [Status] IS NOT NULL";
					logger.info(queryString);
					rs = _db.query(queryString);
					
					if (rs.next())
					{
						statusCode = rs.getString(2);
						logger.info("Status Code: " + statusCode);
						docType = "BG1";
					}
					else
					{
						// This case is reached only when none of the three tables has a non-null
						// status, so docType stays empty.
						documentStatus = "No document submitted";
					}
				}
			}
			
			// The status code is turned into its text through the second column of
			// PMS_Document_Status; if no code matches, documentStatus stays empty.
			if (!statusCode.equals(""))
			{
				queryString = "SELECT * FROM PMS_Document_Status WHERE [Code] = '" + statusCode + "'";
				logger.info(queryString);
				rs = _db.query(queryString);
				
				if (rs.next())
				{
					documentStatus = rs.getString(2);
				}
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		// For example, a BG3 status yields "<description> BG3", while no document at all yields
		// "No document submitted " with a trailing space.
		return documentStatus + " " + docType;
	}
	
	private String getPreviousButton()
	{
		// Reads _current as doGet set it; on page 1 no Previous button is shown.
		if (_current == 1)
			return "";
		else
			return "<input type=\"submit\" name=\"move\" id=\"move\" value=\"Previous\" />";
	}
	
	private String getNextButton ()
	{
		// On the last page, _current equals _numPages after doGet's clamp, so no Next button is
		// shown.
		if (_current == _numPages)
			return "";
		else
			return "<input type=\"submit\" name=\"move\" id=\"move\" value=\"Next\" />";
	}
}
