/*
 * Builds a project's income schedule as one JSON object. doGet stores the projectid parameter in
 * _projectID and calls calProjectDate before reading _startMMYY and _numMonth. It then adds two
 * lists of JSON strings from the same revenue table: Revenue Type 1 rows under incomeDetails and
 * Revenue Type 0 rows under incomeDetails2. Both helpers filter on _projectID, so it must be set
 * first. Each helper returns one all-empty object when its query yields nothing, so both lists
 * always hold at least one entry.
 */
package com.sysatro.servlets.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

@WebServlet(urlPatterns = "/jsontotalincome")
public class JsonTotalIncomeServlet extends DatabaseServlet {
  private static Logger logger = Logger.getLogger("JsonTotalIncomeServlet");

  @Override
  public void init(ServletConfig config) throws ServletException {}

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

    _projectID = req.getParameter("projectid");
    calProjectDate();
    JSONObject MainJObj = new JSONObject();

    MainJObj.put("StartMonthYear", _startMMYY);
    // The value sent is one more than _numMonth, so a stored 11 is sent as 12.
    MainJObj.put("numMonth", _numMonth + 1);
    MainJObj.put("incomeDetails", invoiceObject());
    MainJObj.put("incomeDetails2", advanceObject());

    PrintWriter out = resp.getWriter();
    out.println(MainJObj);
    // This calls advanceObject again, so the Revenue Type 0 query runs a second time just for this
    // log line.
    logger.info("incomeDetails2: " + advanceObject().toString());
    logger.info("Query Data: " + MainJObj);
  }

  private ArrayList<String> invoiceObject() {

    Vector<Object> IncomeVector = _sql.getStringFromSQL("SELECT [Details] " + ",[Percentage] " + ",[Amount]," + "[Invoice Date] " + ",[Receipt Duration] " + "FROM [PMS].[dbo].[PMS_BG3_Revenue] " + "WHERE [Project ID] = '" + String.valueOf(_projectID).replace("'", "''") + "' and [Revenue Type] = 1");

    ArrayList<String> incomeDetails = new ArrayList<String>();
    final int numColumn = 5;

    if ((IncomeVector != null) && (IncomeVector.size() != 0)) {

      // Integer division counts only whole five-cell rows, so a short trailing group of cells is
      // ignored.
      for (int i = 0; i < IncomeVector.size() / numColumn; i++) {
        JSONObject incomeObj = new JSONObject();
        incomeObj.put("detail", IncomeVector.elementAt(i * numColumn + 0) + "");
        // The value round-trips through Double, so percent and amount are sent as strings in
        // Double form; for example, a stored 25 becomes "25.0".
        incomeObj.put("percent", Double.parseDouble(IncomeVector.elementAt(i * numColumn + 1) + "") + "");
        incomeObj.put("amount", Double.parseDouble(IncomeVector.elementAt(i * numColumn + 2) + "") + "");

        // Date.toString() of a SQL date is yyyy-mm-dd
        Date invoiceDate = (Date) IncomeVector.elementAt((i * numColumn) + 3);
        // Characters 0 to 3 give the year and 5 to 6 give the month, so the month keeps its
        // leading zero, as in "03".
        String invoiceYear = invoiceDate.toString().substring(0, 4);
        String invoiceMonth = invoiceDate.toString().substring(5, 7);

        incomeObj.put("monthInvoice", invoiceMonth);
        incomeObj.put("year", invoiceYear);
        // Receipt Duration is parsed as an int and sent back as its string; a value that is not a
        // plain integer throws NumberFormatException.
        incomeObj.put("monthReceived", Integer.parseInt(IncomeVector.elementAt(i * numColumn + 4) + "") + "");
        incomeDetails.add(incomeObj.toString());

      }

      return incomeDetails;

    } else {
      JSONObject incomeObj = new JSONObject();
      // The placeholder carries the same six keys as a real row, each set to an empty string.
      incomeObj.put("detail", "");
      incomeObj.put("percent", "");
      incomeObj.put("amount", "");
      incomeObj.put("monthInvoice", "");
      incomeObj.put("year", "");
      incomeObj.put("monthReceived", "");
      incomeDetails.add(incomeObj.toString());
      return incomeDetails;

    }
  }

  private ArrayList<String> advanceObject() {

    Vector<Object> IncomeVector = _sql.getStringFromSQL("SELECT [Details] " + ",[Percentage] " + ",[Amount]," + "[Invoice Date] " + "FROM [PMS].[dbo].[PMS_BG3_Revenue] " + "WHERE [Project ID] = '" + String.valueOf(_projectID).replace("'", "''") + "' and [Revenue Type] = 0");

    ArrayList<String> incomeDetails = new ArrayList<String>();
    // The walk matches invoiceObject but uses four cells per row with no Receipt Duration. The
    // date is sent as monthTiming and yearTiming.
    final int numColumn = 4;

    if ((IncomeVector != null) && (IncomeVector.size() != 0)) {

      for (int i = 0; i < IncomeVector.size() / numColumn; i++) {
        JSONObject incomeObj = new JSONObject();
        incomeObj.put("detail", IncomeVector.elementAt(i * numColumn + 0) + "");
        incomeObj.put("percent", Double.parseDouble(IncomeVector.elementAt(i * numColumn + 1) + "") + "");
        incomeObj.put("amount", Double.parseDouble(IncomeVector.elementAt(i * numColumn + 2) + "") + "");

        Date invoiceDate = (Date) IncomeVector.elementAt((i * numColumn) + 3);
        String invoiceYear = invoiceDate.toString().substring(0, 4);
        String invoiceMonth = invoiceDate.toString().substring(5, 7);

        incomeObj.put("monthTiming", invoiceMonth);
        incomeObj.put("yearTiming", invoiceYear);
        incomeDetails.add(incomeObj.toString());

      }

      return incomeDetails;

    } else {
      // This placeholder has the five keys that advance rows use, each set to an empty string.
      JSONObject incomeObj = new JSONObject();
      incomeObj.put("detail", "");
      incomeObj.put("percent", "");
      incomeObj.put("amount", "");
      incomeObj.put("monthTiming", "");
      incomeObj.put("yearTiming", "");
      incomeDetails.add(incomeObj.toString());
      return incomeDetails;

    }
  }
}
