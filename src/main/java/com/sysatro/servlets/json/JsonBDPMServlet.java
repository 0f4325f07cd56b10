/*
 * Builds a JSON object for one project's company allocation rows, taken from the projectid request
 * parameter. doGet stores the parameter, then queryData runs the joined allocation query and
 * reloads the company and business-unit lists into instance fields. It emits one entry per
 * six-column result row, with each dropdown list reordered so the row's stored value comes first.
 * When the project has no rows, a single default entry is produced instead. The entries are
 * collected as JSON strings under the key "project".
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

public class JsonBDPMServlet extends DatabaseServlet{
	private SQLQuery _sqlHR = new SQLQuery("TEAMDATABASE","tester","PASSWORD_PLACEHOLDER");	
	private ArrayList<String> _ComList = new ArrayList<String>();
	private ArrayList<String> _BU = new ArrayList<String>();
	private static Logger logger = Logger.getLogger("JsonBGPMServlet");

	@Override
	public void init(ServletConfig config) throws ServletException {

	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The project ID is kept in a field rather than passed as an argument, because queryData
		// reads it from there.
		_projectID = req.getParameter("projectid");
		PrintWriter out = resp.getWriter();	
		out.println(queryData());	
		// queryData is called a second time here, so every query and list reload runs again just
		// to produce the log line.
		logger.info(queryData().toString());
	}

	/**
	 * Returns the items ("[item code] description") for task code Type, two columns per result row.
	 * The item whose description equals code (case-insensitive) goes first; the rest keep query order.
	 */
	private ArrayList<String> setItems(String Type, String code) {
		Vector<Object> item = _sql.getStringFromSQL("SELECT [Item Code] ,[Description]  FROM [PMS].[dbo].[PMS_BDPM_Item] WHERE [Task Code]= '"+Type.replace("'", "''")+"'");
		ArrayList<String> items = new ArrayList<String>();
		for (int i=0; i<(item.size()/2); i++) {	
			// Each match is inserted at index 0, so if several descriptions match, the last one in
			// query order ends up first.
			if(code.equalsIgnoreCase((String)item.elementAt(i*2+1)))
				items.add(0,"["+item.elementAt(i*2)+"] "+item.elementAt((i*2)+1));
			else
				items.add("["+item.elementAt(i*2)+"] "+item.elementAt((i*2)+1));
		}
		return items;
	}

	/**
	 * Reloads _ComList from scratch so that reordering from an earlier call doesn't carry over;
	 * queryData calls it before any setComDB call.
	 */
	private void createCompanyList() {
		_ComList.clear();
		Vector<Object> company = _sqlHR.getStringFromSQL("SELECT [ncom_code] FROM [TEAMDATABASE].[dbo].[HR_COMPANY]");
		for (int i=0; i<company.size(); i++) {
			_ComList.add(""+company.elementAt(i));
		}
	}

	/**
	 * Moves the first case-insensitive match to the front and keeps the rest in order, e.g. [A, B,
	 * C] with "c" gives [c, A, B], using the given spelling. It returns the shared field itself,
	 * so the next call reorders the same list. With no match the list is returned unchanged.
	 */
	private ArrayList<String> setComDB(String ComFromDB) {
		for (int i=0; i<_ComList.size(); i++) {
			if(ComFromDB.equalsIgnoreCase(_ComList.get(i))) {
				_ComList.remove(i);
				_ComList.add(0,ComFromDB);
				break;
			}
		}
		return _ComList;
	}
	
	private void createBU() {
		_BU.clear();
		Vector<Object> bu = _sqlHR.getStringFromSQL("SELECT [business_alias] FROM [TEAMDATABASE].[dbo].[HR_BUSINESS_UNIT]");
		for (int i=0; i<bu.size(); i++) {
			_BU.add(""+bu.elementAt(i));
		}
	}

	/**
	 * Same move-to-front rule as setComDB, applied to the shared _BU list that createBU loads.
	 */
	private ArrayList<String> setBUDB(String buFromDB) {
		for (int i=0; i<_BU.size(); i++) {
			if(buFromDB.equalsIgnoreCase(_BU.get(i))) {
				_BU.remove(i);
				_BU.add(0,buFromDB);
				break;
			}
		}
		return _BU;
	}

	private JSONObject queryData() {
		String queryString = "SELECT [Project ID] ,[Company ID] ,[BU Code] , [PMS].[dbo].[PMS_BG2_BDPM_Company].[Task Code] ,[Description], [Percentage] FROM [PMS].[dbo].[PMS_BG2_BDPM_Company],[PMS].[dbo].[PMS_BDPM_Item] WHERE [PMS].[dbo].[PMS_BG2_BDPM_Company].[Item Code] = [PMS].[dbo].[PMS_BDPM_Item].[Item Code] and [PMS].[dbo].[PMS_BG2_BDPM_Company].[Task Code]= [PMS].[dbo].[PMS_BDPM_Item].[Task Code] and [Project ID] ='"+String.valueOf(_projectID).replace("'", "''")+"'";
		Vector<Object> queryData = _sql.getStringFromSQL(queryString);	
		createCompanyList();
		createBU();
		
		JSONObject MainJObj = new JSONObject();
		ArrayList<String> al = new ArrayList<String>();
		
		// Columns per row are project ID, company ID, BU code, task code, description and
		// percentage, so row i starts at index i*6.
		int numColumn = 6;
		if (queryData.size()!=0) {
			for(int i=0; i<queryData.size()/numColumn; i++) {
					JSONObject JObj = new JSONObject();	
					
					//company
					JObj.put("company",setComDB((String)queryData.get(i*numColumn+1)));	
					
					//business unit
					JObj.put("bu",setBUDB((String)queryData.get(i*numColumn+2)));
					
					//type
					ArrayList<String> type = new ArrayList<String>();
					// Task code "BD" lists BD first; any other code, not only "PM", lists PM
					// first.
					if (((String)queryData.get(i*numColumn+3)).equalsIgnoreCase("BD")) {
						type.add("BD");
						type.add("PM");
					}
					else {
						type.add("PM");
						type.add("BD");
					}
					JObj.put("type",type);		
					
					//item
					JObj.put("listOfItems",setItems((String)queryData.get(i*numColumn+3),(String)queryData.get(i*numColumn+4)));
					
					//percent
					JObj.put("percent",""+Double.parseDouble(""+queryData.get(i*numColumn+5))*100);
					
					al.add(JObj.toString());
			}
		}
		else {
			// Default entry for a project with no rows: the lists stay in query order unless some
			// stored value is empty, BD comes first, BD items are listed, and the percent is "0".
			JSONObject JObj = new JSONObject();	
			
			//company
			JObj.put("company",setComDB(""));	
			
			//business unit
			JObj.put("bu",setBUDB(""));
			
			//type
			ArrayList<String> type = new ArrayList<String>();
			type.add("BD");
			type.add("PM");
			
			JObj.put("type",type);		
			
			//item
			JObj.put("listOfItems",setItems("BD",""));
			
			//percent
			JObj.put("percent","0");
			
			al.add(JObj.toString());
		}
		MainJObj.put("project",al);
		return MainJObj;
	}
}
