/*
 * Turns a past timestamp in epoch milliseconds into an English phrase such as "5 minutes ago" by
 * counting whole minutes elapsed and mapping them through fixed bands.
 */
package com.fenvetra.hindidpstatus.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeAgo {
    public static String getTimeAgo(long time){

        long now = new Date().getTime();
        // Future times and non-positive timestamps give null, so callers must handle a missing
        // phrase.
        if (time > now || time <= 0) {
            return null;
        }

        // TODO: localize
        final int timeDistanceInMin = getTimeDistanceInMinutes(time);
        String timeAgo = null;

        if(timeDistanceInMin == 0){
            timeAgo = "less than a minute";
        }
        else if(timeDistanceInMin == 1){
            timeAgo = "1 minute";
        }
        else if(timeDistanceInMin >= 2 && timeDistanceInMin <= 44){
            timeAgo = timeDistanceInMin + " minutes";
        }
        else if(timeDistanceInMin >= 45 && timeDistanceInMin <= 89){
            timeAgo = "about an hour";
        }
        else if(timeDistanceInMin >= 90 && timeDistanceInMin <= 1439){
            // Integer division truncates before Math.round runs, so 150 minutes gives 150/60 = 2
            // and "about 2 hours". The day, month and year bands truncate the same way: 3000
            // minutes gives 3000/1440 = 2 days.
            timeAgo = "about " + (Math.round(timeDistanceInMin / 60)) + " hours";
        }
        else if(timeDistanceInMin >= 1440 && timeDistanceInMin <= 2519){
            timeAgo = "1 day";
        }
        else if(timeDistanceInMin >= 2520 && timeDistanceInMin <= 43199){
            timeAgo = (Math.round(timeDistanceInMin / 1440)) + " days";
        }
        else if(timeDistanceInMin >= 43200 && timeDistanceInMin <= 86399){
            timeAgo = "about a month";
        }
        else if(timeDistanceInMin >= 86400 && timeDistanceInMin <= 525599){
            timeAgo = (Math.round(timeDistanceInMin / 43200)) + " months";
        }
        else if(timeDistanceInMin >= 525600 && timeDistanceInMin <= 655199){
            timeAgo = "about a year";
        }
        else if(timeDistanceInMin >= 655200 && timeDistanceInMin <= 914399){
            timeAgo = "over a year";
        }
        else if(timeDistanceInMin >= 914400 && timeDistanceInMin <= 1051199){
            timeAgo = "almost 2 years";
        }
        else{
            timeAgo = "about " + (Math.round(timeDistanceInMin / 525600)) + " years";
        }

        return timeAgo + " ago";
    }


    /**
     * Elapsed whole minutes, truncated: 119 seconds counts as 1 minute. The clock is read again
     * here, separately from the read in getTimeAgo.
     */
    private static int getTimeDistanceInMinutes(long time) {
        long timeDistance = currentDate().getTime() - time;
         return Math.round((Math.abs(timeDistance) / 1000) / 60);
    }

    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }
}
