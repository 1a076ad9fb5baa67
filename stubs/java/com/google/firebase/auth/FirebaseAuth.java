// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (not served here; sign-in
// services are not rebuilt): signInWithUid(uid) signs that user in at once, with no account check.
// The user stays signed in until signOut(), in memory and, once the default FirebaseApp is
// initialized, in that app's shared preferences, so that a restart keeps it.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

public class FirebaseAuth {

    private static final String KEY_UID = "uid";
    private static FirebaseAuth instance;

    private final Context context;
    private FirebaseUser currentUser;

    private FirebaseAuth(Context context) {
        this.context = context;
        String uid = context == null ? null : preferences().getString(KEY_UID, null);
        currentUser = uid == null ? null : new FirebaseUser(uid);
    }

    /** The instance of the default FirebaseApp's application (one per application). */
    public static synchronized FirebaseAuth getInstance() {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialized) {
            context = null;
        }
        if (instance == null || instance.context != context) {
            instance = new FirebaseAuth(context);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public FirebaseUser signInWithUid(String uid) {
        currentUser = new FirebaseUser(uid);
        if (context != null) {
            preferences().edit().putString(KEY_UID, uid).apply();
        }
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
        if (context != null) {
            preferences().edit().remove(KEY_UID).apply();
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("com.google.firebase.auth.stand-in", Context.MODE_PRIVATE);
    }
}
