/*
 * Base class for the JSON servlets. It holds a request's project id and the project's date range
 * in instance fields, alongside a query helper and a database handle created once per servlet
 * instance. A subclass sets _projectID and then calls calProjectDate. That call fills in the start
 * and end year and month, the month count and the MM/yyyy start string. The subclass then runs its
 * own queries through _sql.
 */
package com.sysatro.servlets.json;

import com.sysatro.database.Database;
import com.sysatro.database.SQLQuery;
import com.sysatro.util.DateUtil;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseServlet extends HttpServlet{

	protected SQLQuery _sql = new SQLQuery ("PMS", "tester" , "DB_PASSWORD");
	protected Database _db = new Database ("PMS", "tester" , "DB_PASSWORD");
	
	/**
	 * The subclass sets this from the request before calProjectDate reads it.
	 */
	protected String _projectID = "";
	protected String _StartMonth = "";
	protected String _EndMonth = ""; 
	protected String _StartYear = "";
	/**
	 * Filled in by calProjectDate. Subclasses loop from 0 through it inclusive, so they cover
	 * _numMonth plus one months.
	 */
	protected int _numMonth = 0;
	protected String _EndYear = "";
	protected String _startMMYY;
	protected SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	
	private static Logger logger = Logger.getLogger("DatabaseServlet");
	
	@Override
	public void init(ServletConfig config) throws ServletException {
	}
	
	// A request's project, dates and lists live in the fields of this servlet, so it serves one request at a time
	@Override
	protected synchronized void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		super.service(req, resp);
	}

	/**
	 * Empty here; subclasses override it to write the response.
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		 
	}
	
	protected void calProjectDate(){
		
		// Single quotes are doubled so the id stays inside the quoted literal below.
		String projectId = _projectID == null ? null : _projectID.replace("'", "''");
		String queryString = "SELECT [Project ID] " +
						     ",[Actual Start Date] " +
						     ",[Actual End Date] "  + 
						     "FROM [PMS].[dbo].[PMS_Project] " +
						     "WHERE [Project ID] = " + "'" + projectId + "'";
		
		Database db = new Database("PMS", "tester", "DB_PASSWORD");
		ResultSet rs = db.query(queryString);
		java.util.Date startDate;
		java.util.Date endDate;
		Calendar calendar = Calendar.getInstance();
		// Both dates default to now, and the no-row branch uses those values.
		startDate = calendar.getTime();
		endDate = calendar.getTime();
		try {
		    if (rs.next()){
		        startDate = rs.getDate(2);
		        endDate = rs.getDate(3);
		        calendar.setTime(startDate);
		        _StartYear = calendar.get(Calendar.YEAR) + "";
		        // Calendar months are zero-based, so January is stored as "0".
		        _StartMonth = calendar.get(Calendar.MONTH) + ""; 
		        calendar.setTime(endDate);
		        _EndYear = calendar.get(Calendar.YEAR) + "";
		        _EndMonth = calendar.get(Calendar.MONTH) + "";
		        _numMonth = (int)DateUtil.monthDifference(startDate, endDate) + 2;
		    }else{
		        _StartYear = calendar.get(Calendar.YEAR) + "";
                _StartMonth = calendar.get(Calendar.MONTH) + ""; 
                _EndYear = calendar.get(Calendar.YEAR) + "";
                _EndMonth = calendar.get(Calendar.MONTH) + "";
                // With no matching project, start and end are the same instant, so the count is
                // monthDifference of equal dates plus two.
                _numMonth = (int)DateUtil.monthDifference(startDate, endDate) + 2;
		    }
		    SimpleDateFormat myFormat = new SimpleDateFormat("MM/yyyy");
		    // MM/yyyy keeps the one-based month. A March start gives the text 03, a slash and the
		    // year, while _StartMonth holds "2".
		    this._startMMYY = myFormat.format(startDate);
		    logger.info("Project ID: " + _projectID);
            logger.info("Start Date: " + _dateFormat.format(startDate));
	        logger.info("End Date: " + _dateFormat.format(endDate));
	        logger.info("Number of months: " + _numMonth);
		} catch (SQLException e) {
		    e.printStackTrace();
		}
		db.closeConnection();
		
	}

}
