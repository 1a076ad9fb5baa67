/*
 * Holds the server's configuration as five values, set once in the constructor and read through
 * getters. There are no setters, so a changed configuration needs a new object.
 */
package com.fenvetra.hindidpstatus.pojo;

/**
 * The app configuration sent by the server and kept in the "config" preferences.
 */
public class AppConfig {
    private int update;
    private String image;
    private String poststring;
    private String sharestring;
    private String updatestring;

    /**
     * Stores each argument as given, with no null or range checks.
     */
    public AppConfig(int update, String image, String poststring, String sharestring, String updatestring) {
        this.update = update;
        this.image = image;
        this.poststring = poststring;
        this.sharestring = sharestring;
        this.updatestring = updatestring;
    }

    public int getUpdate() {
        return update;
    }

    public String getImage() {
        return image;
    }

    public String getPoststring() {
        return poststring;
    }

    public String getSharestring() {
        return sharestring;
    }

    public String getUpdatestring() {
        return updatestring;
    }
}
