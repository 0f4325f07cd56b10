/*
 * Reads every row of the contract table and forwards it to the contract JSP; POST is handled as
 * GET. The contract attribute is a flat vector of seven values per contract, in select-column
 * order, so the page must step through it in sevens.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContractServlet extends PMSServlet {
	private static Logger logger = Logger.getLogger("ContractServlet");
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext();
		_jsp = context.getRequestDispatcher("/operation/contract.jsp");
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);	
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The boolean result of initializeParam is not checked here, so the query and forward
		// always run.
		initializeParam(req, resp);
		
		Vector<Object> contract = _sql.getStringFromSQL(
				"SELECT [Contract Number] " +
				",[Contract Type] " +
				",[Contract Name] " +
				",[Risk Level] " +
				",[Contract File] " +
				",[Audit Flag] " +
				",[Sign Flag] " +
				"FROM [PMS].[dbo].[PMS_Contract]");
		req.setAttribute("contract", contract);
		
		_jsp.forward(req, resp);
	}

}
