/*
 * Base servlet for the PMS pages: it works out the logged-in user and current project from the
 * session, builds HTML form controls from lookup tables, and turns request parameters into typed
 * values. initializeParam must run first in a request, because it fills _userID, _userType, _user
 * and _projectID, and the navigation link and its submission checks then read _projectID. All
 * per-request state lives in instance fields that every request to this servlet shares. Every
 * query helper goes through the single Database connection opened in the constructor and closed in
 * destroy.
 */
package com.sysatro.servlets;

import com.sysatro.database.Database;
import com.sysatro.database.SQLQuery;
import com.sysatro.util.DateUtil;
import com.sysatro.util.MoneyUtil;
import com.sysatro.util.StringUtil;
import com.sysatro.views.Chairman;
import com.sysatro.views.ExecutiveDirector;
import com.sysatro.views.FinancialOfficer;
import com.sysatro.views.PMSUser;
import com.sysatro.views.ProjectManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PMSServlet extends HttpServlet {

    protected static final String DB_DATE_FORMAT = "yyyy-MM-dd";
    protected static final String PMS_DATE_FORMAT = "dd/MM/yyyy";
    // Forms
    protected static final int REGISTRATION = 0;
    /**
     * Form indexes count up from REGISTRATION = 0, so P01 is 1 and BG3 is 9. Each one indexes
     * LINKS: for example, LINKS[P4A] is "p4a" and LINKS[P02] is "p0?page=2".
     */
    protected static final int P01 = 1;
    protected static final int P02 = P01 + 1;
    protected static final int P1 = P02 + 1;
    protected static final int P2 = P1 + 1;
    protected static final int P3 = P2 + 1;
    protected static final int P4A = P3 + 1;
    protected static final int P4B = P4A + 1;
    protected static final int BG2 = P4B + 1;
    protected static final int BG3 = BG2 + 1;
    /**
     * Ten entries, one per form constant and in the same order, so adding a form means adding both
     * the constant and its link at the matching position.
     */
    protected static String[] LINKS = {"register", "p0?page=1", "p0?page=2",
            "p1", "p2", "p3", "p4a", "p4b", "bg2", "bg3"};
    // for status redirect
    protected RequestDispatcher _loginPage;
    protected RequestDispatcher _jsp;
    protected SQLQuery _sql;
    protected Database _db;
    /**
     * The pattern has no grouping, so 1234.5 formats as "1234.50" and 0.5 as "0.50".
     */
    protected DecimalFormat _decimalFormat = new DecimalFormat("##0.00");
    // user info
    protected PMSUser _user = null;
    protected String _userID = null;
    protected String _userType = null;
    /**
     * It starts empty, but initializeParam sets it to null when neither the request nor the
     * session carries a project ID.
     */
    protected String _projectID = "";

    // For logging
    private static Logger logger = Logger.getLogger("PMSServlet");

    /**
     * Both helpers open the same database name, and Database switches to the pms.db.url system
     * property when it is set.
     */
    public PMSServlet() {
        _sql = new SQLQuery("PMS", "tester", "<password>");
        _db = new Database("PMS", "tester", "<password>");
    }

    public void destroy() {
        _db.closeConnection();
    }


    // A request's user, project and form values live in the fields of this servlet, so it serves one request at a time
    @Override
    protected synchronized void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        super.service(req, resp);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // No session or user check happens here, and this class never assigns _jsp, so it must be
        // set before any GET is served.
        _jsp.forward(req, resp);
    }

    /**
     * Returns true when the session holds a user ID, after copying the project ID and user details
     * into request attributes. Otherwise it forwards to the login page and returns false, and a
     * failure while forwarding is only logged. Callers should stop handling the request on false,
     * since the forward may already have committed the response.
     */
    protected boolean initializeParam(HttpServletRequest req, HttpServletResponse resp) {
        // Get session
        HttpSession session = req.getSession(true);

        // Set request Dispatcher for the case that incorrect status
        _loginPage = session.getServletContext()
                .getRequestDispatcher("/operation/login.jsp");

        // Get Session info: the user of this request, created again when it changed
        String sessionUserID = (String) session.getAttribute("userid");
        _userType = (String) session.getAttribute("usertype");
        // A null session user also lands here, which resets _userID to null so that the login
        // forward below runs. createUser sits outside the try, so a failed lookup query propagates
        // as IllegalStateException.
        if (sessionUserID == null || !sessionUserID.equals(_userID)) {
            _userID = sessionUserID;
            logger.info("Session userid: " + _userID);
            createUser(_userID);
        }

        // Initialize common parameter
        boolean status = false;

        try {
            try {
                if (_userID == null) {
                    // Redirect to login page
                    _loginPage.forward(req, resp);
                } else {
                    status = true;
                    // Read _project ID
                    _projectID = req.getParameter("projectid");
                    logger.info("Read _project ID from get parameter: " + _projectID);

                    // A request parameter wins and is stored in the session, so later requests
                    // without one keep the same project.
                    if (_projectID == null) {
                        _projectID = (String) session.getAttribute("projectid");
                    } else {
                        session.setAttribute("projectid", _projectID);
                    }

                    req.setAttribute("userID", _userID);
                    // The display name reads as "username(usertype)", taken straight from the
                    // session attributes.
                    req.setAttribute("employeeName", session.getAttribute("username") + "(" + session.getAttribute("usertype") + ")");
                    req.setAttribute("projectID", _projectID);
                }
            } catch (ServletException e) {
                logger.severe("Can't redirect user to login page");
                e.printStackTrace();
            } catch (IOException e) {
                logger.severe("Can't redirect user to login page");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                logger.severe("Can't redirect user to login page");
                e.printStackTrace();
            }
        } catch (Throwable e) {
            // Any other failure leaves status as it is
        }
        return status;
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // Escapes characters that would otherwise be interpreted as HTML markup
    protected static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads only the first row joining HR_PERSON and HR_POSITION on emp_id for this employee
     * number, and builds the matching view object from it. The role flags come from getInt, which
     * returns 0 for SQL NULL, so a missing flag counts as not having that role.
     */
    private void createUser(String id) {
        String queryString = "SELECT e.emp_no, e.firstname_en, e.lastname_en, p.is_pm, p.is_ed, p.is_pfo "
                + " FROM [TEAMDATABASE].[dbo].[HR_PERSON] e, [TEAMDATABASE].[dbo].[HR_POSITION] p "
                + " WHERE e.emp_id = p.emp_id AND e.emp_no = '" + escapeSql(id) + "'";
        logger.info(queryString);

        ResultSet rs = _db.query(queryString);
        try {
            if (rs.next()) {
                String name = rs.getString(2) + " " + rs.getString(3);
                int pm = rs.getInt(4);
                int ed = rs.getInt(5);
                int pfo = rs.getInt(6);

                // Two fixed IDs, compared ignoring case, always become Chairman whatever their
                // flags. Otherwise the first flag equal to 1, in the order pm, ed, pfo, decides:
                // pm=0, ed=1, pfo=1 yields ExecutiveDirector, and all zeros yields a plain
                // PMSUser.
                if (id.equalsIgnoreCase("01E0002") || id.equalsIgnoreCase("jsmith")) {
                    _user = new Chairman(id, name);
                } else {
                    if (pm == 1) {
                        _user = new ProjectManager(id, name);
                    } else if (ed == 1) {
                        _user = new ExecutiveDirector(id, name);
                    } else if (pfo == 1) {
                        _user = new FinancialOfficer(id, name);
                    } else {
                        _user = new PMSUser(id, name);
                    }
                    logger.info(_user.getNavigationHTML());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    protected void initializeNavigationLink(HttpServletRequest req) {
        req.setAttribute("BGLink", getCurrentBGLink(_projectID));
    }

    /**
     * Builds two radio buttons with values 1 and 0 and ids buttonName1 and buttonName0, and checks
     * the one equal to value. labels.get(1) labels value 1 and labels.get(0) labels value 0, so
     * labels needs at least two entries. A value other than 0 or 1 leaves both unchecked.
     */
    protected String getFlag2RadioButton(String buttonName, ArrayList<String> labels, int value) {
        String tag = "";

        // Buttons for value 1 first, then value 0
        for (int i = 1; i >= 0; i--) {
            tag += "<input type=\"radio\"";
            tag += "name=\"";
            tag += buttonName;
            tag += "\" id=\"";
            tag += buttonName + i;
            tag += "\" value=\"";
            tag += i;
            tag += "\" class=\"radiobutton\" ";
            if (value == i) {
                tag += " checked=\"checked\" ";
            }
            tag += "/>";
            tag += "<label class=\"shorttext\">";
            tag += labels.get(i);
            tag += "</label>";
        }

        return tag;
    }

    /**
     * The table's first column is the code, used as the button value, and its second is the label.
     * order is appended after ORDER BY Code, for example "DESC", and an empty string keeps the
     * database's row order. A query failure propagates from Database.query, while a failure
     * partway through reading returns the buttons built so far.
     */
    protected String getCode2RadioButton(String dbName, String tableName, String buttonName, String value, String order) {
        String tag = "";
        String queryString = "SELECT * FROM " + dbName + ".[dbo]." + tableName;

        if (order.length() > 0) {
            queryString += " ORDER BY Code " + order;
        }

        ResultSet rs = _db.query(queryString);
        try {
            while (rs.next()) {

                tag += "<input type=\"radio\" " + "name=\"" + buttonName + "\" id=\"" + buttonName + "\" " + "value=\"" + rs.getString(1) + "\" " + "class=\"radiobutton\" ";

                // Set check radio button
                if (rs.getString(1).equalsIgnoreCase(value)) {
                    tag += "checked=\"checked\"";
                }
                tag += "/>";
                tag += "\n<label class=\"shorttext\">" + rs.getString(2) + "</label>\n";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tag;
    }

    protected String getCode2RadioButton(String dbName, String tableName, String buttonName, String value) {
        return getCode2RadioButton(dbName, tableName, buttonName, value, "");
    }

    /**
     * Lists every row of the table as an option: the value is column 1 and the text is column 2,
     * prefixed with "code - " when showCode is true.
     */
    protected String getCode2DropDown(String dbName, String tableName, boolean showCode) {
        String queryString = "SELECT * FROM " + dbName + ".[dbo]." + tableName;
        return getCode2DropDown(queryString, showCode);
    }

    protected String getCode2DropDown(String queryString, boolean showCode) {
        String list = "";
        ResultSet rs = _db.query(queryString);
        try {
            while (rs.next()) {

                list += "<option value=\"" + rs.getString(1) + "\"" + ">";
                if (showCode) {
                    list += rs.getString(1) + " - ";
                }
                list += rs.getString(2) + "</option>\n";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    protected String getCode2DropDown(String queryString, boolean showCode, String select) {
        return getCode2DropDown(queryString, showCode, select, null);
    }

    protected String getCode2DropDown(String dbName, String tableName, boolean showCode, String select) {
        return getCode2DropDown(dbName, tableName, showCode, select, null);
    }

    protected String getCode2DropDown(String dbName, String tableName, boolean showCode, String select, String condition) {
        String queryString = "SELECT * FROM " + dbName + ".[dbo]." + tableName;
        return getCode2DropDown(queryString, showCode, select, condition);
    }

    /**
     * condition is appended as a WHERE clause exactly as given, so queryString must end where a
     * WHERE can follow and must have no WHERE or ORDER BY of its own. An option is selected when
     * its code equals select ignoring case, and a null select selects none.
     */
    protected String getCode2DropDown(String queryString, boolean showCode, String select, String condition) {
        String list = "";

        if (condition != null) {
            queryString += " WHERE " + condition;
        }

        ResultSet rs = _db.query(queryString);
        try {
            while (rs.next()) {

                list += "<option value=\"" + rs.getString(1) + "\"";

                if (rs.getString(1).equalsIgnoreCase(select)) {
                    list += " selected=\"selected\"";
                }
                list += ">";
                if (showCode) {
                    list += rs.getString(1) + " - ";
                }
                list += rs.getString(2) + "</option>\n";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Builds one checkbox per table row, labelled with its code and titled with the text in column
     * 2. selected is a "/"-joined list, the form getValidStringFromList produces, so posted boxes
     * come back checked: "A01/B02" checks codes A01 and B02 in any letter case.
     */
    protected String getCode2CheckBox(String dbName, String tableName, String checkboxName, int cols, String selected) {
        String[] selects = selected.split("/");
        String tag = "";
        String queryString = "SELECT * FROM " + dbName + ".[dbo]." + tableName;

        ResultSet rs = _db.query(queryString);

        int i = 0;
        try {
            while (rs.next()) {
                i++;
                tag += "<label>";
                tag += "  <span title=\"";
                tag += rs.getString(2);
                tag += "\">";
                tag += "<input type=\"checkbox\" ";
                tag += "name=\"";
                tag += checkboxName;
                tag += "\" id=\"";
                tag += checkboxName;
                tag += "\" value=\"";
                tag += rs.getString(1);
                tag += "\"";
                for (int j = 0; j < selects.length; j++) {
                    if (rs.getString(1).compareToIgnoreCase(selects[j]) == 0) {
                        tag += " checked ";
                    }
                }
                tag += "/>\n";
                tag += rs.getString(1);
                tag += "</span>\n";
                tag += "</label>\n";
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tag;
    }

    /**
     * Returns a link to the next budget form to fill in: bg1 when none is submitted, bg2 after
     * BG1, bg3 after BG2, and plain text once BG3 is submitted. The checks run newest first so
     * that the latest submission wins, and each check runs its own query. pid goes only into the
     * link while hasSubmitted reads _projectID, so both must name the same project, as they do
     * when called from initializeNavigationLink.
     */
    protected String getCurrentBGLink(String pid) {
        String anchor = "<a href=\"";
        String page = "bg1";
        String description = "BG-1";
        if (hasSubmitted(3)) {
            // Last form already submitted: plain text, no link
            return "BG-3";
        } else if (hasSubmitted(2)) {
            page = "bg3";
            description = "BG-3";
        } else if (hasSubmitted(1)) {
            page = "bg2";
            description = "BG-2";
        }
        // A space in pid is encoded as "+", and a null pid becomes the text "null".
        anchor += page + "?projectid=" + encodeQueryValue(pid);
        anchor += "\">" + description + "</a>";
        return anchor;
    }

    // Encodes a value for use as a query string parameter in a link
    private static String encodeQueryValue(String value) {
        try {
            // Every Java platform must support UTF-8, so this catch does not run in practice.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True only when the project's status row exists and its BG<bgType> date column is non-null,
     * with bgType expected in the range 1 to 3.
     */
    private boolean hasSubmitted(int bgType) {
        boolean status = false;

        String queryString = "SELECT [Project ID], [BG1 Submitted Date], [BG2 Submitted Date], [BG3 Submitted Date] "
                + "FROM [PMSV_Project_Document_Status] "
                + "WHERE [Project ID] = '" + escapeSql(_projectID) + "'";

        logger.info("BG: " + queryString);

        ResultSet rs = _db.query(queryString);
        try {
            // Column 1 is the project ID, so BG<n> is column n + 1
            if (rs.next() && (rs.getString(bgType + 1) != null)) {
                status = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * A missing or empty value gives 0, and anything Integer.parseInt rejects, such as "1,000" or
     * "2.5", throws NumberFormatException to the caller.
     */
    protected int getValidNumber(HttpServletRequest req, String param) {
        int value = 0;
        String formData = req.getParameter(param);
        if ((formData != null) && (formData.length() > 0)) {
            value = Integer.parseInt(formData);
        }
        return value;
    }

    /**
     * A missing or empty value gives 0.0. Otherwise the text goes through MoneyUtil.stripComma,
     * unlike getDoubleList, which parses it directly.
     */
    protected Double getValidDouble(HttpServletRequest req, String param) {
        Double value = 0.0;
        String formData = req.getParameter(param);

        if ((formData != null) && (formData.length() > 0)) {
            value = MoneyUtil.stripComma(formData);
        }
        return value;
    }

    /**
     * Only a missing parameter gives "" here; an empty value is still passed to
     * DateUtil.getDBDateString.
     */
    protected String getValidDate(HttpServletRequest req, String param) {
        String formData = req.getParameter(param);
        logger.info("Date: " + formData);
        if (formData != null) {
            return DateUtil.getDBDateString(formData);
        }
        return "";
    }

    protected String getValidString(HttpServletRequest req, String param) {
        String formData = req.getParameter(param);
        if (formData != null) {
            return formData;
        }
        return "";
    }

    /**
     * Joins every value of a multi-valued field with "/", so checkboxes A and B give "A/B", the
     * form getCode2CheckBox splits to restore the checks.
     */
    protected String getValidStringFromList(HttpServletRequest req, String param) {
        String[] formData = req.getParameterValues(param);
        if (formData != null) {
            return StringUtil.arrayToString(formData, "/");
        }
        return "";
    }

    /**
     * Returns null, not an empty array, when the parameter is absent.
     */
    protected String[] getStringArrayFromList(HttpServletRequest req, String param) {
        return req.getParameterValues(param);
    }

    /**
     * Never returns null: an absent parameter gives an empty list.
     */
    protected ArrayList<String> getStringList(HttpServletRequest req, String param) {
        String[] formData = req.getParameterValues(param);
        ArrayList<String> valueList = new ArrayList<String>();
        if (formData != null) {
            Collections.addAll(valueList, formData);
        }
        return valueList;
    }

    /**
     * Reads numbered parameters param1 through paramnum. Absent ones are skipped, so positions
     * shift: with num = 3 and only cost1 and cost3 sent, the list has two entries and the second
     * comes from cost3.
     */
    protected ArrayList<String> getStringListMultipleVar(HttpServletRequest req, String param, int num) {
        String formData;
        ArrayList<String> valueList = new ArrayList<String>();
        for (int i = 1; i <= num; i++) {
            formData = req.getParameter(param + i);
            if (formData != null)
                valueList.add(formData);
        }
        return valueList;
    }

    /**
     * Blank entries become 0.0 so list positions still match the form fields. Other values go to
     * Double.parseDouble, so a comma-grouped "1,000" throws NumberFormatException.
     */
    protected ArrayList<Double> getDoubleList(HttpServletRequest req, String param) {
        String[] formData = req.getParameterValues(param);
        ArrayList<Double> valueList = new ArrayList<Double>();
        if (formData != null) {
            Double value;
            for (int i = 0; i < formData.length; i++) {
                value = 0.0;
                if (formData[i].length() > 0) {
                    value = Double.parseDouble(formData[i]);
                }
                valueList.add(value);
            }
            return valueList;
        }
        return valueList;
    }

}
