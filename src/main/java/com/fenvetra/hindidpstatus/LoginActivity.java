package com.fenvetra.hindidpstatus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fenvetra.hindidpstatus.Tools.ViewPagerAdapter;

/**
 * Sign-in screen. It pages through Tools.ViewPagerAdapter, whose only page is the LoginFragment
 * form; the form opens MainActivity and finishes this screen once the user is signed in.
 */
public class LoginActivity extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
    }
}
