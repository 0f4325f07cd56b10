/*
 * Lists companies as a JSON array of objects whose id, name and poolFlag come from ncom_code,
 * companyname_eng and pool. When "term" is given, only codes containing it in any case are
 * returned.
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@WebServlet(urlPatterns = "/data/tgc")
public class JsonTeamGroupCompany extends DatabaseServlet {
  private static Logger logger = Logger.getLogger("JsonTEAMGroupCompany");

  @Override
  public void init(ServletConfig config) throws ServletException {}

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

    JSONArray arrayObj = new JSONArray();
    JSONObject jObj = new JSONObject();

    String queryString = "SELECT ncom_code, companyname_eng, pool FROM [TEAMDATABASE].[dbo].[HR_COMPANY]";

    String autoSearch = req.getParameter("term");
    if (autoSearch != null) {
      // The term is upper-cased to match UPPER(ncom_code), so "ab" finds a code like "XABY"; an
      // empty term matches every row.
      queryString += " WHERE UPPER(ncom_code) LIKE '%" + autoSearch.toUpperCase().replace("'", "''") + "%'";
    }

    logger.info("Query: " + queryString);

    Vector<Object> fa = _sql.getStringFromSQL(queryString);
    int numColumn = 3;

    // Steps three cells per row through the flattened result; the cell order follows the SELECT
    // list.
    for (int i = 0; i < fa.size(); i = i + numColumn) {

      jObj.put("id", fa.elementAt(i));
      jObj.put("name", fa.elementAt(i+1));
      jObj.put("poolFlag", fa.elementAt(i+2));

      arrayObj.add(jObj);

    }

    PrintWriter out = resp.getWriter();
    out.println(arrayObj);

  }
}
