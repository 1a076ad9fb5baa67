/*
 * Plays one local video file in a looping ExoPlayer view and offers three buttons: save it, share
 * it with a plain ACTION_SEND, or share it to one fixed app package. It also shows a banner ad and
 * an interstitial ad. onCreate reads the file path and list index from the launching intent, wires
 * the buttons and ads, and builds the bandwidth meter and data source factory. It then calls
 * playVideo, which creates the player that onResume, onPause and onDestroy later start, pause and
 * release. Saving goes through DownloadClickListener and SaveTask, which pass the file to
 * HelperMethods.transfer and then try to show the interstitial.
 */
package com.fenvetra.hindidpstatus.statussaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.utils.UserStatus;
import com.varunest.sparkbutton.SparkButton;

import java.io.File;

public class VideoViewer extends AppCompatActivity {
    /**
     * The video being shown, shared and saved. It is built once in onCreate from the "pos" extra
     * and read by all three buttons and by playVideo.
     */
    File videoFile;
    /**
     * List index taken from the "position" extra, 0 until onCreate sets it. deleteMediaItem
     * returns it unchanged to the caller.
     */
    int position = 0;
    SimpleExoPlayerView simpleExoPlayerView;
    DefaultTrackSelector trackSelector ;
    SimpleExoPlayer player;
    /**
     * Passed to setPlayWhenReady in playVideo. onCreate sets it to true, and releasePlayer
     * overwrites it with the player's last play-when-ready flag.
     */
    boolean shouldAutoPlay;
    /**
     * One meter is shared by the data source factory, which feeds it transfer events, and by the
     * adaptive track selection factory, which reads its estimate.
     */
    BandwidthMeter bandwidthMeter;
    DataSource.Factory mediaDataSourceFactory;
    TrackSelection.Factory videoTrackSelectionFactory;
    MediaSource mediaSource;
    DefaultExtractorsFactory extractorsFactory;

    SparkButton animationView;
    SparkButton shareAnimView;
    SparkButton whatsAnimView;
    HelperMethods helperMethods;

    /**
     * Loaded in onCreate and reloaded after each close. displayInterstitial shows it only once a
     * load has completed.
     */
    InterstitialAd interstitial;
    AdRequest adRequest;
    public static boolean adshow=false;
    int first=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);
        helperMethods = new HelperMethods(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        Intent intent = getIntent();
        // The caller must supply extras; "pos" holds the video's file path and "position" holds
        // the item index that deleteMediaItem sends back. Missing extras or a missing path throws a
        // NullPointerException here.
        String pos = intent.getExtras().getString("pos");
        position=intent.getExtras().getInt("position");

        // The File is not checked for existence here.
        videoFile= new File(pos);

        animationView = (SparkButton) findViewById(R.id.likeView);
        whatsAnimView = (SparkButton) findViewById(R.id.shareWhatsView);
        shareAnimView = (SparkButton) findViewById(R.id.shareView);

        animationView.setInactiveImage(R.drawable.save);
        animationView.setActiveImage(R.drawable.save_final);

        final AdView adView = (AdView)findViewById(R.id.adView);

        // Network extras for the banner request that cap ad content at the "G" rating.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest request1 = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(request1);

        // The banner is made visible only after an ad has loaded into it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        this.interstitial = new InterstitialAd(this);
        this.interstitial.setAdUnitId(this.getResources().getString(R.string.inter_ad));
        this.adRequest = new AdRequest.Builder().build();
        this.interstitial.loadAd(this.adRequest);
        this.interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts a fresh load as soon as an ad is dismissed, so a later
                // displayInterstitial call can find a loaded ad.
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
            }
        });

        // The listener is built once here, around the same File the share buttons use.
        animationView.setOnClickListener(downloadMediaItem(videoFile,animationView));

        shareAnimView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared in the manifest; otherwise
                    // getUriForFile throws IllegalArgumentException, which the catch below does
                    // not handle.
                    Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), "com.fenvetra.hindidpstatus", videoFile);

                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        // The text extra is three lines: the configured share string, the title
                        // string and the app URL resource.
                        share.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(VideoViewer.this).getSharestring()+"\n"+getResources().getString(R.string.title_activity_whatsapp_saver_string)+"\n"+getResources().getString(R.string.appUrl));
                        share.putExtra(Intent.EXTRA_STREAM, videoUri);
                        // Without this flag the receiving app cannot open the content URI.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Something Went Wrong :(", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Uri fileURI = Uri.parse("file://" + videoFile.getAbsolutePath());

                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(VideoViewer.this).getSharestring()+"\n"+getResources().getString(R.string.title_activity_whatsapp_saver_string)+"\n"+getResources().getString(R.string.appUrl));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Something Went Wrong :(", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        whatsAnimView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // The animation plays on every tap, before the share is attempted.
                whatsAnimView.playAnimation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), "com.fenvetra.hindidpstatus", videoFile);

                    try {
                        Intent shareWhatsapp = new Intent(Intent.ACTION_SEND);
                        shareWhatsapp.setType("video/*");
                        // setPackage limits the intent to that single package. If it is not
                        // installed, startActivity throws ActivityNotFoundException, which
                        // produces the toast below.
                        shareWhatsapp.setPackage("com.whatsapp");
                        shareWhatsapp.putExtra(Intent.EXTRA_TEXT,  UserStatus.getConfig(VideoViewer.this).getSharestring()+"\n"+getResources().getString(R.string.title_activity_whatsapp_saver_string)+"\n"+getResources().getString(R.string.appUrl));
                        shareWhatsapp.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareWhatsapp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareWhatsapp);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "WhatsApp Not Found on this Phone :(", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Uri fileURI = Uri.parse("file://" + videoFile.getAbsolutePath());

                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(VideoViewer.this).getSharestring()+"\n"+getResources().getString(R.string.title_activity_whatsapp_saver_string)+"\n"+getResources().getString(R.string.appUrl));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "WhatsApp Not Found on this Phone :(", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.video_view);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setVisibility(View.VISIBLE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The user-agent string is built from the app context and the given name. Passing the
        // meter as a TransferListener lets it measure the bytes read.
        mediaDataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),Util.getUserAgent(getApplicationContext(),"mediaPlayerSample"),(TransferListener)bandwidthMeter);
        // Must run after bandwidthMeter and mediaDataSourceFactory are assigned, because playVideo
        // uses both.
        playVideo();
    }

    /**
     * Builds a new player for videoFile, attaches it to the view, sets it to loop and starts
     * loading. The view lookup repeats onCreate's, so this method also works on its own.
     */
    public void playVideo() {

        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.video_view);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setVisibility(View.VISIBLE);

        // Adaptive selection bases its track choice on the shared meter's bandwidth estimate.
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Each call replaces the player and trackSelector fields with new instances.
        player = ExoPlayerFactory.newSimpleInstance(this,trackSelector);
        simpleExoPlayerView.setPlayer(player);

        // REPEAT_MODE_ONE repeats the single video indefinitely.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.setPlayWhenReady(shouldAutoPlay);

        extractorsFactory = new DefaultExtractorsFactory();
        // The null handler and null listener mean the media source reports no load events.
        mediaSource = new ExtractorMediaSource(Uri.fromFile(videoFile),mediaDataSourceFactory,extractorsFactory,null,null);
        // prepare begins loading. Playback starts on its own once data is ready, because
        // play-when-ready was set just above from shouldAutoPlay.
        player.prepare(mediaSource);

       // Only onPlayerStateChanged acts; every other callback is left empty.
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
               // Restart from the beginning once playback has ended
               if(playbackState==Player.STATE_ENDED){
                   player.seekTo(0L);
               }
           }

           @Override
           public void onRepeatModeChanged(int repeatMode) {

           }

           @Override
           public void onPlayerError(ExoPlaybackException error) {

           }

           @Override
           public void onPositionDiscontinuity() {

           }

           @Override
           public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

           }
       });
        player.setPlayWhenReady(shouldAutoPlay);

    }


    /**
     * Does nothing when no interstitial has finished loading. It is called from onResume and after
     * a successful save.
     */
    public void displayInterstitial() {
        if (this.interstitial.isLoaded()) {
            this.interstitial.show();
        }
    }

    /**
     * Deletes the file if it exists, then always returns RESULT_OK with the index and closes. The
     * caller therefore gets the index even when there was no file to delete.
     */
    public void deleteMediaItem(){

        if(videoFile.exists()){
            videoFile.delete();
            Toast.makeText(getApplicationContext(),"Image Deleted",Toast.LENGTH_SHORT).show();
        }
        Intent result = new Intent();
        // The key "pos" carries the int index here, whereas on the way in it carried the path
        // string.
        result.putExtra("pos",position);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Factory for the save button's listener. Constructing the listener plays the button's
     * animation immediately.
     */
    public View.OnClickListener downloadMediaItem(File file, SparkButton animationView) {
        return new DownloadClickListener(this, file,animationView);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent result = new Intent();
        // Marks the result as RESULT_CANCELED with an empty intent and no index.
        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    /**
     * An inner, non-static class, so calls to getApplicationContext and displayInterstitial inside
     * SaveTask resolve to the enclosing VideoViewer.
     */
    class DownloadClickListener implements View.OnClickListener {

        private final VideoViewer videoViewer;
        private final File file;

        DownloadClickListener(VideoViewer videoViewer, File file,SparkButton animationView) {
            this.videoViewer = videoViewer;
            this.file = file;
            // The animation runs once when the listener is constructed in onCreate, not on each
            // click.
            animationView.playAnimation();
        }

        public void onClick(View view) {
            // A new SaveTask is created on each click, and run() is called directly, so transfer
            // runs on the main thread before onClick returns.
            new SaveTask(this, file).run();
        }

        class SaveTask implements Runnable {

            private final DownloadClickListener listener;
            private final File file;

            SaveTask(DownloadClickListener listener, File file) {
                this.listener = listener;
                this.file = file;
            }

            /**
             * The saved toast and the interstitial appear only if transfer returns normally. Any
             * exception is logged and a failure toast shown.
             */
            public void run() {
                try {

                    // Static call; it receives only the file, and any exception it throws falls
                    // into the catch below.
                    HelperMethods.transfer(file);
                    Toast.makeText(getApplicationContext(),"Video Saved to Gallery :)",Toast.LENGTH_SHORT).show();
                    displayInterstitial();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Logs the message under the "GridView" tag in addition to the stack trace
                    // printed above.
                    Log.e("GridView", "onClick: Error: " + e.getMessage());
                    Toast.makeText(getApplicationContext(),"Something Went Wrong :(",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: the null check makes a second call a no-op. After it runs,
     * pausePlayer and startPlayer have no player to use.
     */
    private void releasePlayer() {
        if (player != null) {
            // Records the play-when-ready flag before release, because it cannot be read
            // afterwards.
            shouldAutoPlay =player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }
    /**
     * Stops progress but keeps the player, its position and its buffered media, so startPlayer
     * resumes from the same spot.
     */
    private void pausePlayer() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    /**
     * Requires a live player, which exists from playVideo in onCreate until releasePlayer in
     * onDestroy.
     */
    private void startPlayer() {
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
        // The interstitial is tried on every resume, including the first one after onCreate and
        // the return from any app the share buttons opened.
        displayInterstitial();
        // onResume always follows onCreate, so the player built by playVideo exists here.
        startPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
        }
        // Pauses on every onPause, whatever the API level.
        pausePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player last, at destruction, so it survives pause and stop cycles and is
        // rebuilt only by a new onCreate.
        releasePlayer();
    }


}
