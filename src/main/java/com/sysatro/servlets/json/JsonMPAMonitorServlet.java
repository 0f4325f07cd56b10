/*
 * Serves a fixed monitoring payload at /jsonmpamonitor without any database query. doGet builds
 * one task object holding a schedule, completion lists, two identical member entries and two
 * identical other-cost entries. It then sends two copies of that object as JSON strings under
 * "project" and logs the result. The item dropdown comes from queryItems followed by
 * setselectItems, which must run in that order because setselectItems edits the list that
 * queryItems has just rebuilt.
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

@WebServlet(
		urlPatterns = { "/jsonmpamonitor" }
		)
public class JsonMPAMonitorServlet  extends DatabaseServlet {
	private ArrayList<String> _Items;
	private Logger logger = Logger.getLogger("JsonMPAMonitorServlet");

	@Override
	public void init(ServletConfig config) throws ServletException {
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		JSONObject MainJObj = new JSONObject();

		JSONObject JObj = new JSONObject();	
		JObj.put("taskName","EIA");
		JObj.put("WT","40");
		JObj.put("startMonthYear","09/2011");
		JObj.put("numMonth","9");
		ArrayList<String> complete = new ArrayList<String>();
		// The completion list has nine entries, seven "5" followed by "6" and "7", as many as
		// numMonth; the same list is used for all three completion keys.
		for(int i=0; i<7; i++)
			complete.add("5");
		complete.add("6");
		complete.add("7");
		JObj.put("completeBg3",complete);
		JObj.put("completeLast",complete);		
		JObj.put("completeCurrent",complete);

		ArrayList<String> member = new ArrayList<String>();
		JSONObject JMember = new JSONObject();
		JMember.put("name","Alex");
		JMember.put("position","Employee");
		JMember.put("id","ENG1234");
		JMember.put("standard","65000");
		JMember.put("approve",false);
		ArrayList<String> ratio = new ArrayList<String>();
		// Nine ratios of "0.5", the same count as numMonth, shared by all three ratio keys.
		for(int i=0; i<9; i++)
			ratio.add("0.5");
		JMember.put("ratioBg3",ratio);
		JMember.put("ratioLast",ratio);
		JMember.put("ratioCurrent",ratio);
		// The member object is serialized twice, giving two identical member strings.
		member.add(JMember.toString());
		member.add(JMember.toString());
		JObj.put("Member",member);

		ArrayList<String> ODC = new ArrayList<String>();
		JSONObject JODC = new JSONObject();
		queryItems();
		JODC.put("item",setselectItems("item2"));
		ArrayList<String> cost = new ArrayList<String>();
		for(int i=0; i<9; i++)
			cost.add("5000");
		JODC.put("costBg3",cost);
		JODC.put("costLast",cost);
		JODC.put("costCurrent",cost);
		ODC.add(JODC.toString());
		ODC.add(JODC.toString());
		JObj.put("ODC",ODC);

		ArrayList<String> projects = new ArrayList<String>();		
		projects.add(JObj.toString());
		//second project (copy)
		projects.add(JObj.toString());
		MainJObj.put("project",projects);
		PrintWriter out = resp.getWriter();	
		out.println(MainJObj);
		logger.info("Query data: "+MainJObj);
	}

	// Replaces _Items with a new five-entry list on each call, so reordering from an earlier
	// request doesn't persist.
	private void queryItems(){
		_Items = new ArrayList<String>();
		_Items.add("item1");
		_Items.add("item2");
		_Items.add("item3");
		_Items.add("item4");
		_Items.add("item5"); 
	}

	// Removes the first exact, case-sensitive match and then inserts selected at the front, e.g.
	// "item2" gives [item2, item1, item3, item4, item5]. With no match nothing is removed, so the
	// list grows by one.
	private ArrayList<String> setselectItems(String selected){
		for (int i=0; i<_Items.size(); i++) {	
			if(_Items.get(i).equals(selected)) {
				_Items.remove(i);
				break;	
			}			
		}			
		_Items.add(0,selected);
		return _Items;
	}
}
