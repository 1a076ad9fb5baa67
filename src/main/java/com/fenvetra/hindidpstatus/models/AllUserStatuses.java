package com.fenvetra.hindidpstatus.models;

import java.util.List;

/**
 * One page of user posts from the server, read by Gson.
 */
public class AllUserStatuses {
    private List<UserStatus> results;
    private int total_pages;
    private int total_posts;

    public List<UserStatus> getResults() {
        return results;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public int getTotal_posts() {
        return total_posts;
    }
}
