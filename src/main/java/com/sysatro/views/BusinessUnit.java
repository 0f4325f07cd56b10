package com.sysatro.views;

import java.util.ArrayList;

/**
 * This model class represent the model of Business Unit
 * 
 */
public class BusinessUnit extends PMSUser {

    /**
     * Initial the data of another <code>BusinessUnit</code>
     * @param id
     * @param name
     */
    public BusinessUnit(String id, String name) {

        super(id, name);
    }
    /**
     * Override this method to provide appropriate service of Business Unit
     */
    @Override
    public void setupNavigation() {
        
        
        // This runs from the PMSUser constructor, before this class's constructor body. The list
        // order is the order getNavigationHTML renders.
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        _navigations.add(new NavigationInfo("Approve P.3", "#"));
        _navigations.add(new NavigationInfo("Approve BG3", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }
}
