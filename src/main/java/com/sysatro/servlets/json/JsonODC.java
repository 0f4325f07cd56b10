/*
 * Returns a project's other direct cost lines as JSON for the budget page chosen by pageid, one
 * object per task code with its monthly amounts. doGet fills _Items, calls calProjectDate, then
 * queryData. queryData reads the BG1 or BG2 view and reorders _Items through setselectItems so
 * each line's own task label comes first.
 */
package com.sysatro.servlets.json;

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

public class JsonODC extends DatabaseServlet {
	
	private ArrayList <String> _Items;
	private String _Page = "";

	private static Logger logger = Logger.getLogger("JsonODC");

	/**
	 * Servlet implementation class JsonODC
	 */
	public JsonODC() {
		super();
	}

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
		// _Page is read by queryData; only "bg1" and "bg2", in any letter case, pick a query.
		_Page = req.getParameter("pageid");
		queryItems();
		calProjectDate();
		JSONObject MainJObj = new JSONObject();
		MainJObj.put(
				"ListItem", queryData()
		);
		// queryData runs again here for the log text, repeating the query and reordering _Items a
		// second time after the response object was built.
		logger.info("Values for ODC Tale: "+queryData());
		PrintWriter out = resp.getWriter(); 
		out.println(MainJObj);

	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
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
		} else {
			logger.info("JsonODC: No Task found");
		}
	}
	
	/**
	 * Removes the first label equal to selected and reinserts it at index 0; an absent label is
	 * added there, so the list grows by one.
	 */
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
	
	private ArrayList<String> queryData(){
		Vector<Object> ODC = null;
		String odcQuery = "";
		// For any other page value the query string stays empty.
		if(_Page.equalsIgnoreCase("bg1")){
			odcQuery = 
					"SELECT [Task Code] ," +
					"[Description] ," +
					"[Project ID], " +
					"[MONTH Year] ," +
					"[ODC Amount] " +
					"FROM PMSV_BG1_ODC " +
					"WHERE [Project ID] = '"+escapeSql(_projectID)+"' ORDER by [Task Code], [MONTH Year]";
		} else if( _Page.equalsIgnoreCase("bg2")){
			odcQuery = 
				"SELECT [Task Code] ," +
				"[Description] ," +
				"[Project ID], " +
				"[MONTH Year] ," +
				"[ODC Amount] " +
				"FROM PMSV_BG2_ODC " +
				"WHERE [Project ID] = '"+escapeSql(_projectID)+"' ORDER by [Task Code], [MONTH Year]";
		}
		
		ODC = _sql.getStringFromSQL(odcQuery);
		JSONObject JObj = new JSONObject();
		ArrayList<String>al = new ArrayList<String>();
		int numColumn = 5;
		if(ODC != null&& ODC.size()!=0) {
			logger.info("ODC Result: "+ODC);
			logger.info("ODC Size: "+ODC.size());
			logger.info("# of ODCs "+(ODC.size()/((_numMonth+1)*numColumn)));
			// Each task code must fill _numMonth+1 month rows of 5 values: with _numMonth 11, each
			// line spans 60 values, and 120 values give 2 lines.
			for(int i = 0; i < (ODC.size()/((_numMonth+1)*numColumn)); i++){
				
				ArrayList<String> Cost = new ArrayList<String>();
				ArrayList<String> items = new ArrayList<String>();
				// The label "[code] description" comes from columns 0 and 1 of the line's first
				// row and matches the format queryItems builds.
				items = setselectItems(("["+(String)ODC.elementAt(i*(_numMonth+1)*numColumn+0))+"] "+(String)ODC.elementAt(i*(_numMonth+1)*numColumn+1));
				for(int j=0; j < (_numMonth+1); j++){
					// ODC Amount is column 4 of each month row; numMonth below is the count of
					// these amounts.
					Cost.add(ODC.elementAt(i*(_numMonth+1)*numColumn+(j*numColumn+4))+"");
				}
				JObj.put("items",items);
				JObj.put("StartMonthYear",_startMMYY );
				JObj.put("numMonth",Cost.size()+"");
				JObj.put("Cost", Cost);
				al.add(JObj.toString());
			}
		} else {
			logger.info("[JsonODC]: No ODC entered");
			// No ODC rows: one line with all task labels in their current order and _numMonth+1
			// zero costs.
			ArrayList<String> Cost = new ArrayList<String>();
			for(int j=0; j < (_numMonth+1); j++){
				Cost.add("0");
			}
			JObj.put("items",_Items);
			JObj.put("StartMonthYear",_startMMYY );
			JObj.put("numMonth",Cost.size()+"");
			JObj.put("Cost",Cost);
			al.add(JObj.toString());
		}
		return al;
	}
	

}
