package com.sysatro.views;

import com.sysatro.database.Database;

import java.util.ArrayList;

/**
 * This class represent the user that use the PMS System.
 * 
 *  
 */
public class PMSUser {

    /**
     * Each user object creates its own Database. Field initializers run before the constructor
     * body.
     */
    protected Database _db = new Database("PMS","tester","<db-password>");
    protected String _id;
    protected String _name;
    protected ArrayList<NavigationInfo> _navigations;

    /**
     * Create a <code>PMS User</code> by providing a user specific information.
     */
    public PMSUser(String id, String name) {
        
        _id = id;
        _name = name;
        // This overridable call runs before any subclass constructor body or field initializer.
        // Overrides must therefore rely only on fields set here.
        setupNavigation();
    }

    /**
     * Machinery for determine the web service should be 
     * what available with the user.
     */
    public void setupNavigation() {

        // This is the default list for users whose class does not override the method.
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }
    
    /**
     * Get the user ID
     * @return user ID String
     */
    public String getID() {
    
        return _id;
    }
    /**
     * Get the user name
     * @return user name String
     */
    public String getName() {
    
        return _name;
    }
    
    /**
     * Get the <code>NavigationInfo</code> that will be used
     * to provide navigation service for <code>PMS User</code>
     * @return navigation list of this <code>PMS User</code>
     */
    public ArrayList<NavigationInfo> getNavigationList() {
        
        // This is the same list object used by getNavigationHTML, so changes to it show up in the
        // rendered HTML.
        return _navigations;
    }


    /**
     * Get the html markup <code>String</code> of navigation list
     * @return navigation html <code>String</code>
     */
    public String getNavigationHTML() {

        String html = "";
        
        // Each entry becomes one li, in list order. The caller supplies the enclosing list
        // element.
        for(NavigationInfo nav : _navigations) {
                
            html += "<li>";
            html += "<a href=\"" + nav.getAddress() + "\">";
            html += nav.getDescription() + "</a>";
            html += "</li>";
        }
        
        return html;
    }
    /**
     * Get the selection of viewer to provide the appropriate
     * submission buttons for specific the status of project.
     * @return html <code>String</code> of submission buttons
     */
    public String getSubmitButtons() {
        // The name "submit" is shared with the subclass variants, so handlers read the value to
        // tell the buttons apart.
        String html = 
              "<input class=\"submit\" type=\"submit\" name=\"submit\" value=\"Submit\" />";
        return html;
    }
    
}
