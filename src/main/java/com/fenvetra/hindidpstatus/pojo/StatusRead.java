/*
 * Holds a status row's values, filled by one of three constructors; fav is the only field that can
 * change afterwards.
 */
package com.fenvetra.hindidpstatus.pojo;

/**
 * One row of the local "status" table: a text status, or an image URL when type is 2.
 */
public class StatusRead {
    private String status;
    private int id;
    private int cat;
    private int type;
    private int fav;
    private int report;
    private int saved;
    private long time;

    /**
     * Leaves status null and every number at 0.
     */
    public StatusRead() {
    }

    public StatusRead(String status, int id, int cat, int type, int fav, int report, int saved, long time) {
        this.status = status;
        this.id = id;
        this.cat = cat;
        this.type = type;
        this.fav = fav;
        this.report = report;
        this.saved = saved;
        this.time = time;
    }

    /**
     * Sets only text, category and time. Type stays 0, so the item counts as text, and id, fav,
     * report and saved stay 0.
     */
    public StatusRead(String status, int cat, long time) {
        this.status = status;
        this.cat = cat;
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public int getCat() {
        return cat;
    }

    public int getType() {
        return type;
    }

    public int getFav() {
        return fav;
    }

    /**
     * Changes only this object; nothing here writes the table.
     */
    public void setFav(int fav) {
        this.fav = fav;
    }

    public long getTime() {
        return time;
    }
}
