/*
 * Robolectric tests that drive MainActivity through its launch sync, dialogs, options menu,
 * navigation drawer, first-run overlays, storage permission and back handling. Most tests call
 * start, which builds the activity through setup() so its start-up dialogs and snackbar exist at
 * once. Tests then find dialogs by their text with dialogWith and poll with Looping.until wherever
 * background work is involved. Results are read from the status table through serverRows, from
 * live Volley threads through volleyThreads, and from the AllStatus list through statusTabRows.
 */
package com.fenvetra.hindidpstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkDispatcher;
import com.fenvetra.hindidpstatus.Fragments.AllStatus;
import com.fenvetra.hindidpstatus.pojo.AppConfig;
import com.fenvetra.hindidpstatus.utils.UserStatus;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** MainActivity: the sync, the update and video dialogs, menu, drawer, tutorial, permission, rate. */
public class MainActivityTest extends AppTestCase {

    /**
     * One application instance shared by the helpers and tests, used for shadows, permissions,
     * preferences and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts with the storage permission granted, so MainActivity asks for nothing; the
     * permission test denies it first.
     */
    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** MainActivity as Splash opens it; offline, no sync runs. */
    private MainActivity start(boolean online) {
        // Only the offline case changes the network; online runs use the shadow's default
        // connected state.
        if (!online) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // setup() takes the activity through create, start, resume and visible, so start-up
        // dialogs can be queried right after.
        Intent fromSplash = new Intent(app, MainActivity.class).putExtra("first", 1);
        return Robolectric.buildActivity(MainActivity.class, fromSplash).setup().get();
    }

    /** The showing dialog (latest first) that holds the text, or null. */
    private static Dialog dialogWith(String text) {
        // Walks from the newest shown dialog back, so the latest match wins; dismissed dialogs are
        // still recorded and are skipped by the isShowing check.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            dialogs.get(i).getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (dialogs.get(i).isShowing() && !found.isEmpty()) {
                return dialogs.get(i);
            }
        }
        // Null when nothing matches; the disclaimer check relies on this to prove the dialog
        // closed.
        return null;
    }

    private long serverRows() {
        try (DataBaseHelper db = new DataBaseHelper(app)) {
            // BETWEEN is inclusive, so ids 101 to 118 cover 18 rows, the count the sync tests
            // expect.
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "status", "id between 101 and 118");
        }
    }

    private static long volleyThreads() {
        // Counts live Volley dispatcher threads in the whole JVM, so callers compare against a
        // baseline, not against zero.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static int statusTabRows(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllStatus && f.getView() != null) {
                // Reads the adapter size of the all-status list, which shows what the tab
                // currently displays.
                return ((RecyclerView) f.getView().findViewById(R.id.main_recycler)).getAdapter().getItemCount();
            }
        }
        // -1 when no AllStatus fragment with a view is attached.
        return -1;
    }

    @Test
    public void syncFetchesServerStatusesOnceAndToastsTheCount() throws Exception {
        // Launches Splash and waits for the intent it forwards, so MainActivity is built with
        // exactly the extras Splash sends; the one-cell array lets the lambda store it.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent[] next = new Intent[1];
        Looping.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30);
        List<Runnable> held = new ArrayList<>(); // the sync waits until the snackbar has been seen
        // Each AsyncTask is captured in held instead of running, so the snackbar can be checked
        // before the sync starts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertNotNull("progress snackbar", main.findViewById(R.id.progress));
        // Restores the normal executor, then hands the held tasks to the serial executor so the
        // sync runs.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);

        Looping.until(() -> "18 New Status Added".equals(ShadowToast.getTextOfLatestToast()), 30);
        // All 18 rows from the server are stored, and the snackbar goes away once the sync ends.
        assertEquals(18, serverRows());
        Looping.until(() -> main.findViewById(R.id.progress) == null, 10);
        assertEquals(30, statusTabRows(main));

        // Baseline toast count; the second screen built from the same intent must add no rows and
        // show no toast.
        int toasts = ShadowToast.shownToastCount();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        Looping.until(() -> again.findViewById(R.id.progress) == null, 30);
        assertEquals(18, serverRows());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void syncStoresTheRowsAfterOneThatCannotBeStored() throws Exception {
        // The trigger aborts only the insert of id 105, which is in the middle of the first batch,
        // leaving the other 17 rows to be inserted.
        try (DataBaseHelper db = new DataBaseHelper(app)) {
            // Row 105, in the middle of the first batch (101-110), fails as a malformed row does.
            db.getWritableDatabase().execSQL("CREATE TRIGGER malformed BEFORE INSERT ON status WHEN NEW.id = 105"
                    + " BEGIN SELECT RAISE(ABORT, 'malformed'); END");
        }
        start(true);
        Looping.until(() -> ShadowToast.showedToast("18 New Status Added"), 30);
        // The toast text still reports 18, while only 17 rows reach the table, so the rows after
        // 105 are stored.
        assertEquals(17, serverRows());
    }

    @Test
    public void syncThreadsEndWithTheScreen() throws Exception {
        // Baseline taken before the screen exists; after destroy the test waits up to 10 s for the
        // count to fall back, so dispatchers started for the sync must end with the screen.
        long before = volleyThreads();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("first", 1)).setup();
        Looping.until(() -> ShadowToast.showedToast("18 New Status Added"), 30);
        screen.pause().stop().destroy();
        Looping.until(() -> volleyThreads() <= before, 10);
    }

    @Test
    public void updateAboveOurVersionAsksToUpdate() throws Exception {
        // Each pass sets the config again and builds a new activity, so each button is tried on a
        // freshly shown update dialog.
        for (int button : new int[]{R.id.cancel, R.id.signup_button}) {
            UserStatus.setConfig(new AppConfig(9, "", "", "", "Version 9 is out"), app);
            MainActivity main = start(true);
            Dialog update = dialogWith("Version 9 is out");
            update.findViewById(button).performClick();
            assertFalse(update.isShowing());
            Intent store = shadowOf(main).getNextStartedActivity();
            // Cancel only closes the dialog, while the other button also opens a view intent for
            // this package's store page.
            if (button == R.id.cancel) {
                assertNull(store);
            } else {
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("https://play.google.com/store/apps/details?id=com.fenvetra.hindidpstatus", store.getDataString());
            }
        }
    }

    @Test
    public void newVideoDescriptionFromSyncShowsVideoDialog() throws Exception {
        MainActivity main = start(true);
        Dialog[] video = new Dialog[1];
        // The video dialog appears only after the sync with the test server returns, so the test
        // polls for its text.
        Looping.until(() -> (video[0] = dialogWith("watch this short video")) != null, 30);
        video[0].findViewById(R.id.signup_button).performClick();
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The watch button opens the clip under the test server's media path.
        assertEquals(TestServer.url() + "/media/clip.mp4", watch.getDataString());
    }

    @Test
    public void menuSharesAppAndRefreshRebuildsTabs() throws Exception {
        // Offline, so no sync changes the table while the rows are counted.
        MainActivity main = start(false);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with a newline and the appUrl string resource.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + main.getString(R.string.appUrl)));

        int before = statusTabRows(main);
        try (DataBaseHelper db = new DataBaseHelper(app)) {
            // Inserts one row straight into the table, eight values per row, so only a rebuild of
            // the tabs can show it.
            db.getWritableDatabase().execSQL("INSERT INTO status VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{500, "Ek naya status", 1, 1, System.currentTimeMillis(), 0, 0, 0});
        }
        shadowOf(main).clickMenuItem(R.id.refresh);
        // Refresh must reload the list from the database, growing it by exactly the inserted row.
        Looping.until(() -> statusTabRows(main) == before + 1, 10);
    }

    @Test
    public void drawerAboutDisclaimerMuteAndLogout() throws Exception {
        // A signed-in user makes the drawer's last item read Logout; the second half repeats the
        // checks with no user.
        FirebaseAuth.getInstance().signInWithUid("user-a");
        MainActivity main = start(true);
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        drawer.performIdentifierAction(R.id.nav_aboutus, 0);
        Dialog about = dialogWith("About Us");
        about.findViewById(R.id.mail).performClick();
        // The mail button starts a chooser, so the mail intent is read from its EXTRA_INTENT and
        // the address from the scheme-specific part of its data.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
        drawer.performIdentifierAction(R.id.disclaim, 0);
        // The disclaimer's button with the same id closes that dialog.
        dialogWith("Disclaimer").findViewById(R.id.mail).performClick();
        assertNull(dialogWith("Disclaimer"));

        // Each tap flips the stored mute flag and the item title together.
        drawer.performIdentifierAction(R.id.mute, 0);
        assertTrue(UserStatus.getMute(main));
        assertEquals("Unmute Notification", drawer.findItem(R.id.mute).getTitle());
        drawer.performIdentifierAction(R.id.mute, 0);
        assertFalse(UserStatus.getMute(main));
        assertEquals("Mute Notification", drawer.findItem(R.id.mute).getTitle());

        assertEquals("Logout", drawer.findItem(R.id.logout).getTitle());
        // Logout signs the user out, opens LoginActivity and finishes the main screen.
        drawer.performIdentifierAction(R.id.logout, 0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainActivity signedOut = start(true);
        drawer = ((NavigationView) signedOut.findViewById(R.id.nav_view)).getMenu();
        // With no user the item reads Login and still leads to LoginActivity.
        assertEquals("Login", drawer.findItem(R.id.logout).getTitle());
        drawer.performIdentifierAction(R.id.logout, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunTutorialAdvancesToMuteHint() throws Exception {
        // Offline start; the tutorial overlays are added to the decor view, so the newest one is
        // always its last child.
        MainActivity main = start(false);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (String tuto : new String[]{"Tap the tabs", "Swipe left and right"}) {
            View overlay = decor.getChildAt(decor.getChildCount() - 1);
            ArrayList<View> found = new ArrayList<>();
            overlay.findViewsWithText(found, tuto, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(tuto, found.isEmpty());
            overlay.performClick();
            // A click removes the overlay; the next one is added only afterwards, so the loop
            // waits for detachment before looking again.
            Looping.until(() -> overlay.getParent() == null, 5);
        }
        // After both overlays the mute hint shows, and the two stored flags record which tutorials
        // have run.
        assertNotNull(dialogWith("mute them from the menu"));
        assertEquals(1, UserStatus.getFirstMainTuto(app));
        assertEquals(0, UserStatus.getFirstMute(app));
    }

    @Test
    public void storagePermissionIsRequestedAndAnswered() throws Exception {
        // Overrides the grant made before each test, so MainActivity must ask at start.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(false);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Both answers are fed to the same request to check the toast for a grant and for a
        // denial.
        main.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission held, a new screen requests nothing.
        assertNull(shadowOf(start(false)).getLastRequestedPermission());
    }

    @Test
    public void backAsksToRateUntilRated() throws Exception {
        // Cancel on the rate dialog lets the screen finish without storing a rating.
        MainActivity leaving = start(false);
        leaving.onBackPressed();
        dialogWith("rate us").findViewById(R.id.cancel).performClick();
        assertTrue(leaving.isFinishing());
        assertFalse(UserStatus.getRateStatus(app));

        MainActivity main = start(false);
        main.onBackPressed();
        // Rating stores the flag and opens the market link, but the screen stays open; the next
        // back press finishes it at once.
        dialogWith("rate us").findViewById(R.id.signup_button).performClick();
        assertTrue(UserStatus.getRateStatus(app));
        assertEquals("market://details?id=com.fenvetra.hindidpstatus", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
