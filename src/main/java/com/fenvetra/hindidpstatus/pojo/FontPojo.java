package com.fenvetra.hindidpstatus.pojo;

/**
 * A font, named by its path under assets.
 */
public class FontPojo {
    private String font;

    public FontPojo(String font) {
        this.font = font;
    }

    public String getFont() {
        return font;
    }
}
