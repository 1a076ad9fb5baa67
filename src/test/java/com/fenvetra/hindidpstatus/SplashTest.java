/*
 * Tests Splash across two launches in one test. launch builds a Splash and returns the first
 * activity it starts. The database counts taken after the first launch are checked again after the
 * second, so a repeated import would show up as more rows.
 */
package com.fenvetra.hindidpstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The first launch imports the bundled assets, later launches do not; both open MainActivity. */
public class SplashTest extends AppTestCase {

    private static Intent launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent that ended the wait, so it can be
        // returned.
        Looping.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30);
        return next[0];
    }

    @Test
    public void firstLaunchImportsAssetsOnceAndOpensMain() throws Exception {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // These counts and the name for category 4 come from the assets imported on the first
        // launch.
        assertEquals(6, db.getMainGridItems().size());
        assertEquals(18, db.getStatusList().size());
        assertEquals("Good Morning", db.getCatName(4));

        // The second launch must still open MainActivity.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // The counts are the same as after the first launch, so nothing was imported twice.
        assertEquals(18, db.getStatusList().size());
        assertEquals(6, db.getMainGridItems().size());
    }
}
