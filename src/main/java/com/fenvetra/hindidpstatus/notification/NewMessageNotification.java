/*
 * Builds and shows status notifications on one channel, through a shared builder step and post
 * step. notifyNoBitmap appends to static lists and one static inbox style, so every instance and
 * every call in the process adds to the same collection. Picture statuses get a fresh big-picture
 * style and leave that collection alone.
 */
package com.fenvetra.hindidpstatus.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenvetra.hindidpstatus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the status notifications. Text statuses are collected until the user opens one
 * (DetailText clears them), and the inbox style lists every collected text.
 */
public class NewMessageNotification {
    private static final String CHANNEL_ID = "status";

    public static List<String> statuses = new ArrayList<>();
    public static List<String> catnames = new ArrayList<>();
    public static NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
    /**
     * Counts the texts collected so far and picks the expanded title below.
     */
    public static int co = 0;

    public NewMessageNotification(Context context) {
    }

    public void notifyNoBitmap(Context context, String title, String text, Intent intent, int id, String catname) {
        statuses.add(text);
        catnames.add(catname);
        co++;
        // With catname "Love" and text "Hi" the line is "Love: Hi"; a null catname leaves just
        // "Hi".
        inboxStyle.addLine(catname == null ? text : catname + ": " + text);
        // The first text uses the given title; the third shows "3 new statuses".
        inboxStyle.setBigContentTitle(co == 1 ? title : co + " new statuses");
        post(context, builder(context, title, text, intent, id, catname).setStyle(inboxStyle), id);
    }

    public void notifyBitmap(Context context, String title, String text, Intent intent, int id, Bitmap picture, String catname) {
        NotificationCompat.Builder builder = builder(context, title, text, intent, id, catname)
                .setLargeIcon(picture)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(text));
        post(context, builder, id);
    }

    private NotificationCompat.Builder builder(Context context, String title, String text, Intent intent, int id, String catname) {
        // The id doubles as the request code, so each id keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes that one's extras. FLAG_IMMUTABLE is added only from API
        // 23, where it exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(catname)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
    }

    private void post(Context context, NotificationCompat.Builder builder, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists leaves that channel in place, so this
            // importance applies only on the first post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Status",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Posting again with an id that is already shown replaces that notification.
        manager.notify(id, builder.build());
    }
}
