/*
 * Shows a swipeable, full-screen pager of image statuses loaded from DataBaseHelper, opening at
 * the one whose id arrived in the launching intent. onCreate reads the intent extras, loads the
 * list and works out the starting position. It then wires the pager and its page listener, which
 * keeps status on the current page, and starts a first-run tutorial and two ads. The interstitial
 * is loaded in onCreate and reloaded after each close. onResume shows it only when the static
 * adshow flag is set, and back navigation depends on the from extra.
 */
package com.fenvetra.hindidpstatus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetra.hindidpstatus.adapter.ViewFlipperCustomAdapterImage;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.ui.ViewPagerFixed;
import com.fenvetra.hindidpstatus.utils.UserStatus;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.github.florent37.tutoshowcase.TutoShowcase;

import java.sql.SQLException;
import java.util.List;

public class DescriptionImage extends AppCompatActivity {

    //Main Objects
    DataBaseHelper myDbHelper = new DataBaseHelper(this);
    /**
     * Image statuses backing the pager; status is the entry on the page currently selected.
     */
    List<StatusRead> statuses;
    StatusRead status;

    int sdk = Build.VERSION.SDK_INT;
    /**
     * Category selector read from the type extra and passed to the adapter; being static, it is
     * shared by every instance of this activity.
     */
    static int type;
    int from = 0;
    private static Menu mnuTopMenuActionBar_;

    //adapter
    ViewFlipperCustomAdapterImage viewFlipperCustomAdapter;
    ViewPagerFixed viewPager;

    SharedPreferences sp;


    //Ads Objects

    AdRequest adRequest1;
    InterstitialAd interstitial;
    /**
     * Public static flag consumed by onResume: when it is true there, the interstitial is shown if
     * loaded, and it is false again after every resume.
     */
    public static boolean adshow;

    @Override
    public void onBackPressed() {
        // from 0 keeps the default back behaviour; any other value returns to MainActivity, and
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the task
        // instead of stacking a new copy.
        if (from == 0) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(DescriptionImage.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    //OnCreateMethod
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        //getIntent
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        int position = intent.getIntExtra("pos", 0);
        from = intent.getIntExtra("from", 0);

        try {
            // type 1000 takes the unfiltered image list; any other value, including the default 0,
            // goes to the overload that takes it as a filter.
            if (type == 1000) {
                statuses = myDbHelper.getStatusImageList();
            } else {
                statuses = myDbHelper.getStatusImageList(type);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The list opens at the tapped status, found by its id: a list of another order (the
        // favourites) sends its own position.
        int id = intent.getIntExtra("id", 0);
        // When several entries share the id, the last match wins; with no match, position keeps
        // the pos extra, e.g. pos 3 stays 3.
        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i).getId() == id) position = i;
        }

        // An out-of-range position throws here, and status then falls back to the first entry.
        try {
            status = statuses.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            status = statuses.get(0);
        }

        //adapter
        viewFlipperCustomAdapter = new ViewFlipperCustomAdapterImage(this, statuses, 100, type, this);
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);

        viewPager.setAdapter(viewFlipperCustomAdapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // The adapter is set first so the pager can jump straight to the resolved position; the
        // depth transformer animates every swipe.
        viewPager.setCurrentItem(position);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps status in step with the page the user has swiped to.
                status = statuses.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //Description Tutorial Showing

        if (UserStatus.getFirstVFITuto(this) == 0) {
            displayTuto();
        }

        //adView
        AdView adView = (AdView) findViewById(R.id.adView);
        Bundle extras = new Bundle();
        // Limits served ads to the G content rating; the same extras bundle is reused for the
        // interstitial request.
        extras.putString("max_ad_content_rating", "G");
        adView.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice("android_studio:ad_template").build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only after an ad has loaded.
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });


        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));

        adRequest1 = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        interstitial.loadAd(adRequest1);

        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {

                // A shown interstitial cannot be shown again, so a new one is requested as soon as
                // it closes to keep an ad ready for the next displayInterstitial call.
                interstitial.loadAd(adRequest1);

            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }
        });
    }

    //DisplayTutorial
    protected void displayTuto() {
        // The flag is recorded before anything is shown, so the tutorial is not repeated even if
        // it is dismissed early.
        UserStatus.setFirstVFITuto(this);

        // Two hints run in sequence: a swipe-right hint over the pager, then, on its dismissal, a
        // swipe-left hint; each is delayed 399 ms and animated.
        TutoShowcase.from(this).setListener(new TutoShowcase.Listener() {
            @Override
            public void onDismissed() {

                // second view
                TutoShowcase.from(DescriptionImage.this).setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {

                    }
                }).on(R.id.viewPager)
                        .displaySwipableLeft()
                        .delayed(399)
                        .animated(true)
                        .show();

            }
        }).on(R.id.viewPager)
                .displaySwipableRight()
                .delayed(399)
                .animated(true)
                .show();

    }

    public void displayInterstitial() {
        // When no interstitial has finished loading, nothing happens and the ad is skipped.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the adapter to redraw its pages each time the activity comes back to the
        // foreground.
        viewFlipperCustomAdapter.notifyDataSetChanged();
        // The flag is cleared whether or not an ad was loaded, so one request leads to at most one
        // display attempt.
        if(adshow){
            displayInterstitial();
            adshow = false;
        }
        adshow = false;
    }

}
