package com.sysatro.views;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This model class represent the model of Executive Director status
 * 
 */
public class ExecutiveDirector extends PMSUser {

    /**
     * Initial the data of another <code>ExecutiveDirector</code>
     * @param id
     * @param name
     */
    public ExecutiveDirector(String id, String name) {
        super(id, name);
    }
    /**
     * Override this method to provide appropriate service of ExecutiveDirector
     */
    @Override
    public void setupNavigation() {
        // This list is set during the PMSUser constructor and replaces the default Home and Report
        // entries. Every address is "#".
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        _navigations.add(new NavigationInfo("Approve BG3", "#"));
        _navigations.add(new NavigationInfo("File P.1", "#"));
        _navigations.add(new NavigationInfo("File P.2", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }
    
    public void getProjectListHTML() {

        // escape single quotes so the id cannot break out of the SQL literal
        String sqlQueryString = "SELECT [Project ID], [Project Name] "
                + "FROM [PMS].[dbo].[PMS_Project] "
                + "WHERE [PM ID] = '" + String.valueOf(_id).replace("'", "''") + "'";
        // This selects projects whose PM ID equals this user's id. A null _id becomes the text
        // null in the query.
        ResultSet rs = _db.query(sqlQueryString);
      
        ArrayList<String> headings = new ArrayList<String>();
        headings.add("Project ID");
        headings.add("Project Name");
        headings.add("Action");
        
        try {
            while(rs.next()) {

            }
        } catch (SQLException ex) {
            // SQL errors are printed and not rethrown, so the method still returns normally.
            ex.printStackTrace();
        }
    }
}
