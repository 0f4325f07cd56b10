/*
 * Returns a JSON object whose project key lists one JSON string per project member. Each string
 * carries the member's name, level, position, standard rate, start month-year and per-month
 * man-month list. doGet stores the project and page ids in inherited fields and calls
 * calProjectDate for the month span. queryData then reads the man-month view chosen by the page
 * id. For each member's block of rows it looks up HR details in a second database. Rows are split
 * by position rather than by key, so the result relies on the view returning one row per member
 * per month.
 */
package com.sysatro.servlets.json;

import com.sysatro.database.SQLQuery;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class JsonAMAServlet extends DatabaseServlet {

	private String _page = "";
	private static Logger logger = Logger.getLogger("JsonAMAServlet");

	
	@Override
	public void init(ServletConfig config) throws ServletException {
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// Both ids are kept in instance fields that calProjectDate and queryData read later.
		_projectID = req.getParameter("projectid");
		_page = req.getParameter("pageid");
		
		// Must run before queryData, which reads the _numMonth and _startMMYY values set here.
		calProjectDate();

		JSONObject MainJObj = new JSONObject();
		
		MainJObj.put("project", queryData());
		logger.info("Values for AJAX AMA Table: " + queryData());
		PrintWriter out = resp.getWriter();
		
		out.println(MainJObj);
	}
	
	private ArrayList<String> queryData(){
		
		Vector<Object> Actual_MP = null;
		String mmQueryString = "";
		String projectId = _projectID == null ? null : _projectID.replace("'", "''");
		
		// Only bg1 and bg2 select a view; any other page id leaves the query string empty.
		if (_page.equalsIgnoreCase("bg1")){ 
			mmQueryString = "SELECT [Project Member Number]" +
			        ", [Project ID]" +
			        ", [Position]" +
			        ", [Employee Id]" +
			        ", [Month Year]" +
			        ", [Manmonth] " +
			        " FROM PMSV_BG1_Actual_MM " +
			        " WHERE [Project ID] = " + "'" + projectId + "'" + " ORDER BY [Project Member Number], [Month Year]";
		}else if (_page.equalsIgnoreCase("bg2")){
			mmQueryString = "SELECT [Project Member Number]" +
	                ", [Project ID]" +
	                ", [Position]" +
	                ", [Employee Id]" +
	                ", [Month Year]" +
	                ", [Manmonth] " +
	                " FROM PMSV_BG2_Actual_MM " +
	                " WHERE [Project ID] = " + "'" + projectId + "'" + " ORDER BY [Project Member Number], [Month Year]";
		}
		
		
        // The result is a flat list of cell values, six per row in select order.
        Actual_MP = _sql.getStringFromSQL(mmQueryString);
        
		JSONObject JObj = new JSONObject();
		ArrayList<String> al = new ArrayList<String>();
		
		int numColumn = 6;
		
		// For Null Data
		if (Actual_MP == null || Actual_MP.size() == 0) {
		    ArrayList<String> ratio = new ArrayList<String>();
            JObj.put("name", "");
            JObj.put("Level", "");
            JObj.put("Position", "");
            JObj.put("Standard", "");
            JObj.put("StartMonthYear", this._startMMYY);
            for (int j = 0; j <= _numMonth; j++){
               ratio.add("0");
            }
            JObj.put("numMonth", ratio.size()+"");
            JObj.put("ratios", ratio);
            al.add(JObj.toString());
		} else {
	        logger.info("# of months: "+ this._numMonth);
	        logger.info("Actual MP Size: "+ Actual_MP.size());
	        logger.info("Actual: "+ Actual_MP);
			// # of months * # of columns
			int numMembers = (Actual_MP.size())/((_numMonth+1) * numColumn);
			logger.info("# of members: " + numMembers);
			for (int i = 0; i < numMembers; i++){
				SQLQuery _HR = new SQLQuery ("TEAMDATABASE", "tester" , "DB_PASSWORD");
				String queryString = "SELECT p.[emp_no], p.[firstname_en], p.[lastname_en], " + 
									 " pos.[level_position_id], s.[budget]" +
									 " FROM [TEAMDATABASE].[dbo].[HR_PERSON] p, [TEAMDATABASE].[dbo].[HR_POSITION] pos," +
									 " [TEAMDATABASE].[dbo].[ST_STANDARDRATE_EMP] s ";
				// Offset 3 of a member's block is the Employee Id from its first month row. For
				// member 1 with blocks of 24, that is index 27.
				queryString += " WHERE " +
									 "[emp_no] = '" + (String)Actual_MP.elementAt(i*((_numMonth+1) * numColumn)+3) + "'" + 
									 " AND p.[emp_id] = pos.[emp_id] " + 
									 " AND p.[emp_id] = s.[emp_id] " +
									 " AND s.[year] = '2011'";
				
				String level = "";
				// A connection is opened and closed per member. Only the first HR row is read, at
				// offsets 0 to 4: number, first name, last name, level position id and budget.
				Vector<Object> queryHR = _HR.getStringFromSQL(queryString);
				_HR.closeConnection();
				if (queryHR.size() == 0) {
					// No HR record with a standard rate for the year: the member is left out
					logger.info("Can't get related HR info");
					continue;
				}
				
				// Level position id 1 maps to Junior, and any other value maps to Senior.
				if ((Integer)queryHR.elementAt(3) == 1)
					level = "Junior";
				else
					level = "Senior";
				logger.info("HR :" + queryHR);
				ArrayList<String> ratio = new ArrayList<String>();
				JObj.put("name", (String)queryHR.elementAt(1) + " " + (String)queryHR.elementAt(2) + " [" + (String)queryHR.elementAt(0) + "]");
				JObj.put("Level", level);
				JObj.put("Position", Actual_MP.elementAt(i*((_numMonth+1) * numColumn)+2));
				JObj.put("Standard", queryHR.elementAt(4));
				JObj.put("StartMonthYear", this._startMMYY );
				logger.info("StartMonthYear = " +_startMMYY);
				for (int j = 0; j <= _numMonth; j++){
				   // Month j of member i sits at the block start plus j*6 plus 5, which is the
				   // Manmonth column. With blocks of 24, member 1's month 2 is index 24+12+5=41.
				   ratio.add(Actual_MP.elementAt(i*((_numMonth+1) * numColumn)+j*numColumn+5)+"");
				}
				JObj.put("numMonth", ratio.size()+"" );
				JObj.put("ratios", ratio);
				
				
				// toString takes a snapshot now, because the same JObj has its keys overwritten by
				// the next member.
				al.add(JObj.toString());
			}
		}
		
		return al;
	}

}
