/*
 * Runs the app end to end inside one JUnit method instead of asserting behaviour. start finds and
 * drives the two screens, and show with its recursive print helper turns each screen into console
 * text and a PNG under target/screenshots. Both waits poll the main looper in 100 ms steps against
 * a 60-second wall-clock limit, so a stalled app ends the run instead of hanging it.
 */
package com.fenvetra.hindidpstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start (not a test: surefire leaves it out; README: mvn -q test-compile exec:exec@run-app).
 * It does the host's part only: starts the replacement server, launches the manifest's LAUNCHER
 * activity under Robolectric, runs the main looper until the next activity is started, starts
 * that one, lets the sync with the server finish, and prints each screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + TestServer.url());
        // setPackage limits the query to this app, so only its own launcher activities match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Takes the first match. A manifest with no LAUNCHER activity makes get(0) throw, and a
        // class that is not an Activity fails asSubclass.
        Class<? extends Activity> first = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        launch.setClassName(launchers.get(0).activityInfo.packageName, first.getName());

        Activity splash = Robolectric.buildActivity(first, launch).setup().get();
        show(splash, "1-splash");

        Intent next = null;
        long deadline = System.currentTimeMillis() + 60_000;
        while (next == null && System.currentTimeMillis() < deadline) {
            // Each pass moves the looper clock 100 ms, running delayed posts such as a splash
            // timer, then sleeps 10 ms so background threads can progress. A splash that posts
            // with a 3000 ms delay is seen after about 30 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError(first.getSimpleName() + " started no activity");
        }
        System.out.println("Started: " + next.getComponent().getClassName());

        Class<? extends Activity> second = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the started intent, so any extras the splash put in it reach this screen.
        Activity main = Robolectric.buildActivity(second, next).setup().get();
        deadline = System.currentTimeMillis() + 60_000;
        // Ends at the first toast of any text; if none appears within 60 s, the run carries on
        // without failing.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Two more seconds of looper time let posted UI updates land before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(main, "2-" + second.getSimpleName().toLowerCase());
    }

    /** Prints the activity's visible view tree with its texts and writes a screenshot. */
    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(root, "");
        // A root not yet laid out has width or height 0, which createBitmap rejects; Math.max(1,
        // ...) keeps the bitmap at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory the run starts in.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void print(View view, String indent) {
        // Skips invisible and gone views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids created in code have no resource entry, so the lookup throws and the name is
                // left out.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // a generated id has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces: a child of the root prints as "  LinearLayout", and
                // its child as "    TextView #title "Hi"" when it has that id and text.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
