package com.fenvetra.hindidpstatus.models;

/**
 * One user post from the server, read by Gson: a text status (type 2) or an image URL. The
 * fields are named as the JSON keys.
 */
public class UserStatus {
    private int id;
    private int cat;
    private int type;
    private String status;
    private String image;
    private String name;
    private String ustatus;
    private String uid;
    private String timestamp;

    public int getId() {
        return id;
    }

    public int getCat() {
        return cat;
    }

    public int getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUstatus() {
        return ustatus;
    }

    public String getUid() {
        return uid;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
