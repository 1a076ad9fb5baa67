/*
 * Persists small app settings and flags in several private SharedPreferences files and reads them
 * back with fixed defaults; it also offers a network check. Each method opens its file by name,
 * stores it in the shared static preferences field and writes through commit, which saves
 * synchronously before returning. The "First" file holds most one-time tutorial flags, and "video"
 * holds the video id, description, link and image. The "config" file holds the AppConfig fields
 * that ShareUtil reads for its share string. The key "image" appears in "splash", "config" and
 * "video" without clashing because each lives in a different file.
 */
package com.fenvetra.hindidpstatus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.fenvetra.hindidpstatus.pojo.AppConfig;

public class UserStatus {
    /**
     * Every method overwrites this with the file it just opened before using it, so it only ever
     * points at the last file used.
     */
    static SharedPreferences preferences;
    /**
     * Inverted flag: reads 1 until setWhatsappTuto stores 0, so 1 means that setter has not yet
     * run.
     */
    public static int getWhatsappTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("Whatsapp",1);
    }

    public static void setWhatsappTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Whatsapp",0);
        editor.commit();
    }

    /**
     * Reads the "skip" flag, which is false until setUserStatus stores a value.
     */
    public static boolean getUserStatus(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return preferences.getBoolean("skip",false);
    }

    public static void setUserStatus(boolean type,Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("skip",type);
        editor.commit();
    }

    /**
     * Mute flag in its own "notimute" file, false until setMute runs.
     */
    public static boolean getMute(Context context) {
        preferences = context.getSharedPreferences("notimute", Context.MODE_PRIVATE);
        return preferences.getBoolean("mute",false);
    }

    public static void setMute(boolean type,Context context) {
        preferences = context.getSharedPreferences("notimute", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("mute",type);
        editor.commit();
    }

    /**
     * Rate flag in the "rate" file, false until setRateStatus runs.
     */
    public static boolean getRateStatus(Context context) {
        preferences = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        return preferences.getBoolean("done",false);
    }

    public static void setRateStatus(boolean type,Context context) {
        preferences = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("done",type);
        editor.commit();
    }

    public static void setMainImage(String string,Context context) {
        preferences = context.getSharedPreferences("splash", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("image",string);
        editor.commit();
    }

    /**
     * Returns a built-in default address until setMainImage has stored one.
     */
    public static String getMainImage(Context context) {
        preferences = context.getSharedPreferences("splash", Context.MODE_PRIVATE);
        return preferences.getString("image","http://splash.example/wish.png");
    }

    public static void setDay(int day,Context context) {
        preferences = context.getSharedPreferences("date", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("day",day);
        editor.commit();
    }

    /**
     * Returns 0 until setDay runs, so an unset day cannot be told apart from a stored 0.
     */
    public static int getDay(Context context) {
        preferences = context.getSharedPreferences("date", Context.MODE_PRIVATE);
        return preferences.getInt("day",0);
    }

    public static void setVidID(int id,Context context) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("id",id);
        editor.commit();
    }

    /**
     * Same rule as getDay: 0 is returned both when unset and when 0 was stored.
     */
    public static int getVidID(Context context) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        return preferences.getInt("id",0);
    }

    /**
     * One-way flag: writes 1, and getFirst reads 0 until then; nothing here resets it. The same
     * pattern holds for the other "First" keys firstmain, firstvf, firstvfi, firstcat,
     * firstcustom, cat and customfab.
     */
    public static void setFirst(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("first",1);
        editor.commit();
    }

    public static int getFirst(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("first",0);
    }

    public static void setFirstMainTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("firstmain",1);
        editor.commit();
    }
    public static int getFirstMainTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("firstmain",0);
    }

    /**
     * Inverted like the Whatsapp flag, but kept in a separate "FirstMute" file whose key reads 1
     * until this stores 0.
     */
    public static void setFirstMute(Context context) {
        preferences = context.getSharedPreferences("FirstMute", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("firstmainmute",0);
        editor.commit();
    }
    public static int getFirstMute(Context context) {
        preferences = context.getSharedPreferences("FirstMute", Context.MODE_PRIVATE);
        return preferences.getInt("firstmainmute",1);
    }

    public static void setFirstVFTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("firstvf",1);
        editor.commit();
    }
    public static int getFirstVFTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("firstvf",0);
    }


    public static void setFirstVFITuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("firstvfi",1);
        editor.commit();
    }
    public static int getFirstVFITuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("firstvfi",0);
    }



    public static void setFirstCatTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("firstcat",1);
        editor.commit();
    }

    public static int getFirstCatTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("firstcat",0);
    }

    /**
     * Writes all five AppConfig fields in one commit so a later getConfig sees them together.
     */
    public static void setConfig(AppConfig config,Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("update",config.getUpdate());
        editor.putString("image",config.getImage());
        editor.putString("poststring",config.getPoststring());
        editor.putString("sharestring",config.getSharestring());
        editor.putString("updatestring",config.getUpdatestring());
        editor.commit();
    }

    /**
     * Builds a fresh AppConfig on each call, and any field never stored falls back to its default.
     * For example, the share string that ShareUtil appends to shared text defaults to "Hindi
     * Status DP".
     */
    public static AppConfig getConfig(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return new AppConfig(
                preferences.getInt("update",1),
                preferences.getString("image","http://config.example/web/web.png"),
                preferences.getString("poststring","Share your Mind"),
                preferences.getString("sharestring","Hindi Status DP"),
                preferences.getString("updatestring","Update available for this Application")
        );
    }
    /**
     * True whenever the connectivity service reports an active network; it does not test whether
     * any host can be reached.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }


    public static void setCustomTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("firstcustom",1);
        editor.commit();
    }

    public static int getCustomTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("firstcustom",0);
    }
    public static void setCatTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("cat",1);
        editor.commit();
    }

    public static int getCatTuto(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("cat",0);
    }

    /**
     * The video entries share the "video" file with setVidID. getDescription falls back to a help
     * prompt, while getLink and getVidImage return empty text until set.
     */
    public static void setDescription(Context context,String string) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("desc",string);
        editor.commit();
    }

    public static String getDescription(Context context) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        return preferences.getString("desc","Click Here to see how to use app");
    }
    public static void setLink(Context context,String string) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("link",string);
        editor.commit();
    }

    public static String getLink(Context context) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        return preferences.getString("link","");
    }
    public static void setVidImage(Context context,String string) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("image",string);
        editor.commit();
    }

    public static String getVidImage(Context context) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        return preferences.getString("image","");
    }

    public static void setCustomFab(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("customfab",1);
        editor.commit();
    }

    public static int getCustomFab(Context context) {
        preferences = context.getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getInt("customfab",0);
    }
}
