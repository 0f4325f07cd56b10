package com.sysatro.views;

import java.util.ArrayList;

/**
 * This model class represent the model of Chairman user Chairman Status allow
 * user to approve 2 functions. The first one is approving/disapproving overall
 * project before it is implemented in the organization. The second function is
 * approving/disapproving specific project to move to next level of process.
 *  
 */
public class Chairman extends PMSUser{

    /**
     * Initial the data of another <code>Chairman</code>
     * @param id
     * @param name
     */
    public Chairman(String id, String name) {
        super(id, name);
    }

    /**
     * Override this method to provide appropriate service of Chairman
     */
    @Override
    public void setupNavigation() {

        // This replaces the default list from PMSUser. It runs during construction, so it must
        // only set _navigations.
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        _navigations.add(new NavigationInfo("Approve Project Registration", "#"));
        _navigations.add(new NavigationInfo("Approve P.1", "#"));
        _navigations.add(new NavigationInfo("Approve P.2", "#"));
        _navigations.add(new NavigationInfo("Approve BG2", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }



    /**
     * Both buttons share the name "submit". The posted value, Approve or Disapprove, tells which
     * one was pressed. This replaces the single Submit button from PMSUser.
     */
    @Override
    public String getSubmitButtons() {
        String html = 
              "<input class=\"submit\" type=\"submit\" name=\"submit\" value=\"Approve\" />";
        html += 
              "<input class=\"submit\" type=\"submit\" name=\"submit\" value=\"Disapprove\" />";
        return html;
    }

    public void getProjectListHTML() {

        String sqlQueryString = "SELECT FROM [PMS].[dbo].[PMS_Project] WHERE ";
        
    }
}
