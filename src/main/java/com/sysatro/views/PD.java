package com.sysatro.views;

import java.util.ArrayList;

/**
 * This model class represent the model of PD status
 * 
 */
public class PD extends PMSUser {

    /**
     * Initial the data of another <code>PD</code>
     * @param id
     * @param name
     */
    public PD(String id, String name) {
        super(id, name);
    }
    /**
     * Provide a service of PD
     */
    @Override
    public void setupNavigation() {
        // This keeps the same two entries as the PMSUser default.
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }
}
