package com.sysatro.servlets;

import java.io.IOException;
import java.text.ParseException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that saves the BG1 tables of a project
 */
public class PlanBG1SaveTable extends BGSaveTable {

    private static Logger logger        = Logger.getLogger("PlanBG1SaveTable");

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        _dbTable = "BG1";

        // Parse the _project ID
        _projectID = req.getParameter("projectid");
        logger.info("BG1SaveTable is called on project " + _projectID);

        calProjectDate();

        try {
            // Process the form data (AMA, ODC and PP tables)
            AMA2DB(req);
            logger.info("AMA Saved.");

            ODC2DB(req);
            logger.info("ODC Saved.");

            PP2DB(req);
            logger.info("PP Saved.");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
