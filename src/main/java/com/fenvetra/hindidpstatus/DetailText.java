/*
 * Shows one text status with a colored header, a category name and an image, and lets the user
 * copy it or share it, either to any app or to WhatsApp. onCreate reads the launching Intent and
 * loads a banner ad and an interstitial ad. It then calls initView and fills the screen in one of
 * two modes, chosen by the "from" extra. The int fields from and other steer the interstitial: a
 * share click sets other to 1, and onResume then shows the ad. Closing the ad either opens
 * MainActivity or clears other and loads the next ad. initView has to run before either display
 * branch, because both branches use the views and the dataBaseHelper that it sets.
 */
package com.fenvetra.hindidpstatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.fenvetra.hindidpstatus.notification.NewMessageNotification;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.ShareUtil;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.varunest.sparkbutton.SparkButton;

import java.sql.SQLException;
import java.util.Random;

public class DetailText extends AppCompatActivity {
    LinearLayout colors;
    LinearLayout patterns;
    TextView userName;
    TextView userStatus;
    TextView status;
    ImageView profileView;
    SparkButton animationView;
    SparkButton whatsAnimView;
    SparkButton shareAnimView;
    TextView postTime;
    TextView postSeen;
    TextView postType;
    long time;
    int from;
    int cat;
    String postKey;
    String message;
    String messgae;
    Intent intent;
    int col;
    int pat;
    int id;
    StatusRead statusRead;
    DataBaseHelper dataBaseHelper;
    String catname, ustatus, catimage;
    /**
     * Holds 15 color resource ids. col is used as an index into this array to pick the header
     * background.
     */
    private Integer[] mThumbIds = {R.color.fbutton_color_turquoise,
            R.color.fbutton_color_pomegranate,
            R.color.fbutton_color_green_sea,
            R.color.fbutton_color_alizarin,

            R.color.fbutton_color_emerald,
            R.color.fbutton_color_pumpkin,
            R.color.fbutton_color_nephritis,
            R.color.fbutton_color_carrot,

            R.color.fbutton_color_peter_river,
            R.color.fbutton_color_sun_flower,
            R.color.fbutton_color_belize_hole,
            R.color.fbutton_color_orange,

            R.color.fbutton_color_amethyst,
            R.color.fbutton_color_wisteria,
            R.color.fbutton_color_wet_asphalt,

    };

    /**
     * Created in onCreate and shown by displayInterstitial. Its listener reloads it with
     * adRequest1 after every close that does not go on to MainActivity.
     */
    InterstitialAd interstitial;

    AdRequest adRequest1;
    int adflag = 0;
    /**
     * Set to 1 when a share or WhatsApp click sends the user to another app. onResume,
     * onBackPressed, displayInterstitial and the interstitial listener read it to choose between
     * showing the ad, opening MainActivity and just clearing the flag.
     */
    int other = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_text);
        intent = getIntent();

        // from defaults to 0. The value 10 selects the mode where all display data comes from
        // extras. The value 1 enables the jump to MainActivity on back press or ad close.
        from = intent.getIntExtra("from", 0);
        cat = intent.getIntExtra("cat", 1);
        time = intent.getLongExtra("timestamp", 0);
        message = intent.getStringExtra("message");


        final AdView adView = (AdView) findViewById(R.id.adView);

        Bundle extras = new Bundle();

        // The same "G" rating bundle goes into both the banner request and adRequest1, so both ad
        // types are requested with that content rating.
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);

        // The banner is made visible only after an ad has actually loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        interstitial = new InterstitialAd(DetailText.this);
        interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // When the screen was opened with from 1 and no share is pending, closing the ad
                // leads to MainActivity. Otherwise the flag is cleared and a fresh interstitial is
                // loaded, so a later display has one ready.
                if (from == 1 & other == 0) {
                    adflag = 0;
                    other = 0;
                    Intent intent2 = new Intent(DetailText.this, MainActivity.class);
                    startActivity(intent2);
                } else {
                    other = 0;
                    interstitial.loadAd(adRequest1);
                }

            }
        });

        // Kept in a field so that the close listener can reuse it for every reload.
        adRequest1 = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        interstitial.loadAd(adRequest1);

        // Must come before the branches below, since both of them use the views and the
        // dataBaseHelper that initView assigns.
        initView();
        // In this mode the color index, text, status line, name and image all come from extras.
        // Only the share URL is read from the database.
        if (from == 10) {
            col = intent.getIntExtra("color", 1);
            pat = intent.getIntExtra("pattern", 1);

            message = intent.getStringExtra("message");
            ustatus = intent.getStringExtra("status");
            catname = intent.getStringExtra("name");
            catimage = intent.getStringExtra("image");


            try {
                // catshare is final so the click listeners can capture it and pass it with the
                // status text to ShareUtil. If getCatShareUrl throws SQLException, the rest of
                // this try block is skipped and the trace is printed.
                final String catshare = dataBaseHelper.getCatShareUrl(cat);
                statusRead = new StatusRead(message, cat, time);

                animationView.setActiveImage(R.drawable.copy_final);


                animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        animationView.playAnimation();

                        animationView.setChecked(true);

                        ShareUtil.copyText(statusRead.getStatus(), DetailText.this, catshare);
                    }
                });

                shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        shareAnimView.playAnimation();

                        shareAnimView.setChecked(true);
                        // Setting other before leaving for the share target makes onResume show
                        // the interstitial when the user comes back.
                        other = 1;
                        ShareUtil.shareText(statusRead.getStatus(), DetailText.this, catshare);
                    }
                });

                whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        whatsAnimView.playAnimation();
                        other = 1;
                        ShareUtil.shareTextWhatsapp(statusRead.getStatus(), DetailText.this, catshare);
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // ContextCompat.getColor resolves the color resource for the current theme and API
            // level.
            colors.setBackgroundColor(ContextCompat.getColor(DetailText.this, mThumbIds[col]));
            userName.setText(catname);
            userStatus.setText(ustatus + "");
            status.setText(statusRead.getStatus());
            status.setMovementMethod(new ScrollingMovementMethod());
            // Glide options: center-crop, the placeholder drawable while loading and on error,
            // memory cache left on, high priority.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .skipMemoryCache(false)
                    .error(R.drawable.placeholder)
                    .priority(Priority.HIGH);

            GlideImageLoader imageLoader = new GlideImageLoader(profileView);
            imageLoader.loadSimple(catimage, requestOptions);

        } else {

            // Resets NewMessageNotification's shared static state. The status and category name
            // lists are emptied, co returns to 0, and the InboxStyle is replaced by a new empty
            // one.
            NewMessageNotification.statuses.clear();
            NewMessageNotification.inboxStyle = null;
            NewMessageNotification.inboxStyle = new NotificationCompat.InboxStyle();
            NewMessageNotification.catnames.clear();
            NewMessageNotification.co = 0;

            Random ran = new Random();
            // nextInt(16 - 1) is nextInt(15), which yields 0 to 14 and covers exactly the 15
            // indices of mThumbIds. For example, a draw of 14 picks wet_asphalt. pat is drawn the
            // same way, from 0 to 10.
            col = ran.nextInt(16 - 1) + 0;
            pat = ran.nextInt(12 - 1) + 0;


            try {

                // The category name and image are looked up by cat, which defaults to 1 when the
                // extra is absent.
                catname = dataBaseHelper.getCatName(cat);

                catimage = dataBaseHelper.getCatImage(cat);


                final String catshare = dataBaseHelper.getCatShareUrl(cat);
                id = intent.getIntExtra("id", 1);
                statusRead = new StatusRead(message, cat, time);

                animationView.setActiveImage(R.drawable.copy_final);


                animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        animationView.playAnimation();

                        animationView.setChecked(true);

                        ShareUtil.copyText(statusRead.getStatus(), DetailText.this, catshare);
                    }
                });

                whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        whatsAnimView.playAnimation();
                        other = 1;
                        ShareUtil.shareTextWhatsapp(statusRead.getStatus(), DetailText.this, catshare);
                    }
                });

                shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        shareAnimView.playAnimation();

                        shareAnimView.setChecked(true);
                        other = 1;
                        ShareUtil.shareText(statusRead.getStatus(), DetailText.this, catshare);
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
            colors.setBackgroundColor(ContextCompat.getColor(DetailText.this, mThumbIds[col]));
            userName.setText(catname);
            // Unlike the from 10 mode, the status line here shows how long ago the timestamp extra
            // was, as computed by TimeAgo.
            userStatus.setText(TimeAgo.getTimeAgo(statusRead.getTime()) + "");
            status.setText(statusRead.getStatus());
            status.setMovementMethod(new ScrollingMovementMethod());

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .skipMemoryCache(false)
                    .error(R.drawable.placeholder)
                    .priority(Priority.HIGH);

            GlideImageLoader imageLoader = new GlideImageLoader(profileView);
            imageLoader.loadSimple(catimage, requestOptions);


        }


    }

    /**
     * If an ad is loaded, it is shown and the close listener decides what follows. With no ad, a
     * from 1 screen with no pending share goes directly to MainActivity. Any other case just
     * clears other, so the next resume does not try again.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else if (from == 1 & other == 0) {
            Intent intent2 = new Intent(DetailText.this, MainActivity.class);
            startActivity(intent2);
        } else {
            other = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the screen in the usual way. The
        // interstitial or the MainActivity jump is then attempted only for from 1 with no share
        // pending.
        super.onBackPressed();
        if (from == 1 & other == 0) {
            displayInterstitial();
        }

    }

    @Override
    public void onResume() {
        super.onResume();


        // other is 1 only after a share click, so this fires when the user returns from the share
        // target.
        if (other == 1) {
            displayInterstitial();
        }

    }

    /**
     * Creates the DataBaseHelper and binds every view that onCreate uses. It also gives the copy
     * button its inactive image, while onCreate sets the matching active image.
     */
    public void initView() {
        dataBaseHelper = new DataBaseHelper(this);
        userName = (TextView) findViewById(R.id.profile_title);
        userStatus = (TextView) findViewById(R.id.profile_status);
        status = (TextView) findViewById(R.id.posttext);
        profileView = (ImageView) findViewById(R.id.profile_image);
        patterns = (LinearLayout) findViewById(R.id.in);
        colors = (LinearLayout) findViewById(R.id.up);
        animationView = (SparkButton) findViewById(R.id.likeView);
        whatsAnimView = (SparkButton) findViewById(R.id.shareWhatsView);

        shareAnimView = (SparkButton) findViewById(R.id.shareView);

        animationView.setInactiveImage(R.drawable.copy);


    }
}
