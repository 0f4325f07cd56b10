/*
 * Returns employees with their grade and standard rate as JSON. doGet builds one query joining
 * person, position and rate rows for year '2011'. It narrows the query to one employee when empno
 * is given and to a first-name match when term is given. It then walks the flattened result seven
 * cells at a time. Each row becomes a JSON object string, and the list is printed through
 * ArrayList.toString, giving "[{...}, {...}]".
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class JsonStandardRateServlet extends DatabaseServlet {

  private static Logger logger = Logger.getLogger("JsonStandardRateServlet");

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

    String queryString = "";
    String empno = req.getParameter("empno");
    logger.info("empno: " + empno);

    if (empno != null && empno.compareTo("") != 0) {
      queryString = "SELECT p.[emp_no], p.[firstname_en], p.[lastname_en], p.[firstname], p.[lastname], pos.[level_position_id], s.[budget] FROM [TEAMDATABASE].[dbo].[HR_PERSON] p, "
        + "[TEAMDATABASE].[dbo].[HR_POSITION] pos, "
        + "[TEAMDATABASE].[dbo].[ST_STANDARDRATE_EMP] s "
        + " WHERE [emp_no] = '" + empno.replace("'", "''") + "'" + " AND p.[emp_id] = pos.[emp_id] " + " AND p.[emp_id] = s.[emp_id] " + " AND s.[year] = '2011'";
    } else {
      queryString = "SELECT p.[emp_no], p.[firstname_en], p.[lastname_en], p.[firstname], p.[lastname], pos.[level_position_id], s.[budget] FROM [TEAMDATABASE].[dbo].[HR_PERSON] p "
        + " , [TEAMDATABASE].[dbo].[HR_POSITION] pos, "
        + "[TEAMDATABASE].[dbo].[ST_STANDARDRATE_EMP] s "
        + " WHERE p.[emp_id] = pos.[emp_id] "
        + " AND p.[emp_id] = s.[emp_id] " + " AND s.[year] = '2011'";
    }

    String autoSearch = req.getParameter("term");
    if (autoSearch != null) {
      // The filter is appended with AND because both queries above already have a WHERE clause.
      // firstname_en is matched case-insensitively through UPPER and firstname_th is matched as
      // typed. An empty term gives LIKE '%%' and keeps every row.
      queryString += " AND ((UPPER(p.[firstname_en]) LIKE '%" + autoSearch.toUpperCase().replace("'", "''") + "%' )" + "OR (p.[firstname_th] LIKE '%" + autoSearch.replace("'", "''") + "%' ))";
    }

    logger.info(queryString);

    JSONObject jsonObj = new JSONObject();
    ArrayList<String> arrayList = new ArrayList<String>();
    Vector<Object> info = _sql.getStringFromSQL(queryString);

    String id;
    String name;
    String level;
    Double stdRate;
    // Matches the seven selected columns in SELECT order; cells 3 and 4 are skipped, and the name
    // uses the _en columns at 1 and 2.
    int numColumns = 7;

    for (int i = 0; i < info.size(); i = i + numColumns) {
      id = (String) info.elementAt(i);
      name = info.elementAt(i + 1) + " " + info.elementAt(i + 2);
      level = getLevelDescription((Integer) info.elementAt(i + 5));
      stdRate = (Double) info.elementAt(i + 6);

      jsonObj.put("id", id);
      jsonObj.put("name", name);
      jsonObj.put("level", level);
      jsonObj.put("standardRate", stdRate);
      // The same object is reused, but toString takes a snapshot and all four keys are overwritten
      // each row, so every string holds only its own row.
      arrayList.add(jsonObj.toString());
    }

    PrintWriter out = resp.getWriter();
    out.println(arrayList);
  }

  /**
   * Maps level_position_id 1 to "Junior" and any other value to "Senior".
   */
  private String getLevelDescription(Integer level) {

    String desc = "";
    if (level == 1) {
      desc = "Junior";
    } else {
      desc = "Senior";
    }

    return desc;
  }
}
