/*
 * Carries one category's values. The full constructor fills every field; the short one fills only
 * category, name, image and share URL.
 */
package com.fenvetra.hindidpstatus.pojo;

/**
 * One category row of the local "catitem" table.
 */
public class CatItems {
    /**
     * Set by the full constructor but read by no getter.
     */
    private int id;
    private int cat;
    private String name;
    private String image;
    private int sort;
    private String shareurl;

    public CatItems(int id, int cat, String name, String image, int sort, String shareurl) {
        this.id = id;
        this.cat = cat;
        this.name = name;
        this.image = image;
        this.sort = sort;
        this.shareurl = shareurl;
    }

    /**
     * Leaves id and sort at 0, so every item built this way reports sort 0.
     */
    public CatItems(int cat, String name, String image, String shareurl) {
        this.cat = cat;
        this.name = name;
        this.image = image;
        this.shareurl = shareurl;
    }

    public int getCat() {
        return cat;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getSort() {
        return sort;
    }

    public String getShareurl() {
        return shareurl;
    }
}
