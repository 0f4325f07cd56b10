/*
 * Builds and serves a project's scope page. Both handlers call initializeParam first and stop when
 * it returns false, and every project query then filters on _projectID. GET reads the scope text
 * and renders the sector dropdown, scope documents, related projects, components and SK rows as
 * HTML fragments stored in request attributes, then forwards to the dispatcher set in init. POST
 * stores the base name of an attached document as a new scope-document row, re-renders only the
 * document list and forwards to the same page.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScopeSKComponentServlet extends PMSServlet {

	/**
	 * getComponent logs its SQL text through this logger, with the ? placeholder in place of the
	 * project ID.
	 */
	private static Logger logger = Logger.getLogger("ScopeSKComponentServlet");

	/**
	 * Sets the dispatcher that both doGet and doPost forward to; it runs once for the servlet
	 * instance, before any request.
	 */
	public void init(ServletConfig config) throws ServletException {
		ServletContext context = config.getServletContext(); 
		_jsp =    context.getRequestDispatcher("/operation/scope_SK_component.jsp");   
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if (!initializeParam(req, resp)) return;
		String fileName = getValidString(req, "attachedDocument");
		
		// Strips the directory and the last extension: for "uploads/specs/plan.v2.pdf" the slash
		// is at 13 and the dot at 21, so the name is "plan.v2".
		int pos_dot = fileName.lastIndexOf(".");
		int pos_slash = fileName.lastIndexOf("/");
		// A dot that sits before the last slash, as in "dir.x/readme", belongs to a folder, so the
		// name runs to the end and becomes "readme". With no slash, pos_slash is -1 and the name
		// starts at index 0.
		String docname = fileName.substring(pos_slash+1, pos_dot > pos_slash ? pos_dot : fileName.length());
		
		// Insert statement for the document record
		StringBuilder sqlBuilder = new StringBuilder("");
		sqlBuilder.append("INSERT INTO ");
		sqlBuilder.append("[PMS].[dbo].[PMS_Scope_Document] ");
		sqlBuilder.append(" ([Project ID], [Document Location] ) VALUES ( ?, ? )");
		
		String queryString = sqlBuilder.toString();
		// An empty base name, for example from "a/", inserts nothing, but the page is still
		// rendered.
		if (docname.length() > 0) _sql.updateDB(queryString, _projectID, docname);
		
		// The list is queried again after the insert so that the new document appears in it.
		req.setAttribute("FileList", getDocuments());
		
		_jsp.forward(req, resp);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if ( initializeParam(req, resp) ) {
			StringBuilder sqlBuilder = new StringBuilder("");
			sqlBuilder.append("SELECT [Project ID], [Scope]  FROM [PMS].[dbo].[PMS_Scope] WHERE [Project ID] = ? ");
			
			String queryString = sqlBuilder.toString();
			// The result is one flat vector of column values, so index 0 holds the first row's
			// Project ID and index 1 holds its Scope.
			Vector<Object> scope = _sql.getStringFromSQL(queryString, _projectID);
			// With no scope row, the attribute is left unset rather than set to an empty string.
			if(scope.size() > 0){
				req.setAttribute("scope", scope.elementAt(1));
			}
			req.setAttribute("sector", getPMSSector());
			req.setAttribute("fine", getFine());
			req.setAttribute("FileList", getDocuments());
			req.setAttribute("relateP", getRelatedProjects());
			req.setAttribute("components", getComponent());
			
			req.setAttribute("knowledge", getKnowledge());
			
			req.setAttribute("qmsManuals", "");
			req.setAttribute("managementManuals", "");
			req.setAttribute("technicalManuals", "");
			req.setAttribute("adminManuals", "");
			req.setAttribute("opManuals", "");
			
			_jsp.forward(req, resp);
		}
	}
	/**
	 * Renders one table row per PMS_SK record, taking six values from the flat result for each
	 * record, and integer division drops any trailing partial record. Column 0, the Project ID, is
	 * not shown, and the first cell holds the 1-based row number instead. For 12 values, two rows
	 * are built, and the second row reads indices 7 to 11. Every input has an empty name, so a
	 * browser leaves these fields out of a form submission.
	 */
	private String getKnowledge(){
		StringBuilder sqlBuilder = new StringBuilder("");
		sqlBuilder.append("SELECT [Project ID],[Activity Number],[Activity Details],[SK Used],[Info Needed Flag] ,[Remark] ");
		sqlBuilder.append("FROM [PMS].[dbo].[PMS_SK] WHERE [Project ID] = ? ");
		
		String queryString = sqlBuilder.toString();
		Vector<Object> know = _sql.getStringFromSQL(queryString, _projectID);
		String reknow = "";
		for(int i = 0; i < (know.size()/6); i++){
			reknow += "<tr> <td><div><input name=\"\" type=\"text\" class=\"textbox\" style=\"width:40px\" value=\"" + (i+1) + " \" /></div></td>";
			reknow +="<td><div><input name=\"\" type=\"text\" class=\"textbox\" style=\"width:60px\" value=\"" + escapeHtml(know.elementAt(i*6 + 1) + "")+" \" /></div></td>";
			reknow +="<td><div><input name=\"\" type=\"text\" class=\"textbox\" style=\"width:135px\" value=\"" + escapeHtml(know.elementAt(i*6 + 2) + "")+" \"  /></div></td>";
			reknow +="<td><div><input name=\"\" type=\"text\" class=\"textbox\" style=\"width:330px\" value=\"" + escapeHtml(know.elementAt(i*6 + 3) + "")+" \" /></div></td>";
			reknow +="<td><div><input name=\"\" type=\"text\" class=\"textbox\" style=\"width:50px\" value=\"" + escapeHtml(know.elementAt(i*6 + 4) + "")+" \" /></div></td>";
			reknow +="<td><div><input name=\"\" type=\"text\" class=\"textbox\" style=\"width:100px\" value=\"" + escapeHtml(know.elementAt(i*6 + 5) + "")+" \" /></div></td></tr>";
		}
		return reknow;
	}
	/**
	 * Builds one removable row per related project and reads the flat result two values at a time:
	 * the related project's ID at i and its name from PMS_Project at i+1. Every row reuses the
	 * input names relatedProjectID[] and projectName[], so a form that posts them sends one value
	 * per row.
	 */
	private String getRelatedProjects() {

		String tag = "";
		String queryString = "SELECT  r.[Related Project ID], p.[Project Name]  FROM [PMS].[dbo].[PMS_Related_Project] r, [PMS].[dbo].[PMS_Project] p WHERE p.[Project ID] = r.[Related Project ID] AND r.[Project Id]= ? ";
		Vector<Object> relateP = _sql.getStringFromSQL(queryString, _projectID);
		int numColumns = 2;
		for (int i = 0; i < relateP.size(); i += numColumns) {
			tag +="<tr class=\"relatedProject-row\"><td><a id=\"deleteRelatedProject\"><img src=\"images/icon-minus.png\" alt=\"Remove Related Project\" title=\"Remove Related Project\"></a></td>";
			tag +="<td><input name=\"relatedProjectID[]\" id=\"id\" value=\"" + escapeHtml(relateP.elementAt(i) + "") + "\" /></td><td><input name=\"projectName[]\" id=\"projectName\" value=\"" + escapeHtml(relateP.elementAt(i + 1) + "") + "\" /></td><td></td></tr>";
		}
		return tag;
	}

	private String getFine() {
		return "";
	}

	/**
	 * Joins the project's components to the component catalogue on sector and component code,
	 * which gives seven values per row. Index 0, the Project ID, is skipped, and the other six
	 * fill the cells in select order: sector code, component code, value, description, scale and
	 * measurement unit.
	 */
	private String getComponent() {
		
		StringBuilder sqlBuilder = new StringBuilder("");
		sqlBuilder.append("SELECT pj.[Project ID] , pj.[Sector Code],  pj.[Component Code] , [Value] ");
		sqlBuilder.append(",[Description] ,[Scale] ,[Measurement Unit] "); 
		sqlBuilder.append(" FROM [PMS].[dbo].[PMS_Project_Component] pj, [PMS].[dbo].[PMS_Component] c ");
		sqlBuilder.append(" WHERE pj.[Sector Code] = c.[Sector Code] AND pj.[Component Code] = c.[Component Code] ");
		sqlBuilder.append(" AND pj.[Project ID] = ?");
		String queryString = sqlBuilder.toString();
		logger.info(queryString);
		Vector<Object> components = _sql.getStringFromSQL(queryString, _projectID);
		String tag = "";
		for (int i = 0; i < components.size(); i += 7) {
			tag += "<tr><td>" + components.elementAt(i + 1) + "</td><td>" + components.elementAt(i + 2) + "</td><td>" + components.elementAt(i + 3)
					+ "</td><td>" + components.elementAt(i + 4) + "</td><td>" + components.elementAt(i + 5) + "</td><td>" + components.elementAt(i + 6) + "</td></tr>";
		}
		return tag;
	}
	
	/**
	 * Reads the ResultSet directly rather than going through _sql, and shows only column 2, the
	 * document location, as a list item. If iteration throws SQLException, the stack trace is
	 * printed and the items read so far are kept.
	 */
	private String getDocuments() {

		StringBuilder sqlBuilder = new StringBuilder("");
		sqlBuilder.append("SELECT [Document ID] , [Document Location] ");
		sqlBuilder.append(" FROM [PMS].[dbo].[PMS_Scope_Document] ");
		sqlBuilder.append(" WHERE [Project ID] = ?"); 
		
		String queryString = sqlBuilder.toString();
		ResultSet rs = _db.query(queryString, _projectID);
		String documentList = "";
		
		String docid = "";
		String filename = "";
		
		try {
			while(rs.next()){
				int column = 1;
				docid = rs.getString(column);
				filename = rs.getString(++column);
				documentList += "<li>" + escapeHtml(filename) + "</li>";
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// With no rows the method returns an empty string, without the <ol> wrapper.
		if(!documentList.equalsIgnoreCase("")){
			documentList = "<ol>" + documentList + "</ol>";
		}
		return documentList;
		
	}
	
	private String getISODocuments(String docType) {

		StringBuilder sqlBuilder = new StringBuilder("");
		sqlBuilder.append("SELECT [Manual Code], [Detail], [Project ID] ");
		sqlBuilder.append(" FROM [ISO].[dbo].[ISO_Document] i, [PMS].[dbo].[PMS_ISO_Document] p ");
		sqlBuilder.append(" WHERE [Project ID] = '"); 
		sqlBuilder.append(_projectID);
		sqlBuilder.append("'");
		sqlBuilder.append(" AND i.[Manual Code] == p.[Manual Code]");
		
		String queryString = sqlBuilder.toString();
		ResultSet rs = _db.query(queryString);
		String documentList = "None.";
		
		String docid = "";
		String filename = "";
		
		try {
			while(rs.next()){
				int column = 1;
				docid = rs.getString(column);
				filename = rs.getString(++column);
				documentList = "<li>" + filename + "</li>";
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(!documentList.equalsIgnoreCase("")){
			documentList = "<ol>" + documentList + "</ol>";
		}
		return documentList;
		
	}
	
	/**
	 * Fetches every sector code with no project filter, passes the flat vector to
	 * _sql.Vector2Dropdown and returns that method's output unchanged.
	 */
	private String getPMSSector() {

		String queryString = "SELECT  [Sector Code] FROM [PMS].[dbo].[PMS_Sector]";
		Vector<Object> sector = _sql.getStringFromSQL(queryString);
		String Sector = _sql.Vector2Dropdown(sector);
		return Sector;
	}

	/**
	 * Reads four values per component from the flat result. com1 holds, in this order, option
	 * lists built from Description (index 1), Scale (index 2) and Measurement Unit (index 3);
	 * Component Code at index 0 is not used. For 8 values, each list gets two options.
	 */
	private Vector<String> getPMSComponent(String SectorCode) {

		Vector<String> com1 = new Vector<String>();
		String Comdetail = "";
		String Unit = "";
		String Scale = "";
		StringBuilder sqlBuilder = new StringBuilder("");
		sqlBuilder.append("SELECT [Component Code] ,[Description] ,[Scale] ,[Measurement Unit] ");
		sqlBuilder.append("FROM [PMS].[dbo].[PMS_Component] WHERE [Sector Code] = '");
		sqlBuilder.append(SectorCode);
		sqlBuilder.append("'");
		String queryString = sqlBuilder.toString();
		Vector<Object> Component = _sql.getStringFromSQL(queryString);
		for (int i = 0; i < (Component.size() / 4); i++) {
			Comdetail = Comdetail + "<option>" + Component.get(i * 4 + 1)
					+ "</option>";
			Unit = Unit + "<option>" + Component.get(i * 4 + 2) + "</option>";
			Scale = Scale + "<option>" + Component.get(i * 4 + 3) + "</option>";
		}
		com1.add(Comdetail);
		com1.add(Unit);
		com1.add(Scale);

		return com1;
	}
}
