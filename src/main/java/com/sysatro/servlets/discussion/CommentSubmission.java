/*
 * Serves a project's discussion board. GET loads the project's posts and renders each one as an
 * HTML fragment with its like count and a like form. It stores that markup in the request
 * attribute postedComments and forwards to the comment page. POST reads submitButton and inserts
 * either a new post ("Add Comment") or a like row ("Add Like"), then goes through the GET path so
 * the refreshed list is shown. The page dispatcher is resolved once in init and is used by every
 * forward. SQL strings are built by concatenation, with text values passed through escapeSql
 * first.
 */
package com.sysatro.servlets.discussion;

import com.sysatro.database.Database;
import com.sysatro.servlets.PMSServlet;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CommentSubmission extends PMSServlet {
    private final static Logger logger = Logger.getLogger(CommentSubmission.class.getSimpleName());
    private static final long serialVersionUID = 1L;
    /**
     * Dispatcher for the comment page; it is set in init and used by every doGet forward.
     */
    RequestDispatcher _jsp;

    public CommentSubmission() {
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        ServletContext context = config.getServletContext();
        _jsp = context.getRequestDispatcher("/potential_page/comment.jsp");
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // initializeParam comes from PMSServlet; when it returns false, this method stops here.
        if (!initializeParam(request, response)) return;
        Database db = new Database("jdbc:sqlserver://10.37.129.10:1433;databaseName=PMS;user=tester;password=DB_PASSWORD;");

        // The comment text arrives in the submitter parameter and is read only by the Add Comment
        // branch.
        String message = request.getParameter("submitter");
        String buttonVal = request.getParameter("submitButton");

        logger.info("buttonVal: " + buttonVal);

        // A request with no button value is handled as a plain page load.
        if (buttonVal == null){
            logger.info("in if(buttonVal == null)");
            doGet(request, response);
            return;
        }
        else if (buttonVal.equalsIgnoreCase("Add Comment")){
            logger.info("in if(buttonVal.equalsIgnoreCase(\"Add Comment\")");

            // Blank or whitespace-only comments are not stored, but the list is still re-rendered
            // below.
            if (message.trim().length() > 0){
                String projectId = request.getParameter("projectId");
                // The poster is the user id held by PMSServlet, not a request parameter.
                String currentUser = _userID;

                Calendar cal = Calendar.getInstance();
                // The post time comes from the server's local clock, formatted as a four-digit
                // year, month, day and 24-hour time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String postDate = sdf.format(cal.getTime());

                // The values are matched by column position, with no column list, so this insert
                // relies on the table's column order.
                String query = "insert into PMS_Discussion_Board values ('" + escapeSql(projectId) +
                                                                "', '" + escapeSql(message) +
                                                                "', '" + escapeSql(currentUser) +
                                                                "', '" + postDate + "')";
                db.update(query);
            }
        }
        else if (buttonVal.equalsIgnoreCase("Add Like")){
            logger.info("in if(buttonVal.equalsIgnoreCase(\"Add Like\")");

            String postId = request.getParameter("postId");
            String currentUser = _userID;

            try {
                // A missing postId becomes the text null in the statement. A non-numeric one such
                // as "12a" throws, so only a warning is logged and nothing is inserted.
                Integer postIdValue = postId == null ? null : Integer.valueOf(postId.trim());
                String query = "insert into PMS_Discussion_Board_Like values (" + postIdValue +
                                                                        ", '" + escapeSql(currentUser) + "')";
                logger.info(query);
                db.update(query);
            } catch (NumberFormatException e) {
                logger.warning("Invalid postId for Add Like");
            }
        }

        // The connection is closed before doGet because doGet opens its own.
        db.closeConnection();
        doGet(request, response);
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        Database db = new Database("jdbc:jtds:sqlserver://10.37.129.10:1433;databaseName=PMS;user=tester;password=DB_PASSWORD;");

        String projectId = request.getParameter("projectId");
        // Here the viewer comes from the session attribute userid, with the session created if
        // absent, rather than from the PMSServlet field that doPost uses.
        String currentUser = (String) request.getSession(true).getAttribute("userid");


        // The project id is quoted as a string literal, so a missing id becomes the quoted text
        // null.
        ResultSet rs = db.query("SELECT * FROM PMS_Discussion_Board WHERE [Project ID] = '" + escapeSql(projectId) + "'");
        // generateCommentList runs further queries on db while walking rs, so the connection is
        // closed only after it returns.
        request.setAttribute("postedComments", generateCommentList(db, rs, currentUser, projectId));

        db.closeConnection();
        _jsp.forward(request, response);
    }

    // Doubles single quotes so the value stays inside an SQL string literal
    private static String escapeSql(String value){
        // Null passes straight through. For example, O'Brien becomes O''Brien.
        if (value == null){
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Counts like rows for one post. COUNT returns a single row even when there are no likes, so
     * one next() is enough, and an SQLException leaves the result at 0.
     */
    private int countNumLike(Database db, int postId){
        String query = "SELECT count ([Liked by]) as numLike FROM PMS_Discussion_Board_Like where [Post ID] = " + postId;
        ResultSet rs = db.query(query);

        int numLike = 0;
        try {
            rs.next();
            numLike = rs.getInt("numLike");

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return numLike;
    }

    private String generateCommentList(Database db, ResultSet rs, String currentUser, String projectId){

        StringBuffer commentList = new StringBuffer();

        try {
            // Each post row triggers up to three lookups on the same connection: its like count,
            // whether anyone liked it, and, only when someone has, whether the current user did.
            while (rs.next()){

                int postId = rs.getInt("Post ID");

                int numLike = countNumLike(db, postId);
                String comment = rs.getString("Message");
                String postedBy = rs.getString("Posted by");
                // getDate drops the time of day, so the footer shows only the date in
                // java.sql.Date's yyyy-mm-dd form.
                java.util.Date commentDate = rs.getDate("Posted Date");

                // didLike is true once the post has any like from anyone; it selects the plain
                // Like text below and gates the per-user check.
                boolean didLike = didLikeBefore(db, postId);
                boolean userLiked = false;
                if (didLike){
                    userLiked = didUserLikeBefore(db, postId, currentUser);
                }

                commentList.append("<div class=\"comment-header\"><label> ");
                // The poster and the message pass through escapeHtml before being placed in the
                // markup.
                commentList.append(escapeHtml(postedBy));
                commentList.append(" </label></div><div class=\"comment-body\">");
                commentList.append("<div class=\"user-pic\"></div>");
                commentList.append("<div style=\"float:left\"><p>");
                commentList.append(escapeHtml(comment));
                commentList.append("</p></div>");
                commentList.append("<div class=\"clear\">&nbsp;</div>+");
                commentList.append("</div>");
                commentList.append("<div class=\"comment-footer\">");
                commentList.append("<div style=\"float:left\">");
                commentList.append("<label>" + commentDate + "</label>&nbsp;");
                commentList.append("<label>" + numLike + " likes</label>");
                commentList.append("</div>");
                commentList.append("<div style=\"float:right\">");
                    if (didLike){
                        commentList.append("Like");
                    }
                    else {
                        commentList.append("<a href=\"xxxxxxxxx\">Like</a>");
                    }
                commentList.append("</div>");
                commentList.append("<div class=\"clear\">&nbsp;");
                commentList.append("</div>");
                commentList.append("</div>");
                // Each post gets its own form posting to submitComment, with submitButton set to
                // Add Like and the post id in a hidden field; doPost's Add Like branch reads both.
                commentList.append("<form action=\"submitComment\" method=post> ");
                commentList.append("<input type=\"hidden\" name=\"projectId\" value=\"" + escapeHtml(projectId) + "\"> ");
                commentList.append("<input type=\"hidden\" name=\"postId\" value=\"" + postId + "\"> ");
                commentList.append("<input type=\"hidden\" name=\"userId\" value=\"" + escapeHtml(currentUser) + "\"> ");
                commentList.append("<div class=\"comment-btn\"><input type=\"submit\" name=\"submitButton\" value=\"Add Like\" ");
                    // The button is disabled once the current user's own like exists, so that user
                    // gets no active like button for the post.
                    if (userLiked){
                        commentList.append("disabled=\"disabled\" ");
                    }
                commentList.append(" class=\"form-submit\" /></div>");
                commentList.append(" </form>");

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return commentList.toString();
    }

    /**
     * Runs the same count as countNumLike, narrowed to rows liked by currentUser. It returns true
     * for one or more matches and false on an SQLException.
     */
    private boolean didUserLikeBefore(Database db, int postId, String currentUser){
        String query = "select count ([Liked by]) as numLike from PMS_Discussion_Board_Like where [Post ID] = " +
                                postId + " and [Liked by] = '" + escapeSql(currentUser) + "'";
        ResultSet rs = db.query(query);
        int numLike = 0;

        try {
            rs.next();
            numLike = rs.getInt("numLike");

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return numLike > 0;
    }

    /**
     * Returns true when the post has at least one like from any user; an SQLException yields
     * false.
     */
    private boolean didLikeBefore(Database db, int postId){
        String query = "select count ([Liked by]) as numLike from PMS_Discussion_Board_Like where [Post ID] = " +
                                postId;
        ResultSet rs = db.query(query);
        int numLike = 0;

        try {
            rs.next();
            numLike = rs.getInt("numLike");

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return numLike > 0;
    }

}
