package com.fenvetra.hindidpstatus;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: points the app at the replacement server before anything reads the
 * setting, and drops Firebase's static app after each test (it would keep the old Application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void pointAtServer() throws Exception {
        TestServer.get();
    }

    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }
}
