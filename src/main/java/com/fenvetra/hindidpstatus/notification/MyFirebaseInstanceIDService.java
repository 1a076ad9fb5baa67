/*
 * Logs each refreshed Firebase Instance ID token under the MyFirebaseIIDService tag, then passes
 * it to sendRegistrationToServer.
 */
package com.fenvetra.hindidpstatus.notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The full token appears in the debug log each time Firebase reports a new one.
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        //The token is not sent anywhere
    }
}
