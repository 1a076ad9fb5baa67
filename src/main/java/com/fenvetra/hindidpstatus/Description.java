/*
 * Shows the statuses of one category, or of all categories, as swipeable pages, opening at the
 * status the caller tapped. onCreate reads type, pos, id and from from the launching Intent, loads
 * the list through DataBaseHelper, sets up the pager, shows a two-step swipe tutorial on first
 * use, and loads a banner ad and an interstitial ad. The static adshow flag lets other code ask
 * for the interstitial; onResume shows it if it has loaded and then clears the flag. The back key
 * behaves normally, unless the screen was opened with a nonzero from.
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

import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetra.hindidpstatus.adapter.ViewFlipperCustomAdapter;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.ui.ViewPagerFixed;
import com.fenvetra.hindidpstatus.utils.UserStatus;

import java.util.List;

public class Description extends AppCompatActivity {



    ViewFlipperCustomAdapter viewFlipperCustomAdapter;
    ViewPagerFixed viewPager;

    /**
     * Built before onCreate runs; the database is not opened until the first query in onCreate.
     */
    DataBaseHelper myDbHelper = new DataBaseHelper(this);
    StatusRead status;
    List<StatusRead> statuses;
    /**
     * Static, so any code can set it without an instance; onResume reads it and resets it.
     */
    public static boolean adshow;

    AdRequest adRequest1;
    InterstitialAd interstitial;

    /**
     * Static and overwritten by every onCreate, so it holds the category of the most recently
     * created instance.
     */
    static int type;
    SharedPreferences sp;
    int sdk = Build.VERSION.SDK_INT;
    int from = 0;

    /**
     * With a nonzero from, back starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP instead of simply
     * leaving. If MainActivity is already in the task, that flag removes the activities above it,
     * this one included.
     */
    @Override
    public void onBackPressed() {
        if(from == 0){
            super.onBackPressed();
        }else{
            Intent intent;
            intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }


    private static Menu mnuTopMenuActionBar_;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_description);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();


        type = intent.getIntExtra("type",0);

        int pos = intent.getIntExtra("pos",0);
        from = intent.getIntExtra("from",0);

        // 1000 selects the list of all categories; any other value is used as a category id.
        if (type == 1000) {
            statuses = myDbHelper.getStatusList();
        } else {
            statuses = myDbHelper.getStatusList(type);
        }

        // The list opens at the tapped status, found by its id: a list of another order (the
        // favourites) sends its own position.
        int id = intent.getIntExtra("id", 0);
        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i).getId() == id) pos = i;
        }

        // If pos falls outside the list, the first status becomes the current one.
        try{
            status = statuses.get(pos);
        }catch (Exception e){
            e.printStackTrace();
            status = statuses.get(0);
        }


        viewFlipperCustomAdapter = new ViewFlipperCustomAdapter(this,statuses,100,type);
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        viewPager.setAdapter(viewFlipperCustomAdapter);


        viewPager.setPageTransformer(true,new DepthPageTransformer());
        // Set after setAdapter, because the pager has no pages to move to until the adapter is
        // attached.
        viewPager.setCurrentItem(pos);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps status matched to the page on screen after each swipe.
                status = statuses.get(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The flag is only written when the second tutorial step is dismissed, so the tutorial
        // shows again until a user finishes both steps.
        if(UserStatus.getFirstVFTuto(this) == 0){
           displayTuto();
        }


        final AdView adView = (AdView)this.findViewById(R.id.adView);
        final Bundle extras = new Bundle();
        // Limits ad content to the G rating. The interstitial request below reuses the same
        // bundle, so the limit covers both ads.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice("android_studio:ad_template")
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only once an ad has actually arrived.
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });



        interstitial = new InterstitialAd(Description.this);
        interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
        adRequest1 = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        interstitial.loadAd(adRequest1);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

                // Loading a new ad after each close keeps one ready for the next
                // displayInterstitial call.
                interstitial.loadAd(adRequest1);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {


            }

            @Override
            public void onAdLeftApplication() {

            }
        });//this listener responds to the ad events



    }

    protected void displayTuto() {
        // Chains two overlays: the right-swipe hint shows first, dismissing it opens the
        // left-swipe hint, and only dismissing that second hint marks the tutorial as seen.
        TutoShowcase.from(this).setListener(new TutoShowcase.Listener() {

            @Override
            public void onDismissed() {

                TutoShowcase.from(Description.this).setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                        UserStatus.setFirstVFTuto(Description.this);
                    }
                }).on(R.id.viewPager).displaySwipableLeft().delayed(399).animated(true).show();


            }
        }).on(R.id.viewPager).displaySwipableRight().delayed(399).animated(true).show();

    }

    public void displayInterstitial() {


            // Does nothing if no ad has finished loading; no new request is made here.
            if(interstitial.isLoaded()){
                interstitial.show();
            }



    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the pages from the same in-memory list on each return; the list is not read
        // again from the database.
        viewFlipperCustomAdapter.notifyDataSetChanged();

        // The flag is cleared whether or not an ad was shown, so one request gives at most one
        // attempt.
        if (adshow){
            displayInterstitial();
            adshow = false;
        }
        adshow = false;
    }

}
