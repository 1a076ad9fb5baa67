/*
 * Shows one image status full screen with its category name and picture. Its save, share and
 * WhatsApp actions capture the displayed image from the PhotoView's drawing cache and hand it to
 * ShareUtil. onCreate sets up a banner and an interstitial ad, reads the from, cat and timestamp
 * extras and calls initView. It then takes one of two paths: from 10 supplies the category name,
 * picture, status text and image URL in the intent, while any other value looks the category up in
 * DataBaseHelper and shows how long ago the timestamp was. The from and other fields together
 * decide whether closing or missing an interstitial leads to MainActivity.
 */
package com.fenvetra.hindidpstatus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetra.hindidpstatus.Fragments.FragmentModalBottomSheet;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.ShareUtil;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.varunest.sparkbutton.SparkButton;

import java.sql.SQLException;

public class DetailImage extends AppCompatActivity {
    private static final String MESSENGER_ID = "com.facebook.orca";
    private static final String FACEBOOK_ID = "com.facebook.katana";
    private static final String DOWNLOAD_ID = "com.android.download";

    private static final String INSTAGRAM_ID = "com.instagram.android";
    private static final String WHATSAPP_ID = "com.whatsapp";
    private static final String TWITTER_ID = "com.twitter.android";
    private static final String HIKE_ID = "com.bsb.hike";
    private static final String SNAPSHAT_ID = "in.mohalla.sharechat";

    private static final String SHARE_ID = "com.android.all";

    /**
     * Image URL, category name, category picture URL and status text, filled from the intent or,
     * for the category fields, from the database.
     */
    String image, catname, catimage, ustatus;
    long timestamp;
    /**
     * cat defaults to 1 when the extra is absent; from chooses the intent layout (10) and the ad
     * navigation rule (1).
     */
    int cat, from;
    /**
     * Row id of the opened status, used when marking it downloaded; defaults to 1 when the extra
     * is absent.
     */
    int id;

    StatusRead statusRead;
    DataBaseHelper dataBaseHelper;

    TextView userName, userStatus;
    ImageView profileView;

    SparkButton animationView, shareAnimView, whatsAnimView;

    Intent intent;

    //circular animation
    CircularProgressBar progressBar;
    PhotoView mainImage;

    String postKey;

    //Time formating
    TextView postTime, postType;
    RelativeLayout relative_layout_progress_fragement_video;
    TextView text_view_progress_fragement_video;
    ProgressBar progress_bar_fragement_video;

    //ad
    int adflag = 0;
    int other = 0;

    //ad object
    AdRequest adRequest1;
    InterstitialAd interstitial;

    //oncreate methos
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_image);
        intent = getIntent();

        //adView
        AdView adView = (AdView) findViewById(R.id.adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adView.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });


        //ad
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));


        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                // With from 1 and other 0, a closed ad leads to MainActivity; otherwise a new
                // request is loaded so an ad is ready for the next save or back press. The single
                // & evaluates both comparisons, which here gives the same result as &&.
                if (from == 1 & other == 0) {
                    adflag = 0;
                    other = 0;
                    startActivity(new Intent(DetailImage.this, MainActivity.class));
                } else {
                    other = 0;
                    interstitial.loadAd(adRequest1);
                }
            }
        });
        relative_layout_progress_fragement_video = (RelativeLayout) findViewById(R.id.relative_layout_progress_fragement_video);
        text_view_progress_fragement_video = (TextView) findViewById(R.id.text_view_progress_fragement_video);
        progress_bar_fragement_video = (ProgressBar) findViewById(R.id.progress_bar_fragement_video);



        // The listener above reads adRequest1 only after an ad has been shown and closed, which
        // needs this first load, so the field is set by then.
        adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);

        // These extras are read before the branches below. initView must run before those branches
        // because both paths use dataBaseHelper and the views it looks up.
        from = intent.getIntExtra("from", 0);
        cat = intent.getIntExtra("cat", 1);

        //timestamp
        timestamp = intent.getLongExtra("timestamp", 0);

        //views initilization
        initView();

        // from 10 means the caller sent all display data: the image URL in message, the category
        // name in name, its picture in image, and a status text; only the share URL comes from the
        // database.
        if (from == 10) {
            ustatus = intent.getStringExtra("status");
            catname = intent.getStringExtra("name");
            catimage = intent.getStringExtra("image");
            image = intent.getStringExtra("message");
            // Built from the image URL, category and timestamp only; the id extra is kept
            // separately in id.
            statusRead = new StatusRead(image, cat, timestamp);
            id = intent.getIntExtra("id", 1);
            try {
                // If this lookup throws SQLException, none of the click listeners or image loads
                // below are set up; the final local is captured by both share listeners.
                final String catshare = dataBaseHelper.getCatShareUrl(statusRead.getCat());
                animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enabling the drawing cache before reading it makes the PhotoView render
                        // its current content into a bitmap. What is saved is what is on screen,
                        // including the placeholder if the image has not loaded yet.
                        mainImage.setDrawingCacheEnabled(true);
                        Bitmap bm = mainImage.getDrawingCache();
                        if (from == 0)
                            dataBaseHelper.setDownloadStatus(statusRead.getId());

                        // Playing the animation and setting checked switches the button to the
                        // save_final image set in initView.
                        animationView.playAnimation();
                        animationView.setChecked(true);
                        ShareUtil.saveImage(bm, DetailImage.this);
                    }
                });

                shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainImage.setDrawingCacheEnabled(true);
                        Bitmap bm = mainImage.getDrawingCache();
                        shareAnimView.playAnimation();
                        shareAnimView.setChecked(true);
                        ShareUtil.shareImage(bm, DetailImage.this, catshare);
                    }
                });

                whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other two actions, this one plays the animation without
                        // leaving the button checked.
                        whatsAnimView.playAnimation();
                        mainImage.setDrawingCacheEnabled(true);
                        ShareUtil.shareImageWhatsapp(mainImage.getDrawingCache(), DetailImage.this, catshare);
                    }
                });

                //binding data
                userName.setText(catname);
                userStatus.setText("" + ustatus);

                //image Loading

                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                // The main image loads with the circular progress bar at high priority and shows
                // the placeholder while loading and on error.
                new GlideImageLoader(mainImage,
                        progressBar).load(statusRead.getStatus(), options);

                // The profile picture uses the same placeholder and error drawable without a
                // progress bar; skipMemoryCache(false) keeps Glide's memory cache in use for it.
                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(false)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                new GlideImageLoader(profileView).loadSimple(catimage,
                        options1);

            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else {
            // Any other from value sends only the image URL, id, category and timestamp; the
            // category name, picture and share URL are read from the database by cat.
            image = intent.getStringExtra("image");

            id = intent.getIntExtra("id", 1);
            statusRead = new StatusRead(image, cat, timestamp);
            try {
                catname = dataBaseHelper.getCatName(statusRead.getCat());
                catimage = dataBaseHelper.getCatImage(statusRead.getCat());
                final String catshare = dataBaseHelper.getCatShareUrl(statusRead.getCat());

                // Starts unchecked, so the inactive save image shows until the user saves.
                animationView.setChecked(false);
                animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainImage.setDrawingCacheEnabled(true);
                        Bitmap bm = mainImage.getDrawingCache();
                        animationView.playAnimation();
                        // statusRead is built without the id, so the opened row's id is used.
                        if (from == 0)
                            dataBaseHelper.setDownloadStatus(id);

                        animationView.setChecked(true);
                        ShareUtil.saveImage(bm, DetailImage.this);
                        // After saving, an interstitial is shown if one is loaded; otherwise, for
                        // from 1 with other 0, displayInterstitial goes straight to MainActivity.
                        displayInterstitial();
                    }
                });

                shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainImage.setDrawingCacheEnabled(true);
                        Bitmap bm = mainImage.getDrawingCache();
                        shareAnimView.playAnimation();
                        shareAnimView.setChecked(true);
                        ShareUtil.shareImage(bm, DetailImage.this, catshare);
                    }
                });

                whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        whatsAnimView.playAnimation();
                        mainImage.setDrawingCacheEnabled(true);
                        ShareUtil.shareImageWhatsapp(mainImage.getDrawingCache(), DetailImage.this, catshare);
                    }
                });

                //binding data
                userName.setText(catname);
                // Shows the time elapsed since the timestamp extra, which is 0 when the extra is
                // absent.
                userStatus.setText("" + TimeAgo.getTimeAgo(statusRead.getTime()));

                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                new GlideImageLoader(mainImage, progressBar).load(statusRead.getStatus(), options);

                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(false)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                new GlideImageLoader(profileView).loadSimple(catimage, options1);

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Packs the bitmap and share URL into the fragment arguments under the keys bitmap and share,
     * and shows a FragmentModalBottomSheet tagged BottomSheet Fragment; the fragment must read
     * those same keys.
     */
    public void shareImage(Bitmap bm, String shareUrl) {
        FragmentModalBottomSheet modalBottomSheet = new FragmentModalBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", bm);
        bundle.putString("share", shareUrl);
        modalBottomSheet.setArguments(bundle);
        modalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
    }

    public void displayInterstitial() {
        // When an ad is loaded it is shown and navigation waits for onAdClosed; otherwise the same
        // from/other rule applies at once, e.g. from 1 with other 0 opens MainActivity
        // immediately.
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            if (from == 1 & other == 0) {
                startActivity(new Intent(DetailImage.this, MainActivity.class));
            } else {
                other = 0;
            }

        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; for from 1 with other 0, the
        // interstitial or MainActivity is started afterwards.
        super.onBackPressed();
        if (from == 1 & other == 0) {
            displayInterstitial();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning with other set to 1 shows an interstitial, or resets other to 0 when none is
        // loaded.
        if (other == 1) {
            displayInterstitial();
        }
    }

    public void initView() {
        // Creates the database helper used by both onCreate paths; any code that reads
        // dataBaseHelper or these views before this runs would find null fields.
        dataBaseHelper = new DataBaseHelper(this);

        //basic
        userName = (TextView) findViewById(R.id.profile_title);
        userStatus = (TextView) findViewById(R.id.profile_status);

        //profile image
        profileView = (ImageView) findViewById(R.id.profile_image);

        //BigImage
        progressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        mainImage = (PhotoView) findViewById(R.id.mainImage);

        //Icons
        animationView = (SparkButton) findViewById(R.id.likeView);
        whatsAnimView = (SparkButton) findViewById(R.id.shareWhatsView);
        shareAnimView = (SparkButton) findViewById(R.id.shareView);

        // The save button shows save while unchecked and save_final once setChecked(true) runs.
        animationView.setInactiveImage(R.drawable.save);
        animationView.setActiveImage(R.drawable.save_final);

    }

}
