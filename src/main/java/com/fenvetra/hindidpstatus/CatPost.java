/*
 * Hosts one category's three pages in a tabbed ViewPager. onCreate reads the category number and
 * sets the toolbar title. It then builds each page fragment through withCat, so all three carry
 * the same "cat" argument before the adapter is set. ViewPagerAdapter keeps the fragments and
 * their tab titles in two parallel lists indexed by page position.
 */
package com.fenvetra.hindidpstatus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenvetra.hindidpstatus.Fragments.CatImages;
import com.fenvetra.hindidpstatus.Fragments.CatStatus;
import com.fenvetra.hindidpstatus.Fragments.VideoCatFeed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One category (extra "cat"; 19 is the favourites): its text statuses, image statuses and server
 * videos as tabs, each fragment given the category in its "cat" argument.
 */
public class CatPost extends AppCompatActivity {

    int cat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_post);
        // A missing extra gives 0, which goes unchecked to the title lookup and to all three
        // pages.
        cat = getIntent().getIntExtra("cat", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            // If getCatName throws, the stack trace is printed and the toolbar keeps its default
            // title; the rest of the screen still loads.
            getSupportActionBar().setTitle(cat == AllCategory.FAV_CAT ? getString(R.string.scr_favourites) : new DataBaseHelper(this).getCatName(cat));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(withCat(new CatStatus()), getResources().getString(R.string.home));
        adapter.addFrag(withCat(new CatImages()), getResources().getString(R.string.fav));
        adapter.addFrag(withCat(new VideoCatFeed()), getResources().getString(R.string.videofeed));
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every other page within reach of the selected one,
        // so all three fragments stay alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Must run after onCreate has read cat, since that field is the value stored. Arguments are
     * set before the fragment is added, which setArguments requires.
     */
    private Fragment withCat(Fragment fragment) {
        Bundle args = new Bundle();
        args.putInt("cat", cat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * addFrag grows both lists together, so one position indexes a fragment and its title alike.
     * Pages are only added before setAdapter here, so no change notification is needed.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
