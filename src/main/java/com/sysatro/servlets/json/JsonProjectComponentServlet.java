/*
 * Answers a project or component lookup with a JSON array built from the query's flattened cells.
 * doGet takes the first case that applies. A project number returns that project's name. A sector
 * type with detail "none" returns the description, scale and unit of that sector's components. A
 * detail description returns its scale and unit, followed by the detail and type values. If no
 * case applies, the response is "[]".
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class JsonProjectComponentServlet extends DatabaseServlet {
  private static Logger logger = Logger.getLogger("JsonComponentServlet");

  @Override
  public void init(ServletConfig config) throws ServletException {

  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

    JSONArray arrayObj = new JSONArray();
    String projectNo = req.getParameter("projectno");
    String type = req.getParameter("dropdownlistType");
    String detail = req.getParameter("dropdownlistDetail");

    if (projectNo != null && projectNo.compareTo("") != 0) {

      // Quotes in the value are doubled so it stays inside the SQL string literal; each query
      // below uses the same escaping.
      Vector<Object> proj = _sql.getStringFromSQL("SELECT [Project Name] FROM [PMS].[dbo].[PMS_Project] WHERE [Project ID] = " + "'" + projectNo.replace("'", "''") + "'");

      for (int i = 0; i < proj.size(); i++) {
        arrayObj.add(proj.elementAt(i));
      }

    } else if (type != null && type.compareTo("none") != 0 && req.getParameter("dropdownlistDetail").compareTo("none") == 0) {
      Vector<Object> com1 = _sql.getStringFromSQL("SELECT [Description] " + ",[Scale] " + ",[Measurement Unit] " + "FROM [PMS].[dbo].[PMS_Component] " + "WHERE [Sector Code] = '" + type.replace("'", "''") + "'");
      for (int i = 0; i < com1.size(); i++) {
        arrayObj.add(com1.elementAt(i));
      }

    } else if (detail != null && detail.compareTo("none") != 0) {

      Vector<Object> comdetail = _sql.getStringFromSQL("SELECT [Scale] " + ",[Measurement Unit] " + "FROM [PMS].[dbo].[PMS_Component] " + "WHERE [Description] = '" + detail.replace("'", "''") + "'");
      for (int i = 0; i < comdetail.size(); i++) {
        arrayObj.add(comdetail.elementAt(i));
      }

      // The request values are added after the query cells, so one matching row gives [scale,
      // unit, detail, type] and the caller reads the last two entries as its own selection.
      arrayObj.add(detail);
      arrayObj.add(type);
    }

    PrintWriter out = resp.getWriter();
    out.println(arrayObj);
  }

}
