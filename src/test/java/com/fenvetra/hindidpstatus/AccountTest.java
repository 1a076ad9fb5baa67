/*
 * Drives LoginActivity under Robolectric. A half-filled form must be refused. A full one must sign
 * in with Firebase, store the profile in the "newuser" preferences and open MainActivity, whose
 * pager and add button are then checked.
 */
package com.fenvetra.hindidpstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign in on LoginActivity and the signed-in main screen (the drawer's logout: MainActivityTest). */
public class AccountTest extends AppTestCase {

    /** Fills LoginActivity's form and taps sign-in; returns the screen it opens (null if none). */
    static Intent signIn(String name, String mobile, String status) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs work already posted to the main looper, so the form is ready before it is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.username_edittext)).setText(name);
        ((EditText) login.findViewById(R.id.phone_edittext)).setText(mobile);
        ((EditText) login.findViewById(R.id.status_edittext)).setText(status);
        login.findViewById(R.id.login_button).performClick();
        // Null when the click started no activity.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void signInOpensTheSignedInMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.username_edittext)).setText("Mira");
        // Only the name is filled, so the phone field is the one expected to carry the error.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.empty), ((EditText) login.findViewById(R.id.phone_edittext)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused form must not reach Firebase sign-in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        Intent next = signIn("Mira", "9876543210", "Hello");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences user = login.getSharedPreferences("newuser", Context.MODE_PRIVATE);
        // The stored uid must match the signed-in Firebase user, which also proves that sign-in
        // happened.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.getString("uid", null));
        assertEquals("Mira", user.getString("name", null));
        assertEquals("9876543210", user.getString("mobile", null));
        assertEquals("Hello", user.getString("status", null));

        // Builds MainActivity from the intent that sign-in produced, so it gets the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(7, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The floating button must open the posting screen, Post.
        main.findViewById(R.id.fab).performClick();
        assertEquals(Post.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
