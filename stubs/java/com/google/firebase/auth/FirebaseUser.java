// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (not served here; sign-in
// services are not rebuilt): the signed-in user, known by its id.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
