package com.sysatro.views;

import java.util.ArrayList;

/**
 * This model class represent the model of Legal Status
 * 
 */
public class Legal extends PMSUser {

    /**
     * Initial the data of another <code>Legal</code>
     * @param id
     * @param name
     */
    public Legal(String id, String name) {
        super(id, name);
    }
    /**
     * Override this method to provide appropriate service of Legal
     */
    @Override
    public void setupNavigation() {
        // This overrides the PMSUser default during construction. Home comes first and Report
        // last, as in the other roles.
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        _navigations.add(new NavigationInfo("Contract", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }
}
