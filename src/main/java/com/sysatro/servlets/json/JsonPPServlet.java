/*
 * Returns a project's proposed manpower allocation for the BG1 or BG2 page as JSON under "pp".
 * queryData reads one row per allocation and looks up each employee's name, level and standard
 * rate in the HR database. It turns each row into a JSON string, and with no rows it returns a
 * single blank default row.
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

public class JsonPPServlet extends DatabaseServlet {
	
	private String _Page = "";

	private static Logger logger = Logger.getLogger("JsonPPServlet");

	/**
	 * @see Servlet#init(ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {

	}

	/**
	 * @see Servlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		_projectID = req.getParameter("projectid");
		// A missing or unrecognised pageid leaves the query unrun and yields the default row.
		_Page = req.getParameter("pageid");
		JSONObject MainJObj = new JSONObject();
		MainJObj.put(
				"pp", queryData()
		);
		// queryData runs a second time here for the log text, repeating every database query.
		logger.info("Values for AJAX PP Table: "+queryData());
		PrintWriter out = resp.getWriter(); 
		out.println(MainJObj);
		
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	private ArrayList<String> queryData(){
		Vector<Object> Propose_MP = null ;
		if(_Page!=null){
			if(_Page.equalsIgnoreCase("bg1")){
				Propose_MP = _sql.getStringFromSQL(
						"SELECT [Project ID] ,[Position] ,[Employee ID] ,[Total Manmonth],[Multiplier] ,[Charge Rate] " +
						"FROM [PMS].[dbo].[PMS_BG1_Proposed_MP_Allocation] WHERE [Project ID] = '"
						+escapeSql(_projectID)
						+"' ");
			} else if(_Page.equalsIgnoreCase("bg2")){
				Propose_MP = _sql.getStringFromSQL(
						"SELECT [Project ID] ,[Position] ,[Employee ID] ,[Total Manmonth],[Multiplier] ,[Charge Rate] " +
						"FROM [PMS].[dbo].[PMS_BG2_Proposed_MP_Allocation] WHERE [Project ID] = '"
						+escapeSql(_projectID)
						+"' ");
			}
		}
		ArrayList<String> al = new ArrayList<String>();
		JSONObject JObj = new JSONObject();
		// Six columns per row: project, position, employee ID, total manmonth, multiplier and
		// charge rate, at offsets 0 to 5.
		int numColumn = 6;
		if(Propose_MP != null && Propose_MP.size()!=0){
			logger.info("Proposed MP Size: "+Propose_MP.size());
			logger.info("JsonPPServlet ["+_projectID+"]: "+Propose_MP);
			// With 12 values there are 2 rows, and row 1's employee ID is at 1*6+2 = 8.
			for(int i = 0; i < (Propose_MP.size()/numColumn); i++){
				JObj = new JSONObject();
				logger.info("Emp No.: "+Propose_MP.elementAt(i*numColumn+2));
				// One HR connection per row, closed before the result is read.
				SQLQuery _HR = new  SQLQuery("TEAMDATABASE", "tester", "<password>");
				String queryString = "SELECT p.[emp_no], p.[firstname_en], p.[lastname_en],  pos.[level_position_id], s.[budget]" +
						" FROM [TEAMDATABASE].[dbo].[HR_PERSON] p, [TEAMDATABASE].[dbo].[HR_POSITION] pos, [TEAMDATABASE].[dbo].[ST_STANDARDRATE_EMP] s" +
						" WHERE p.[emp_no] = '"+escapeSql(Propose_MP.elementAt(i*numColumn+2)+"")+"'" +
						" AND p.[emp_id] = pos.[emp_id] " +
						" AND p.[emp_id] = s.[emp_id] " +
						" AND s.[year] = '2011'";
				Vector<Object> queryHR = _HR.getStringFromSQL(queryString);
				_HR.closeConnection();
				String level="";
				Double stdRate = 0.0;
				String nameAndEmpNo = "";
				// Missing HR data still sends the row, with empty name and level and a standard
				// rate of 0.0.
				if(queryHR == null || queryHR.size() == 0){
					logger.info("Can't get related HR info");
				} else {
					if ((Integer)queryHR.elementAt(3) == 1){
						level= "Junior";
					} else {	
						level= "Senior";
					}
					stdRate = (Double)queryHR.elementAt(4);
					// Gives "First Last [empNo]" from the first HR row.
					nameAndEmpNo = (String)queryHR.elementAt(1) +" "+(String)queryHR.elementAt(2)+" ["+(String)queryHR.elementAt(0)+"]";
				}
				JObj.put("position",Propose_MP.elementAt(i*numColumn+1));
				JObj.put("nameAndEmpNo", nameAndEmpNo);
				JObj.put("level", level);
				JObj.put("mm",Propose_MP.elementAt(i*numColumn+3)+"" );//Manmonth
				JObj.put("standard",stdRate);
				// mp takes the Multiplier column.
				JObj.put("mp", Propose_MP.elementAt(i*numColumn+4)+"");
				JObj.put("chargeRate", Propose_MP.elementAt(i*numColumn+5)+"");
				al.add(JObj.toString());
			}
		} else {
			// Default row when nothing is found: zero manmonth, standard and charge rate, with
			// multiplier 1.
			JObj = new JSONObject();
			JObj.put("position","");
			JObj.put("nameAndEmpNo", "");
			JObj.put("level", "");
			JObj.put("mm",0+"" );
			JObj.put("standard",0+"");
			JObj.put("mp", 1+"");
			JObj.put("chargeRate",0+"");
			al.add(JObj.toString());
		}
		return al;
	}

}
