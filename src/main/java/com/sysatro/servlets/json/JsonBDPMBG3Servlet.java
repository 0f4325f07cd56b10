/*
 * Serves /jsonbdpmbg3. For the projectid parameter, it joins the project's company allocation rows
 * with their item descriptions. It prints a JSON object whose project key lists one JSON string
 * per row. Each string holds the company, the BU, a two-entry type list, an item label and a
 * percentage. The project id field and the query helper are inherited from PMSServlet.
 */
package com.sysatro.servlets.json;

import com.sysatro.servlets.PMSServlet;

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

@WebServlet(urlPatterns = "/jsonbdpmbg3")
public class JsonBDPMBG3Servlet extends PMSServlet {
	
	private Logger logger = Logger.getLogger("JsonBDPMBG3Servlet");


    public JsonBDPMBG3Servlet() {
        super();
    }
    
	@Override
	public void init(ServletConfig config) throws ServletException {
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		_projectID = req.getParameter("projectid");
		
		PrintWriter out = resp.getWriter();
		out.println(queryData());
		
		logger.info("Query Data: " + queryData());

	}
	
	private JSONObject queryData(){
		
		// Single quotes are doubled so the id stays inside the quoted literal.
		String projectId = _projectID == null ? null : _projectID.replace("'", "''");
		// select data from sql
		Vector<Object> queryData = _sql.getStringFromSQL("SELECT [Project ID] " +
				 ",[Company ID] " +
				  ",[BU Code] " +
				  ",[PMS].[dbo].[PMS_BG2_BDPM_Company].[Task Code] " +
				 ",[Description] " +
				 ",[Percentage]" +
				 ",[PMS].[dbo].[PMS_BDPM_Item].[Item Code]" +
				 " FROM [PMS].[dbo].[PMS_BG2_BDPM_Company],[PMS].[dbo].[PMS_BDPM_Item]" +
				 " WHERE [PMS].[dbo].[PMS_BG2_BDPM_Company].[Item Code] = [PMS].[dbo].[PMS_BDPM_Item].[Item Code] and " +
				 "[PMS].[dbo].[PMS_BG2_BDPM_Company].[Task Code]= [PMS].[dbo].[PMS_BDPM_Item].[Task Code] and " +
				 "[Project ID] =" + "'" + projectId + "'" );
		JSONObject MainJObj = new JSONObject();
		ArrayList<String> al = new ArrayList<String>();
		
		// Rows come back flat, seven values per row in select order; index 0, the project id, is
		// never read.
		int numColumn = 7;
		if (queryData.size() != 0){
			int i = 0;
			while (i < queryData.size()/numColumn){
				JSONObject JObj = new JSONObject();
				JObj.put("company", (String)queryData.get(i*numColumn+1));
				JObj.put("bu", (String)queryData.get(i*numColumn+2));
				ArrayList<String> type = new ArrayList<String>();
				// The row's task code sets the order: BD puts BD first and anything else puts PM
				// first, so the first entry is the row's own type.
				if (((String)queryData.get(i*numColumn+3)).equalsIgnoreCase("BD")){
					type.add("BD");
					type.add("PM");
				}else{
					type.add("PM");
					type.add("BD");
				}
				JObj.put("type", type);
				// The label is the item code in brackets followed by the description.
				JObj.put("listOfItems", "[" + (String)queryData.get(i*numColumn+6) + "] " + (String)queryData.get(i*numColumn+4));
				// The stored fraction is scaled to a percent and kept as text, so 0.5 becomes
				// "50.0".
				JObj.put("percent", (Double.parseDouble(queryData.get(i*numColumn+5) + "")*100) + "");
				al.add(JObj.toString());
				i++;
			}
		}else{
			// With no rows, one blank entry with BD first and percent "0" is returned, so the list
			// is never empty.
			JSONObject JObj = new JSONObject();
			JObj.put("company", "");
			JObj.put("bu", "");
			ArrayList<String> type = new ArrayList<String>();

			type.add("BD");
			type.add("PM");

			JObj.put("type", type);
			JObj.put("listOfItems", "");
			JObj.put("percent", "0");
			
			al.add(JObj.toString());
		}
		
		MainJObj.put("project", al);
		return MainJObj;
		
	}

}
