/*
 * Ends the session on POST and forwards to the login JSP with a logged-out message. GET is not
 * overridden, so it gets HttpServlet's default response.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The LogoutServlet will invalidate the session and forward to login page. 
 */
public class LogoutServlet extends HttpServlet {
	private RequestDispatcher _loginPage;
	private static Logger logger = Logger.getLogger("LogoutServlet");
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_loginPage = context.getRequestDispatcher("/operation/login.jsp");
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// getSession(true) makes sure a session exists for invalidate to end. The message survives
		// because it is a request attribute, not a session attribute.
		HttpSession session = req.getSession(true);
		session.invalidate();
		req.setAttribute("message", "<div><label>You have successfully logged out.</label></div>");
		_loginPage.forward(req, resp);
	}
		
}
