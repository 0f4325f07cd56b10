/*
 * Serves a JSON array of strings for the picker named by the "id" parameter. The result is
 * employee labels from the HR table, the session user's project IDs, every project ID, or company
 * contact aliases. The branches are tried in order, and an id that matches none yields "[]".
 */
package com.sysatro.servlets.json;

import com.sysatro.database.SQLQuery;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;

public class JsonServlet extends DatabaseServlet {

  private static Logger logger = Logger.getLogger("JsonServlet");

  @Override
  public void init(ServletConfig config) throws ServletException {}

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

    JSONArray arrayObj = new JSONArray();
    String queryString = "";

    // This is a substring match, so any id containing "pp" or "aMAPLeft" takes this branch, not
    // only an exact name.
    if (req.getParameter("id").contains("pp") || req.getParameter("id").contains("aMAPLeft")) {

      // HR rows are read through their own SQLQuery connection rather than the inherited _db.
      SQLQuery hrDB = new SQLQuery("TEAMDATABASE", "tester", "DB_PASSWORD_PLACEHOLDER");
      // Each row becomes a label "firstname lastname [emp_no]"; the integer division drops any
      // trailing partial row.
      Vector<Object> queryHR = hrDB.getStringFromSQL("SELECT [emp_no] " + ",[firstname] " + ",[lastname] " + "FROM [TEAMDATABASE].[dbo].[HR_PERSON]");

      // Rows come back flattened: emp_no, firstname, lastname
      for (int i = 0; i < queryHR.size() / 3; i++)
        arrayObj.add(queryHR.elementAt(i * 3 + 1) + " " + queryHR.elementAt(i * 3 + 2) + " [" + queryHR.elementAt(i * 3 + 0) + "]");

    } else if (req.getParameter("id").compareTo("projectSearch") == 0) {
      HttpSession session = req.getSession(true);
      String userid = (String) session.getAttribute("userid");
      // getSession(true) creates a session if none exists, so userid is null for a session without
      // it. String.valueOf then turns null into the text "null", which the query compares against
      // PM ID.
      queryString = "SELECT [Project ID] FROM [PMS].[dbo].[PMS_Project] WHERE [PM ID] = '" + String.valueOf(userid).replace("'", "''") + "'";
      ResultSet rs = _db.query(queryString);
      try {
        while (rs.next())
          arrayObj.add(rs.getString(1));
      } catch (Exception e) {
        // If reading rows fails, the error is printed and the rows already added are still sent.
        e.printStackTrace();
      }

    } else if (req.getParameter("id").compareTo("allProjectSearch") == 0) {
      queryString = "SELECT [Project ID] FROM [PMS].[dbo].[PMS_Project]";
      ResultSet rs = _db.query(queryString);
      try {
        while (rs.next())
          arrayObj.add(rs.getString(1));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (req.getParameter("id").compareTo("parties") == 0) {
      queryString = "SELECT [Alias] FROM [PMS].[dbo].[PMS_Company_Contact] ";

      ResultSet rs = _db.query(queryString);

      try {
        while (rs.next())
          arrayObj.add(rs.getString(1));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    PrintWriter out = resp.getWriter();
    out.println(arrayObj);
  }
}
