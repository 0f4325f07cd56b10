package com.sysatro.views;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This model class represent the model of Project Manager
 * 
 *  
 */
public class ProjectManager extends PMSUser {

    /**
     * Initial the data of another <code>ProjectManager</code>
     * @param id
     * @param name
     */
    public ProjectManager(String id, String name) {
        super(id, name);
    }

    @Override
    public void setupNavigation() {
        
        // This is called from the PMSUser constructor and replaces the default list. Entries
        // render in this order.
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        
        _navigations.add(new NavigationInfo("File P.3", "#"));
        _navigations.add(new NavigationInfo("File BG3", "#"));
        _navigations.add(new NavigationInfo("Monitor Project", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }

    public void getProjectListHTML() {

        // escape single quotes so the id cannot break out of the SQL literal
        String sqlQueryString = "SELECT [Project ID], [Project Name] "
                + "FROM [PMS].[dbo].[PMS_Project] "
                + "WHERE [PM ID] = '" + String.valueOf(_id).replace("'", "''") + "'";
        // This selects projects whose PM ID matches this user's id. A null _id becomes the text
        // null.
        ResultSet rs = _db.query(sqlQueryString);
        
        ArrayList<String> headings = new ArrayList<String>();
        headings.add("Project ID");
        headings.add("Project Name");
        headings.add("Action");
        
        try {
            while(rs.next()) {

            }
            ComponentFactory.createTable(headings);
        } catch (SQLException ex) {
            // SQL errors are printed and swallowed, so callers see a normal return.
            ex.printStackTrace();
        }
    }
}
