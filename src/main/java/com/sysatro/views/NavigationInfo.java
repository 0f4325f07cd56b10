package com.sysatro.views;

/**
 * This class encapsulate the info for
 * Navigation presentation
 * 
 */
public class NavigationInfo {

    /**
     * Both fields are set only in the constructors and never changed afterwards.
     */
    private String _description;
    private String _address;

    /**
     * Provides the data of <code>NavigationInfo</code>
     * @param description
     */
    public NavigationInfo(String description) {

        _description = description;
        // The one-argument form defaults the address to "#", the same placeholder every role's
        // links use.
        _address = "#";
    }

    public NavigationInfo(String description, String address) {

        _description = description;
        _address = address;
    }

    /**
     * Get the description of <code>Navigation</code>
     * @return the description
     */
    public String getDescription() {

        return _description;
    }

    /**
     * Get the address of <code>Navigation</code>
     * @return the address
     */
    public String getAddress() {

        return _address;
    }
}
