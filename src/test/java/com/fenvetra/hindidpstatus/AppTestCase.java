package com.fenvetra.hindidpstatus;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the app's tests: points the app at the replacement server before anything reads the
 * setting, and drops Firebase's static app, FileProvider's static roots and Glide after each test
 * (they would keep the old Application and its folders; Glide also keeps the loads whose results
 * were posted to the main looper that Robolectric resets, and a later load of the same image
 * would wait on them for ever).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void pointAtServer() throws Exception {
        TestServer.get();
    }

    @After
    public void clearStaticState() throws Exception {
        FirebaseApp.clearInstancesForTest();
        Glide.tearDown();
        // FileProvider keeps its roots in a static cache; the next test has other folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
