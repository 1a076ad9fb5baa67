package com.fenvetra.hindidpstatus.models;

/**
 * One video post from the server, read by Gson. The fields are named as the JSON keys; uid, name,
 * ustatus and uimage describe the uploader.
 */
public class VideoStatus {
    private int id;
    private int cat;
    private int type;
    private String video;
    private String image;
    private String timestamp;
    private String uid;
    private String name;
    private String ustatus;
    private String uimage;

    public int getId() {
        return id;
    }

    public int getCat() {
        return cat;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public String getImage() {
        return image;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getUstatus() {
        return ustatus;
    }

    public String getUimage() {
        return uimage;
    }
}
