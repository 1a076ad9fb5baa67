/*
 * Shows one video status full screen with ExoPlayer, under a header for its category or uploader,
 * with buttons to save it, share it or share it to WhatsApp, a report dialog, and AdMob banner and
 * interstitial ads. onCreate reads the launching intent's extras and calls initView, which creates
 * the database helper, wires the views and builds the player from the proxied video URL. onCreate
 * then fills the header from the database or from the uploader extras. Each share button hands the
 * proxied URL to DownloadFiles and sets the other flag, so the next onResume shows an interstitial
 * instead of resuming playback. When the from extra is 1 and no share is pending, back press and a
 * closed ad lead to MainActivity.
 */
package com.fenvetra.hindidpstatus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.leo.simplearcloader.SimpleArcLoader;
import com.fenvetra.hindidpstatus.Fragments.FragmentModalBottomSheet;
import com.fenvetra.hindidpstatus.api.MovieService;
import com.fenvetra.hindidpstatus.api.RetrofitManager;
import com.fenvetra.hindidpstatus.models.VideoStatus;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.DownloadFiles;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.fenvetra.hindidpstatus.utils.UserStatus;
import com.varunest.sparkbutton.SparkButton;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.sql.SQLException;

public class DetailVideo extends AppCompatActivity {
    InterstitialAd interstitial;
    TextView text_view_progress_fragement_video;
    ProgressBar progress_bar_fragement_video;
    RelativeLayout relative_layout_progress_fragement_video;
    RelativeLayout relative_layout_fragement_video_thum;
    ImageView image_view_load_video_item;
    ImageView image_view_video_fragement_video;
    /**
     * Identifiers passed as the last argument of DownloadFiles.executeDownloadTask: the save
     * button passes DOWNLOAD_ID, the share button SHARE_ID and the WhatsApp button WHATSAPP_ID.
     */
    private static final String MESSENGER_ID = "com.facebook.orca";
    private static final String SNAPSHAT_ID = "in.mohalla.sharechat";
    RelativeLayout mainclick;
    RelativeLayout topview;
    private static final String DOWNLOAD_ID = "com.android.download";
    private static final String HIKE_ID = "com.bsb.hike";
    private static final String FACEBOOK_ID = "com.facebook.katana";
    private static final String WHATSAPP_ID = "com.whatsapp";
    private static final String INSTAGRAM_ID = "com.instagram.android";
    private static final String TWITTER_ID = "com.twitter.android";
    private static final String SHARE_ID = "com.android.all";
    private static final int ACT_MAIN = 1;
    VideoStatus statusRead;
    PhotoView mainImage;
    String image;
    CircularProgressBar progressBar;
    ImageView profileView;
    TextView postType, postTime, userName, userStatus;
    /**
     * Post id from the intent; it goes to DownloadFiles and, through the report button, to
     * updateReportNew.
     */
    int id;
    /**
     * When 1, back press and a closed interstitial with other at 0 start MainActivity; it defaults
     * to 0 when the extra is absent.
     */
    int from;
    long timestamp;
    ImageView report;
    SparkButton animationView, shareAnimView, whatsAnimView;
    LinearLayout bottomView;
    String catname;
    String ustatus;
    String catimage;
    DataBaseHelper dataBaseHelper;
    int cat;
    DefaultExtractorsFactory extractorsFactory;
    DataSource.Factory mediaDataSourceFactory;
    /**
     * Starts empty and is set in initializePlayer to the proxy's URL for video; the button
     * handlers use the raw video URL only while this is still empty.
     */
    String proxyUrl = "";
    MediaSource mediaSource;
    String video;
    String postKey;
    Intent intent;
    /**
     * Play-when-ready value applied by the play button; releasePlayer writes the player's last
     * value back here.
     */
    boolean shouldAutoPlay;
    SimpleExoPlayerView simpleExoPlayerView;
    SimpleArcLoader simple_arc_loader_lang_player;
    AdRequest adRequest1;
    int adflag = 0;
    /**
     * True while the top bar is shown; the content tap toggles it and the hide timer clears it.
     */
    boolean menu_visibility = true;
    /**
     * Set to 1 once a share or WhatsApp download starts, so onResume shows the interstitial
     * instead of restarting playback; displayInterstitial and the ad's close reset it to 0.
     */
    int other = 0;
    BandwidthMeter bandwidthMeter;
    TrackSelection.Factory videoTrackSelectionFactory;
    DefaultTrackSelector trackSelector;
    SimpleExoPlayer player;
    Timeline.Window window;
    /**
     * Auto-hide countdown for the top bar, kept so a new toggle or onDestroy can cancel the
     * pending one.
     */
    CountDownTimer hideTimer;
    ImageView ivHideControllerButton, play, pause;
    private MovieService movieService;
    String uimage, uid, uname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_video);
        intent = getIntent();
        // video must be read before initView, because initView calls initializePlayer, which
        // builds the proxy URL from it.
        video = intent.getStringExtra("video");
        uid = this.getIntent().getStringExtra("uid");
        uname = this.getIntent().getStringExtra("uname");
        ustatus = this.getIntent().getStringExtra("ustatus");
        uimage = this.getIntent().getStringExtra("uimage");
        initView();
        movieService = new RetrofitManager(this).getRetrofit().create(MovieService.class);


        AdView adView = (AdView) findViewById(R.id.adView);
        Bundle extras = new Bundle();
        // Network extras for the AdMob adapter that ask for G-rated banner content; the listener
        // below makes the banner visible once an ad loads.
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (from == 1 & other == 0) {
                    adflag = 0;
                    other = 0;
                    Intent i = new Intent(DetailVideo.this, MainActivity.class);
                    startActivity(i);
                } else {
                    other = 0;
                    interstitial.loadAd(adRequest1);
                }
            }
        });
        relative_layout_progress_fragement_video = (RelativeLayout) findViewById(R.id.relative_layout_progress_fragement_video);
        text_view_progress_fragement_video = (TextView) findViewById(R.id.text_view_progress_fragement_video);
        progress_bar_fragement_video = (ProgressBar) findViewById(R.id.progress_bar_fragement_video);
        // One request object reused for the first interstitial load and every reload in
        // onAdClosed.
        adRequest1 = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest1);

        // Defaults apply when the extra is missing: id 1, from 0, cat 1. The timestamp is a String.
        id = intent.getIntExtra("id", 1);
        from = intent.getIntExtra("from", 0);
        cat = intent.getIntExtra("cat", 1);
        // The timestamp extra must be a decimal String that parses as a long, or parseLong throws;
        // the value is passed as text to DownloadFiles.
        timestamp = Long.parseLong(intent.getStringExtra("timestamp"));
        // dataBaseHelper exists here only because initView created it; if a lookup throws,
        // catimage and catname stay null unless the uploader branch below replaces them.
        try {
            catimage = dataBaseHelper.getCatImage(cat);
            catname = dataBaseHelper.getCatName(cat);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // ustatus is overwritten with the timestamp text, so the branch without an uploader can
        // show it as relative time.
        ustatus = this.getIntent().getStringExtra("timestamp");

        // An absent or empty uid means a category post, shown with the category name and image and
        // the post's age; otherwise the uimage, uname and ustatus extras replace them.
        if (uid == null || uid.isEmpty() || uid.equals("")) {
            userStatus.setText("" + TimeAgo.getTimeAgo(Long.parseLong(ustatus)));
        } else {
            catimage = uimage;
            catname = uname;
            ustatus = this.getIntent().getStringExtra("ustatus");
            userStatus.setText(ustatus);
        }
        image = intent.getStringExtra("image");
        video = intent.getStringExtra("video");
        try {
            // The category share URL is fetched once and captured by all three click handlers; if
            // the lookup throws, no handlers are set and neither image is loaded, since all of
            // that sits inside this try.
            String catshare = dataBaseHelper.getCatShareUrl(cat);
            animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserStatus.isNetworkConnected(DetailVideo.this)) {
                        Toast.makeText(DetailVideo.this, "Internet Connection is not available!!", Toast.LENGTH_LONG).show();

                    } else {
                        // The extension is everything from the last dot of the video URL, e.g.
                        // .../clip.mp4 gives .mp4. The ad is shown right away: with from 1 and no
                        // ad loaded, that opens MainActivity instead.
                        String time = "" + timestamp;
                        String extension = video.substring(video.lastIndexOf("."));
                        DownloadFiles down = new DownloadFiles(DetailVideo.this, id, "HindiDPStatus", "share", "image/*", relative_layout_progress_fragement_video, text_view_progress_fragement_video, progress_bar_fragement_video, catshare);
                        if (proxyUrl.equals(""))
                            down.executeDownloadTask(video, time, extension, DOWNLOAD_ID);
                        else
                            down.executeDownloadTask(proxyUrl, time, extension, DOWNLOAD_ID);
                        displayInterstitial();
                    }
                }
            });
            shareAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserStatus.isNetworkConnected(DetailVideo.this)) {
                        Toast.makeText(DetailVideo.this, "Internet Connection is not available!!", Toast.LENGTH_LONG).show();

                    } else {
                        String time = "" + timestamp;
                        String extension = video.substring(video.lastIndexOf("."));
                        DownloadFiles down = new DownloadFiles(DetailVideo.this, id, "HindiDPStatus", "share", "image/*", relative_layout_progress_fragement_video, text_view_progress_fragement_video, progress_bar_fragement_video, catshare);
                        if (proxyUrl.equals(""))
                            down.executeDownloadTask(video, time, extension, SHARE_ID);
                        else
                            down.executeDownloadTask(proxyUrl, time, extension, SHARE_ID);
                        // Marks a share in progress so that coming back to this screen through
                        // onResume shows the interstitial.
                        other = 1;
                    }
                }
            });
            whatsAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserStatus.isNetworkConnected(DetailVideo.this)) {
                        Toast.makeText(DetailVideo.this, "Internet Connection is not available!!", Toast.LENGTH_LONG).show();

                    } else {
                        String time = "" + timestamp;
                        String extension = video.substring(video.lastIndexOf("."));
                        DownloadFiles down = new DownloadFiles(DetailVideo.this, id, "HindiDPStatus", "share", "image/*", relative_layout_progress_fragement_video, text_view_progress_fragement_video, progress_bar_fragement_video, catshare);
                        if (proxyUrl.equals(""))
                            down.executeDownloadTask(video, time, extension, WHATSAPP_ID);
                        else
                            down.executeDownloadTask(proxyUrl, time, extension, WHATSAPP_ID);
                        // Same flag as the share button, with the same effect on onResume.
                        other = 1;
                    }
                }
            });
            userName.setText(catname);
            // The main image loads with progressBar as its indicator, which the player's ready
            // state also hides.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .priority(Priority.HIGH);
            GlideImageLoader imageLoader = new GlideImageLoader(mainImage, progressBar);
            imageLoader.load(image, options);
            RequestOptions option = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .skipMemoryCache(false)
                    .error(R.drawable.placeholder)
                    .priority(Priority.HIGH);
            // Header avatar: the category image or, for uploader posts, the uimage extra.
            GlideImageLoader imageLoader2 = new GlideImageLoader(profileView);
            imageLoader2.loadSimple(catimage, option);


        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the bottom sheet, passing the bitmap and the share text as arguments under the keys
     * bitmap and share.
     */
    public void shareImage(Bitmap bitmap, String share) {

        FragmentModalBottomSheet fragmentModalBottomSheet = new FragmentModalBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", bitmap);
        bundle.putString("share", share);
        fragmentModalBottomSheet.setArguments(bundle);
        fragmentModalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
    }

    /**
     * Shows the report dialog for post key; on submit, the checked radio button rb1 to rb5 maps to
     * report types 1 to 5, or stays 1 when none is checked, and is sent with what set to 2.
     */
    public void updateReportNew(final int key) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.report_dialog_video);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        LinearLayout cancel = dialog.findViewById(R.id.cancel);
        LinearLayout signup_button = dialog.findViewById(R.id.signup_button);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // read the selection when the report is submitted
                int report_type = 1;
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb1:
                        report_type = 1;
                        break;
                    case R.id.rb2:
                        report_type = 2;

                        break;
                    case R.id.rb3:
                        report_type = 3;

                        break;
                    case R.id.rb4:
                        report_type = 4;

                        break;
                    case R.id.rb5:
                        report_type = 5;

                        break;
                }
                updateCount(key, 2, report_type);
            }
        });
        dialog.show();

    }

    /**
     * Acts only with a network connection: it confirms to the user, sets MainActivity.vidfrag and
     * reportvid, finishes this screen and then enqueues the request. finish only schedules
     * teardown, so the enqueue still runs; the response's HTTP message is toasted and failures are
     * ignored.
     */
    private void updateCount(int id, int what, int count) {
        Log.e("Update", "loadFirstPage: ");
        if (UserStatus.isNetworkConnected(this)) {
            Toast.makeText(this, "Report is submitted !! We will review and remove post if found violating our policy !!", Toast.LENGTH_LONG).show();
            MainActivity.vidfrag = 2;
            MainActivity.reportvid = true;
            finish();
            callUpdateCount(id, what, count).enqueue(new Callback<String>() {
                @Override
                public void onResponse(final Call<String> call, Response<String> response) {

                    Toast.makeText(DetailVideo.this, response.message(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });

        } else {
            Toast.makeText(this, "Sorry Internet is not available try again later !!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the unexecuted Retrofit call from MovieService.updateCount; updateCount enqueues it.
     */
    private Call<String> callUpdateCount(int id, int what, int count) {
        return movieService.updateCount(id, what, count);
    }


    /**
     * A loaded ad is shown, and onAdClosed handles what follows. Without one, the same routing
     * happens directly: from 1 with no share pending opens MainActivity, and any other case just
     * clears the share flag.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            if (from == 1 & other == 0) {
                Intent a = new Intent(DetailVideo.this, MainActivity.class);
                startActivity(a);
            } else {
                other = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; then, only for from 1 with no share pending, the
        // interstitial is shown or MainActivity is opened.
        super.onBackPressed();
        if (from == 1 & other == 0) {
            displayInterstitial();
        }
    }

    public void initView() {
        // Created first because onCreate queries it right after initView returns.
        dataBaseHelper = new DataBaseHelper(this);
        mainclick = (RelativeLayout) findViewById(R.id.content_sign_up);
        topview = (RelativeLayout) findViewById(R.id.back_button);
        bottomView = (LinearLayout) findViewById(R.id.feed_bottom_wrapper);
        userName = (TextView) findViewById(R.id.profile_title);
        userStatus = (TextView) findViewById(R.id.profile_status);
        profileView = (ImageView) findViewById(R.id.profile_image);
        progressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        mainImage = (PhotoView) findViewById(R.id.mainImage);
        animationView = (SparkButton) findViewById(R.id.likeView);
        whatsAnimView = (SparkButton) findViewById(R.id.shareWhatsView);
        shareAnimView = (SparkButton) findViewById(R.id.shareView);
        report = (ImageView) findViewById(R.id.report_button);
        animationView.setInactiveImage(R.drawable.save);
        animationView.setActiveImage(R.drawable.save_final);
        simple_arc_loader_lang_player = (SimpleArcLoader) findViewById(R.id.simple_arc_loader_lang_player);
        relative_layout_fragement_video_thum = (RelativeLayout) findViewById(R.id.relative_layout_fragement_video_thum);
        ivHideControllerButton = findViewById(R.id.exo_controller);
        play = findViewById(R.id.play);
        // The replay button stays hidden until the player reports STATE_ENDED.
        play.setVisibility(View.GONE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is cast to TransferListener so it measures every transfer made
        // through this factory; initializePlayer gives the same meter to AdaptiveTrackSelection,
        // so measured throughput drives track choice.
        mediaDataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);
        window = new Timeline.Window();
        relative_layout_fragement_video_thum.setVisibility(View.GONE);

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads id at click time, so it sees the value onCreate sets after initView
                // returns.
                updateReportNew(id);
            }
        });
        // Needs bandwidthMeter and mediaDataSourceFactory built above, and video already read in
        // onCreate.
        initializePlayer();
        mainclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide: slides the bar up by its own height over 300 ms and sets it GONE when the
                // slide ends.
                if (menu_visibility) {
                    topview.animate()
                            .translationY(0 - topview.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    topview.setVisibility(View.GONE);
                                }
                            });
                    menu_visibility = false;
                } else {

                    // Made visible before the slide back to 0, so the slide-in can be drawn.
                    topview.setVisibility(View.VISIBLE);
                    // A view's ViewPropertyAnimator keeps its listener between animations, so this
                    // no-op listener replaces the hide listener; without it, the end of the
                    // slide-in would set the bar GONE again.
                    topview.animate()
                            .translationY(0)
                            .setDuration(200)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);


                                }
                            });
                    menu_visibility = true;
                    // hide the top bar again after five seconds; a newer toggle's timer replaces
                    // an older one
                    if (hideTimer != null) hideTimer.cancel();
                    // Runs for 5000 ms in 1000 ms ticks that do nothing; only onFinish acts.
                    hideTimer = new CountDownTimer(5000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Same slide-up and GONE as a manual hide, but over 200 ms.
                            topview.animate()
                                    .translationY(0 - topview.getHeight())
                                    .setDuration(200)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            topview.setVisibility(View.GONE);
                                        }
                                    });
                            menu_visibility = false;
                        }
                    }.start();


                }
            }
        });


    }

    /**
     * Builds the SimpleExoPlayer with adaptive track selection, attaches it to the view, loops the
     * clip and starts preparing the proxied source.
     */
    private void initializePlayer() {
        simpleExoPlayerView = findViewById(R.id.video_view);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setVisibility(View.VISIBLE);
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        simpleExoPlayerView.setPlayer(player);
        player.setRepeatMode(Player.REPEAT_MODE_ONE); // loop playback
        player.setPlayWhenReady(shouldAutoPlay);

        // The replay button hides itself and restores playWhenReady from shouldAutoPlay.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play.setVisibility(View.GONE);
                player.setPlayWhenReady(shouldAutoPlay);
            }
        });

        extractorsFactory = new DefaultExtractorsFactory();


        // The application's proxy turns the remote video URL into the URL the player reads; the
        // download buttons also use this proxyUrl.
        proxyUrl = MyApplication.getProxy(this).getProxyUrl(video);
        mediaSource = new ExtractorMediaSource(Uri.parse(proxyUrl),
                mediaDataSourceFactory, extractorsFactory, null, null);
        player.prepare(mediaSource);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Ready hides both loaders, buffering shows the arc loader, and ended shows the
                // play button and seeks back to 0.
                if (playbackState == Player.STATE_READY) {
                    simple_arc_loader_lang_player.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                }
                if (playbackState == Player.STATE_BUFFERING) {
                    simple_arc_loader_lang_player.setVisibility(View.VISIBLE);
                }
                if (playbackState == Player.STATE_ENDED) {
                    play.setVisibility(View.VISIBLE);
                    player.seekTo(0L);
                }
            }


            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }


            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }
        });
        ivHideControllerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ivHideControllerButton.setVisibility(View.GONE);

    }

    private void releasePlayer() {
        // The null check makes repeated calls do nothing. The player's play state is saved into
        // shouldAutoPlay before release, and the references are cleared.
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private void pausePlayer() {
        // Needs a live player, i.e. between initializePlayer and releasePlayer; onPause meets this
        // because the player is released only in onDestroy.
        player.setPlayWhenReady(false);
        player.getPlaybackState();

    }

    private void startPlayer() {
        // Has the same precondition as pausePlayer; onResume calls it.
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, when other is 0, so playback starts. After a share
        // (other 1), the interstitial is shown and the player stays paused from onPause.
        if (other == 1) {
            displayInterstitial();
        } else {
            startPlayer();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, so onResume can continue from the same position.
        pausePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so its onFinish cannot animate the bar after teardown; then
        // the player is released.
        if (hideTimer != null) hideTimer.cancel();
        releasePlayer();
        super.onDestroy();
    }

}
