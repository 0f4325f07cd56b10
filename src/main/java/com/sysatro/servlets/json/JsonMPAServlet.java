/*
 * Builds the JSON for a project's month-by-month plan. Each task row becomes an object with its
 * weight, month columns, staff members with monthly manmonth ratios, and other direct cost lines.
 * doGet stores the project ID and calls calProjectDate, queryItems and taskGroupfromDB in turn.
 * taskGroupfromDB calls manpowerPerTask and odcPerTask for each task ID. Every query result is
 * read as one flat vector, row after row, so each value is indexed as row times column count plus
 * column. Month loops run _numMonth+1 times from _startMMYY, and the ODC item lists come from the
 * _Items list that queryItems fills.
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
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * Servlet implementation class JsonMPAServlet
 */
@WebServlet(urlPatterns={"/jsonmpa"})
public class JsonMPAServlet extends DatabaseServlet {
	
	// Every task-code label as "[code] description", rebuilt by queryItems on each request and
	// reordered in place by setselectItems.
	private ArrayList <String> _Items;

	private static Logger logger = Logger.getLogger("JsonMPAServlet");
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
		// The order matters: calProjectDate runs before anything reads _startMMYY or _numMonth,
		// and queryItems must fill _Items before odcPerTask hands it out or reorders it.
		_projectID = req.getParameter("projectid");
		calProjectDate();
		queryItems();
		JSONObject MainJObj = new JSONObject();
		MainJObj.put(
				"project", taskGroupfromDB()
		);
		PrintWriter out = resp.getWriter(); 
		out.println(MainJObj);

	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	private ArrayList<String> taskGroupfromDB(){
		// Five columns per task row; only the task ID (0), task group (2) and WT (3) are read
		// below.
		Vector<Object> task = _sql.getStringFromSQL("SELECT [Project Task ID] ,[Project ID] ,[Task Group]  ,[WT] ,[Percent Complete] FROM [PMS].[dbo].[PMS_BG3_Task] WHERE [Project ID] = '"+escapeSql(_projectID)+"'");
		ArrayList <String> projects = new ArrayList <String>();
		int numcolumn = 5;
		if(task.size() !=0){
			// Whole rows only: with 10 values there are 10/5 = 2 tasks, and task 1's group name
			// sits at 1*5+2 = 7.
			for(int i = 0; i < (task.size()/numcolumn); i++){
				JSONObject JObj = new JSONObject();
				JObj.put("TaskName", task.elementAt(i*numcolumn+2));
				// WT is scaled by 100 and sent as text, so a stored 0.25 becomes "25.0"; a
				// non-numeric value throws NumberFormatException.
				JObj.put("WT", (Double.parseDouble(task.elementAt(i*numcolumn+3)+"")*100)+"");
				JObj.put("StartMonthYear",_startMMYY);
				JObj.put("numMonth",_numMonth);
				// To Dynamic the number of columns
				ArrayList<String> complete = new ArrayList<String>();
				// Holds the month indexes "0" up to _numMonth, one per month column; for example,
				// _numMonth 2 gives ["0","1","2"].
				for(int j=0; j<(_numMonth+1); j++){
					complete.add(j+"");
				}
				JObj.put("complete", complete); 
				// The task ID in column 0 must parse as an int; it keys both the manpower and the
				// ODC lookups.
				JObj.put("Member", manpowerPerTask(Integer.parseInt(task.elementAt(i*numcolumn+0)+"")));
				JObj.put("ODC", odcPerTask(Integer.parseInt(task.elementAt(i*numcolumn+0)+"")));
				projects.add(JObj.toString());
			}
		
		} else {
			// With no tasks, one blank task is still sent, and task ID 0 sends the member and ODC
			// lookups to their own placeholders unless rows exist under that ID.
			JSONObject JObj = new JSONObject();
			JObj.put("TaskName", "");
			JObj.put("WT", "");
			JObj.put("StartMonthYear",_startMMYY);
			JObj.put("numMonth",_numMonth+1);
			// To Dynamic the number of columns
			ArrayList<String> complete = new ArrayList<String>();
			for(int j=0; j<(_numMonth+1); j++){
				complete.add(j+"");
			}
			JObj.put("complete", complete); 
			JObj.put("Member", manpowerPerTask(0));
			JObj.put("ODC", odcPerTask(0));
			projects.add(JObj.toString());
		}
		return projects;
	}
	
	// Members of one task, each as a JSON string with name, level, position, standard rate and one
	// manmonth ratio per month.
	private ArrayList<String> manpowerPerTask(int taskID){
		Vector<Object> Actual_MP = null;
		String queryString = "SELECT [Project Task ID] ,[Employee ID] ,[Month Year] ,[Manmonth], [Position] FROM [PMS].[dbo].[PMS_BG3_Manpower] WHERE [Project Task ID] = "+taskID+" ORDER by  [Project Task ID] , [Employee ID], [Month Year]";
		Actual_MP = _sql.getStringFromSQL(queryString);
		JSONObject JObj = new JSONObject();
		ArrayList<String>al = new ArrayList<String>();
		int numColumn = 5;
		if(Actual_MP != null && Actual_MP.size()!=0){
			// Rows come ordered by employee and month, and each employee is taken to fill exactly
			// _numMonth+1 rows of 5 values. With _numMonth 2, one employee spans 15 values, 30
			// values give 2 employees, and employee 1's ID is at 1*15+1 = 16.
			for(int i = 0; i < (Actual_MP.size()/((_numMonth+1)*numColumn)); i++){
				// A separate HR connection is opened for each employee and closed right after its
				// query returns, before the result is read.
				SQLQuery _HR = new  SQLQuery("TEAMDATABASE", "tester", "<password>");
				queryString = "SELECT p.[emp_no], p.[firstname_en], p.[lastname_en],  pos.[level_position_id], s.[budget]" +
						" FROM [TEAMDATABASE].[dbo].[HR_PERSON] p, [TEAMDATABASE].[dbo].[HR_POSITION] pos, [TEAMDATABASE].[dbo].[ST_STANDARDRATE_EMP] s " +
						" WHERE [emp_no] = '"+escapeSql((String)Actual_MP.elementAt(i*(_numMonth+1)*numColumn+1))+"'" +
						" AND p.[emp_id] = pos.[emp_id] " +
						" AND p.[emp_id] = s.[emp_id] " +
						" AND s.[year] = '2011'";
				String level="";
				Vector<Object> queryHR = _HR.getStringFromSQL(queryString);
				_HR.closeConnection();
				if (queryHR.size() == 0) {
					// No HR record with a standard rate for the year: the member is left out
					logger.info("Can't get related HR info");
					continue;
				}
				// Only the first HR row is read; level_position_id 1 maps to Junior and any other
				// value to Senior.
				if ((Integer)queryHR.elementAt(3) == 1){
					level= "Junior";
				} else {
					level= "Senior";
				}
				logger.info("HR :"+queryHR);
				ArrayList<String> ratio = new ArrayList<String>();
				JObj.put("name", (String)queryHR.elementAt(1) +" "+(String)queryHR.elementAt(2));
				JObj.put("Id", (String)queryHR.elementAt(0));
				JObj.put("Level", level);
				JObj.put("Position", Actual_MP.elementAt(i*((_numMonth+1)*numColumn)+4));
				JObj.put("Standard", queryHR.elementAt(4));
				JObj.put("StartMonthYear", _startMMYY);
				
				// To Dynamic the number of columns
				for(int j=0; j<(_numMonth+1); j++){
					// Month j's manmonth is column 3 of the employee's j-th row; for employee 1
					// with _numMonth 2, month 1 is at 15+5+3 = 23.
					ratio.add(Actual_MP.elementAt(i*(_numMonth+1)*numColumn+j*numColumn+3)+"");
				}
				JObj.put("numMonth", ratio.size()+"");
				JObj.put("ratios", ratio);
				// JObj is shared across passes, but toString captures it now and every key is put
				// again on the next pass.
				al.add(JObj.toString());
			}
		} else {
			// No manpower rows: one blank member with _numMonth+1 zero ratios, without Level,
			// StartMonthYear or numMonth keys.
			ArrayList<String>ratio = new ArrayList<String>();
			JObj.put("name", "");
			JObj.put("Position", "");
			JObj.put("Id", "");
			JObj.put("Standard", "");
			// To Dynamic the number of columns
			for(int j=0; j<(_numMonth+1); j++){
				ratio.add("0");
			}
			JObj.put("ratios", ratio);
			al.add(JObj.toString());
		}
		return al;
	}
	
	// Other direct costs of one task, joined to PMS_Task for the task code, one object per cost
	// item with its item list and monthly costs.
	private ArrayList<String> odcPerTask(int taskID){
		Vector<Object> ODC = null;
		String queryString = 
				"SELECT [Project Task ID] ,[PMS].[dbo].[PMS_Task].[Task Code] ,[Month Year] ,[Amount],[Description]  FROM [PMS].[dbo].[PMS_BG3_ODC], [PMS].[dbo].[PMS_Task] " +
				"WHERE [PMS].[dbo].[PMS_Task].[Task Code]= [PMS].[dbo].[PMS_BG3_ODC].[Task Code] " +
				"AND [Project Task ID] = "+taskID+" ORDER by [Task Code],[Month Year]";
		ODC = _sql.getStringFromSQL(queryString);
		JSONObject JObj = new JSONObject();
		ArrayList<String>al = new ArrayList<String>();
		int numColumn = 5;
		if(ODC != null && ODC.size()!=0){
			// As in manpowerPerTask, each cost item must span _numMonth+1 month rows of 5 values;
			// its label "[code] description" comes from columns 1 and 4 of its first row.
			for(int i = 0; i < (ODC.size()/((_numMonth+1)*numColumn)); i++){
				ArrayList<String> cost = new ArrayList<String>();
				ArrayList<String> items = new ArrayList<String>();
				// setselectItems returns the shared _Items list itself, reordered so this item is
				// first, and that same list object is passed to put for each item.
				items = setselectItems(("["+(String)ODC.elementAt(i*(_numMonth+1)*numColumn+1))+"] "+(String)ODC.elementAt(i*(_numMonth+1)*numColumn+4));
				for(int j=0; j < (_numMonth+1); j++){
					// The amount is column 3 of each month row.
					cost.add(ODC.elementAt(i*(_numMonth+1)*numColumn+(j*numColumn+3))+"");
				}
				JObj.put("Item", items);
				JObj.put("Cost", cost);
				al.add(JObj.toString());
			}
		} else {
			ArrayList<String> cost = new ArrayList<String>();
			for(int j=0; j < (_numMonth+1); j++){
				cost.add("0");
			}
			// With no cost rows, _Items is sent in its queried order with _numMonth+1 zero costs.
			JObj.put("Item", _Items);
			JObj.put("Cost", cost);
			al.add(JObj.toString());
		}
		return al;
	}
	
	// Two columns per row, so row i's code and description are at i*2 and i*2+1; the label format
	// matches the one built in odcPerTask, so setselectItems can find it.
	private void queryItems(){
		_Items = new ArrayList<String>();
		Vector<Object> ODC = _sql.getStringFromSQL(
				"SELECT [Task Code] ," +
				"[Description] " +
				"FROM [PMS].[dbo].[PMS_Task]");
		if(ODC.size() != 0){// Query data is not empty
			for(int i = 0 ; i < (ODC.size()/2); i++){// Get data
				_Items.add(
						"["+(String)ODC.get(i*2+0)+"] "+(String)ODC.get(i*2+1)
				);// Fill into _Items
		
			}// for Loop of ODC
		}
	}
	
	// Moves the first entry equal to selected to the front, or adds selected at the front when
	// absent: [A, B, C] with C gives [C, A, B], and with D gives [D, A, B, C].
	private ArrayList<String> setselectItems(String selected){
		for(int i=0; i<_Items.size(); i++){
			if(_Items.get(i).equals(selected)){
				_Items.remove(i);
				break;
			}
		}
		_Items.add(0, selected);
		return _Items;
	}

}
