/*
 * Robolectric tests for the notification code: MainActivity's daily alarms and their receivers,
 * the Firebase messaging service for each message type, and the detail screens a tap opens.
 * Notifications are read through the shadow NotificationManager. Each notification's target is the
 * saved intent of its contentIntent, so no tap is ever fired. Pushes are built from key and value
 * pairs and sent straight to the service, and tests poll with Looping.until while pictures load
 * from the test server.
 */
package com.fenvetra.hindidpstatus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetra.hindidpstatus.notification.AlarmReceiver;
import com.fenvetra.hindidpstatus.notification.AlarmReceiverNight;
import com.fenvetra.hindidpstatus.notification.MyFirebaseInstanceIDService;
import com.fenvetra.hindidpstatus.notification.MyFirebaseMessagingService;
import com.google.android.exoplayer2.Player;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Daily alarms, push messages, and opening a status from its notification. */
public class NotificationTest extends AppTestCase {

    /**
     * Shared NotificationManager whose shadow lists every posted notification.
     */
    private final NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text null rather than throwing, so a
        // failed check reports a value.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private static Intent tap(Notification n) {
        // The shadow PendingIntent keeps the intent it was built with, which is what a tap would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Each receiver's alarm, as "HH:MM every N ms". */
    private static Map<String, String> alarms() {
        // Keyed by receiver class name, so one alarm per receiver is kept. For a daily trigger at
        // 7:00 local time, %tR gives 07:00 and the entry reads 07:00 every 86400000 ms.
        Map<String, String> set = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.getTriggerAtMs());
            set.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), String.format("%tR every %d ms", at, a.getIntervalMs()));
        }
        return set;
    }

    @Test
    public void mainSetsDailyAlarmsThatPostGreetingsAndBootSetsThemAgain() throws Exception {
        // Runs Splash to completion first so MainActivity is set up as after a normal launch; the
        // network is then switched off so no sync runs.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Looping.until(() -> shadowOf(splash).getNextStartedActivity() != null, 30);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, String> expected = Map.of(AlarmReceiver.class.getName(), "07:00 every " + AlarmManager.INTERVAL_DAY + " ms",
                AlarmReceiverNight.class.getName(), "21:00 every " + AlarmManager.INTERVAL_DAY + " ms");
        assertEquals(expected, alarms());

        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // Firing each alarm runs its receiver, and cancelling it empties the schedule, so the
        // later boot check sees alarms set again rather than left over.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager).getScheduledAlarms()) {
            shadowOf(alarmManager).fireAlarm(a);
            alarmManager.cancel(a.operation);
        }
        // Lets the receivers post on the main looper before counting notifications.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(manager).size());
        Map<String, Intent> taps = new HashMap<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            taps.put(text(n, Notification.EXTRA_TITLE), tap(n));
            // Each body is the status text with the Read More suffix, while the full text travels
            // in the tap intent.
            assertEquals(tap(n).getStringExtra("message") + " ..Read More", text(n, Notification.EXTRA_TEXT));
        }
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // Category 4 belongs to the morning greeting and 5 to the night one; each tap opens
        // DetailText with from set to 1 and a message that is a stored status of that category.
        for (int cat = 4; cat <= 5; cat++) {
            Intent open = taps.get(cat == 4 ? "Good Morning" : "Good Night");
            assertEquals(DetailText.class.getName(), open.getComponent().getClassName());
            assertEquals(cat, open.getIntExtra("cat", 0));
            assertEquals(1, open.getIntExtra("from", 0));
            String message = open.getStringExtra("message");
            assertTrue(db.getStatusList(cat).stream().anyMatch(s -> s.getStatus().equals(message)));
        }

        assertTrue(alarms().isEmpty());
        // A boot broadcast must schedule both alarms again with the same times and intervals, and
        // it posts no further notification.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertEquals(expected, alarms());
        assertEquals(2, shadowOf(manager).size());
    }

    @Test
    public void alarmWithAnImageStatusPostsItOnceThePictureIsLoaded() throws Exception {
        String pic = TestServer.url() + "/media/pic2.png";
        // Inserts a status whose text is the URL of a picture on the test server, in category 5.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO status VALUES (?,?,?,?,?,?,?,?)", new Object[]{115, pic, 5, 2, 1700000000000L, 0, 0, 0});
        // Triggers the night receiver directly; the notification is posted only once the picture
        // has loaded, so the test polls for it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), AlarmReceiverNight.class));
        Looping.until(() -> shadowOf(manager).size() == 1, 30);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New Image Status Added", text(n, Notification.EXTRA_TITLE));
        assertEquals("Good Night", text(n, Notification.EXTRA_TEXT));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(DetailImage.class.getName(), tap(n).getComponent().getClassName());
        // The tap opens DetailImage with the picture URL as its image extra.
        assertEquals(pic, tap(n).getStringExtra("image"));
    }

    private static RemoteMessage message(String... data) {
        // The keys and values alternate, so data must have an even length; an odd one throws
        // ArrayIndexOutOfBoundsException.
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        return message.build();
    }

    private Notification push(String... data) throws Exception {
        // Clears earlier notifications so a size of one means this push has been posted, including
        // any wait for its picture.
        manager.cancelAll();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(data));
        Looping.until(() -> shadowOf(manager).size() == 1, 30);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void textPushPostsItsStatusAndTokenRefreshRuns() throws Exception {
        // mt 2 with t 1 gives a text status: the title comes from sm, the body from m plus the
        // suffix, the category from c and the timestamp from time as a long.
        Notification n = push("mt", "2", "t", "1", "sm", "Naya Status", "c", "3", "time", "1700000000000", "m", "Hum wahi hain");
        assertEquals("Naya Status", text(n, Notification.EXTRA_TITLE));
        assertEquals("Hum wahi hain ..Read More", text(n, Notification.EXTRA_TEXT));
        Intent open = tap(n);
        assertEquals(DetailText.class.getName(), open.getComponent().getClassName());
        assertEquals("Hum wahi hain", open.getStringExtra("message"));
        assertEquals(3, open.getIntExtra("cat", 0));
        assertEquals(1700000000000L, open.getLongExtra("timestamp", 0));

        // Starting the token service must log a refreshed token under its tag.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.startsWith("Refreshed token: "));
    }

    @Test
    public void picturePushesWaitForThePictureAndOpenTheirTarget() throws Exception {
        String pic = TestServer.url() + "/media/pic1.png";
        // With t 2 the m value is a picture URL, giving a big-picture notification with sm as its
        // text.
        Notification image = push("mt", "2", "t", "2", "sm", "Dekho", "c", "1", "time", "1700000000000", "m", pic);
        assertEquals("New Image Status Added", text(image, Notification.EXTRA_TITLE));
        assertEquals("Dekho", text(image, Notification.EXTRA_TEXT));
        assertNotNull(image.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(DetailImage.class.getName(), tap(image).getComponent().getClassName());
        assertEquals(pic, tap(image).getStringExtra("image"));

        // mt 3 opens the url with ACTION_VIEW and uses topic as the title.
        Notification link = push("mt", "3", "name", "Naya app", "topic", "Try it", "url", "https://example.org/app", "image", pic);
        assertEquals("Try it", text(link, Notification.EXTRA_TITLE));
        assertEquals(Intent.ACTION_VIEW, tap(link).getAction());
        assertEquals("https://example.org/app", tap(link).getDataString());

        // mt 4 with an empty url opens MainActivity with fragment set to 1 instead.
        Notification app = push("mt", "4", "name", "Naye status", "topic", "Hindi Status", "url", "", "image", pic);
        assertEquals("Naye status", text(app, Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), tap(app).getComponent().getClassName());
        assertEquals(1, tap(app).getIntExtra("fragment", 0));

        // mt 5 opens DetailVideo; id arrives as an int, but the timestamp stays a string, unlike
        // the text status.
        Notification video = push("mt", "5", "id", "7", "sm", "Naya video", "c", "2", "image", pic,
                "video", TestServer.url() + "/media/clip.mp4", "time", "1700000000000", "uname", "Asha", "ustatus", "Hi", "uimage", pic, "uid", "user-a");
        assertEquals("Naya video", text(video, Notification.EXTRA_TEXT));
        Intent open = tap(video);
        assertEquals(DetailVideo.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("id", 0));
        // The timestamp is checked as a string here, not as a long as for the text push.
        assertEquals("1700000000000", open.getStringExtra("timestamp"));
        assertEquals("Asha", open.getStringExtra("uname"));
    }

    @Test
    public void aSecondPushWhileThePictureLoadsKeepsEachNotificationsTarget() throws Exception {
        // Category names for 1 and 2 become each notification's subtext.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO catitem (cat, name) VALUES (1, 'Pyar'), (2, 'Dosti')");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Both messages go to one service instance back to back, so the second arrives while the
        // first picture is still loading.
        service.onMessageReceived(message("mt", "2", "t", "2", "sm", "Dekho", "c", "1", "time", "1700000000000", "m", TestServer.url() + "/media/pic1.png"));
        service.onMessageReceived(message("mt", "5", "id", "7", "sm", "Naya video", "c", "2", "image", TestServer.url() + "/media/pic2.png",
                "video", TestServer.url() + "/media/clip.mp4", "time", "1700000000000"));
        Looping.until(() -> shadowOf(manager).size() == 2, 30);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // The text tells the two notifications apart; each must keep its own screen, category
            // and subtext.
            int cat = text(n, Notification.EXTRA_TEXT).equals("Dekho") ? 1 : 2;
            assertEquals((cat == 1 ? DetailImage.class : DetailVideo.class).getName(), tap(n).getComponent().getClassName());
            assertEquals(cat, tap(n).getIntExtra("cat", 0));
            assertEquals(cat == 1 ? "Pyar" : "Dosti", text(n, Notification.EXTRA_SUB_TEXT));
        }
    }

    @Test
    public void tappingANotificationOpensItsStatusAndBackGoesToMain() throws Exception {
        String pic = TestServer.url() + "/media/pic1.png";
        // Each push is awaited before the next, and only the tap intents are kept.
        Intent[] taps = {
                tap(push("mt", "2", "t", "1", "sm", "Naya", "c", "3", "time", "1700000000000", "m", "Hum wahi hain")),
                tap(push("mt", "2", "t", "2", "sm", "Dekho", "c", "1", "time", "1700000000000", "m", pic)),
                tap(push("mt", "5", "id", "7", "sm", "Video", "c", "2", "image", pic, "video", TestServer.url() + "/media/clip.mp4",
                        "time", "1700000000000", "uname", "Asha", "ustatus", "Hi", "uimage", pic, "uid", "user-a"))};
        for (int i = 0; i < taps.length; i++) {
            // Builds whichever detail screen the tap intent names, with that intent as its launch
            // intent.
            Activity screen = Robolectric.buildActivity(Class.forName(taps[i].getComponent().getClassName()).asSubclass(Activity.class), taps[i]).setup().get();
            if (i == 0) {
                assertEquals("Hum wahi hain", ((TextView) screen.findViewById(R.id.posttext)).getText().toString());
            } else if (i == 1) {
                ImageView main = screen.findViewById(R.id.mainImage);
                // Waits until the picture has been decoded into a bitmap whose top-left pixel
                // matches the expected color.
                Looping.until(() -> main.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) main.getDrawable()).getBitmap().getPixel(0, 0) == 0xffec407a, 30); // pic1.png
            } else {
                assertEquals("Asha", ((TextView) screen.findViewById(R.id.profile_title)).getText().toString());
                // Waits for the player to load the clip from the test server.
                Looping.until(() -> ((DetailVideo) screen).player.getPlaybackState() == Player.STATE_READY, 10);
            }
            // Back from any detail screen opened from a notification finishes it and starts
            // MainActivity.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
