/*
 * Serves the second P0 page of a project. GET checks the request with initializeParam, stores an
 * updater value and an HTML block of the project's discussion-board comments as request
 * attributes, and forwards to the p0_2 JSP. POST goes straight to P0Servlet's doPost.
 */
package com.sysatro.servlets.potential;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class P02Servlet extends P0Servlet {
	private static Logger logger = java.util.logging.Logger.getLogger("P02Servlet");

	public void init(ServletConfig config) throws ServletException{
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/potential/p0_2.jsp"); 
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		if(!initializeParam(req, resp)) return;
		String empName = "";
		
		req.setAttribute("updater", getUpdater(empName));
		req.setAttribute("comments", getComments());			
		_jsp.forward(req, resp);
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		super.doPost(req, resp);
	}	
	
	private String getComments(){
		String queryString = 
				"SELECT * FROM [PMS_Discussion_Board] WHERE [Project ID] = ?";		
		// The project ID is bound as a parameter; with no rows the method returns an empty string.
		Vector<Object> comments = _sql.getStringFromSQL(queryString, _projectID);
		String tag = "";
		if(comments.size()!=0){
			String hdcolor = "style=\"background-color:#090";
			String bdcolor = "style=\"background-color:#D7FFAA";
			String ftcolor = "style=\"background-color:#0F3";
			String message = "";
			String commenter = "";
			 
			
			// each comment takes five fields in the result
			int numcomments = comments.size()/5;
			
			int numlikes = 0;
			// Comment i's fields start at index i*5, so for i = 1 the message is element 7 and the
			// poster element 8; the heading counts from Comment 0.
			for(int i=0;i<numcomments;i++){
				if(i%2==1){
					hdcolor = "";
					bdcolor = "";
					ftcolor = "";
				}
				// a row holds Post ID, Project ID, Message, Posted by and Posted Date
				message = escapeHtml((String) comments.elementAt(i * 5 + 2));
				commenter = escapeHtml((String) comments.elementAt(i * 5 + 3));
				tag += "<div class=\"comment_box\"><div class=\"head_comment_box\" " +
				hdcolor+"\">Comment "+i+"</div>" +
				"<div class=\"body_comment_box\" "+bdcolor+"\"><p>"
						+message+"</p></div>"+"<div class=\"foot_comment_box\" "+ftcolor+"\">"
						+commenter+
						"<img src=\"img/like.jpg\" width=\"20\" height=\"21\" " +
						"style=\"margin-left:140px\" \\><label> Like ("
						+numlikes+") </label></div></div>"+"<br/>";
			}
			
		}
		
		return tag;
	}
}
