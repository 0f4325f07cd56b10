package com.sysatro.views;

import java.util.ArrayList;

/**
 * This model class represent the model of Finance Status
 *  
 */
public class FinancialOfficer extends PMSUser {

    /**
     * Initial the data of another <code>FinancialOfficer</code>
     * @param id
     * @param name
     */
    public FinancialOfficer(String id, String name) {
        super(id, name);
    }
    /**
     * Override this method to provide appropriate service of Finance
     */
    @Override
    public void setupNavigation() {
        // This is called from the PMSUser constructor before this class's constructor body.
        // Entries render in this order.
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        _navigations.add(new NavigationInfo("Edit Project", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }
}
