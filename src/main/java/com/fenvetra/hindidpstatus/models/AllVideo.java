package com.fenvetra.hindidpstatus.models;

import java.util.List;

/**
 * One page of video posts from the server, read by Gson.
 */
public class AllVideo {
    private List<VideoStatus> results;
    private int total_pages;
    private int total_posts;

    public List<VideoStatus> getResults() {
        return results;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public int getTotal_posts() {
        return total_posts;
    }
}
