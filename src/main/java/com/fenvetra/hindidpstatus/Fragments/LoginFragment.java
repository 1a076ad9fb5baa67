package com.fenvetra.hindidpstatus.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenvetra.hindidpstatus.MainActivity;
import com.fenvetra.hindidpstatus.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.UUID;

/**
 * Sign-in form of LoginActivity: name, mobile and status. Signing in keeps the user in the
 * "newuser" preferences (uid, name, photo, mobile, status) that Post, ProfileUpdate and the
 * profile tab read, then opens MainActivity.
 */
public class LoginFragment extends Fragment {
    EditText name, mobile, status;
    Button signIn;
    private FirebaseAuth mAuth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View loginView = inflater.inflate(R.layout.fragment_login, container, false);
        mAuth = FirebaseAuth.getInstance();
        name = (EditText) loginView.findViewById(R.id.username_edittext);
        mobile = (EditText) loginView.findViewById(R.id.phone_edittext);
        status = (EditText) loginView.findViewById(R.id.status_edittext);
        signIn = (Button) loginView.findViewById(R.id.login_button);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        return loginView;
    }

    /**
     * Every field is required, as in ProfileUpdate: the first empty one gets an error and nothing
     * else happens.
     */
    private void signIn() {
        String user_name = name.getText().toString().trim();
        String user_mobile = mobile.getText().toString().trim();
        String user_status = status.getText().toString().trim();
        if (user_name.length() == 0) {
            name.setError(getString(R.string.empty));
        } else if (user_mobile.length() == 0) {
            mobile.setError(getString(R.string.empty));
        } else if (user_status.length() == 0) {
            status.setError(getString(R.string.empty));
        } else {
            // The mobile number names the account, so signing in again gives the same uid and
            // keeps the photo that ProfileUpdate stored for it.
            FirebaseUser user = mAuth.signInWithUid(UUID.nameUUIDFromBytes(user_mobile.getBytes()).toString());
            SharedPreferences sp = getActivity().getSharedPreferences("newuser", Context.MODE_PRIVATE);
            String photo = user.getUid().equals(sp.getString("uid", "")) ? sp.getString("photo", "") : "";
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("uid", user.getUid());
            editor.putString("name", user_name);
            editor.putString("photo", photo);
            editor.putString("mobile", user_mobile);
            editor.putString("status", user_status);
            editor.commit();
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
    }
}
