/*
 * Opens another user's feed screen. The toolbar shows the passed "username" with an up arrow that
 * acts as Back. On the first creation it builds a UserUidFeed from four intent extras and places
 * it in R.id.container.
 */
package com.fenvetra.hindidpstatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenvetra.hindidpstatus.Fragments.UserUidFeed;

/**
 * Another user's page: hosts UserUidFeed, handing it the extras "uid", "username", "uimage" and
 * "ustatus" as its arguments.
 */
public class UserPost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("username"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up goes back to whichever screen started this one, not to a fixed parent.
                onBackPressed();
            }
        });

        // On recreation the fragment manager restores the earlier fragment with its arguments, and
        // replacing it here would discard that restored state.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            for (String key : new String[]{"uid", "username", "uimage", "ustatus"}) {
                // A missing extra is stored as a null argument.
                args.putString(key, getIntent().getStringExtra(key));
            }
            UserUidFeed fragment = new UserUidFeed();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
