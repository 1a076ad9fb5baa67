/*
 * Holds a list of five font asset paths, each wrapped in a FontPojo in order when the instance is
 * built; getFonts returns that same list instance every time.
 */
package com.fenvetra.hindidpstatus.utils;

import com.fenvetra.hindidpstatus.pojo.FontPojo;

import java.util.ArrayList;
import java.util.List;

public class FontUtil {
    private List<FontPojo> fonts = new ArrayList<>();

    public FontUtil() {
        fonts.add(new FontPojo("fonts/Arya.ttf"));
        fonts.add(new FontPojo("fonts/Kalam.ttf"));
        fonts.add(new FontPojo("fonts/Sahitya.ttf"));
        fonts.add(new FontPojo("fonts/Rajdhani.ttf"));
        fonts.add(new FontPojo("fonts/Teko.ttf"));
    }

    public List<FontPojo> getFonts() {
        return fonts;
    }
}
