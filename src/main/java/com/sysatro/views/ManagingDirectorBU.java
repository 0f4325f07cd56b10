package com.sysatro.views;

import java.util.ArrayList;

/**
 * This model class represent the model of BU for Managing Director user 
 */
public class ManagingDirectorBU extends PMSUser {

    /**
     * Initial the data of another <code>ManagingDirectorBU</code>
     * @param id
     * @param name
     */
    public ManagingDirectorBU(String id, String name) {
        super(id, name);
    }
    /**
     * Set up the service of BU this is based on specific status.
     */
    @Override
    public void setupNavigation() {
        // This runs inside the PMSUser constructor. The four approval entries sit between Home and
        // Report, and all addresses are "#".
        _navigations = new ArrayList<NavigationInfo>();
        _navigations.add(new NavigationInfo("Home", "#"));
        _navigations.add(new NavigationInfo("Approve P.3", "#"));
        _navigations.add(new NavigationInfo("Approve P1 & BG1", "#"));
        _navigations.add(new NavigationInfo("Approve BG2", "#"));
        _navigations.add(new NavigationInfo("Approve BG3", "#"));
        _navigations.add(new NavigationInfo("Report", "#"));
    }
}
