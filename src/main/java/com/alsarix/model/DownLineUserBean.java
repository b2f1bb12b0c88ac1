/*
 * Holds two strings with a getter and setter each and no checks; both stay null until set.
 */
package com.alsarix.model;

/**
 * One downline user: user name and name.
 */
public class DownLineUserBean extends BaseSerializable {

    public String username;
    public String name;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
