/*
 * Full-screen viewer for one image file whose path arrives in the launching intent, loaded into a
 * zoomable PhotoView with Glide. onCreate wires three spark buttons. The save button copies the
 * file through HelperMethods.transfer. The two share buttons send the image with an ACTION_SEND
 * intent, one of them limited to the com.whatsapp package. A banner ad and one interstitial load
 * at startup; the interstitial is shown on each resume and after a successful save, and reloads
 * itself whenever it is closed. Results go back to the caller through setResult, with the list
 * position on deletion.
 */
package com.fenvetra.hindidpstatus.statussaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.utils.UserStatus;
import com.varunest.sparkbutton.SparkButton;

import java.io.File;
import java.sql.SQLException;

public class ImageViewer extends AppCompatActivity {
    /**
     * List index of the image in the caller, read from the "position" extra and sent back by
     * deleteMediaItem.
     */
    int position=0;
    /**
     * The image that is shown, saved and shared, built from the "pos" extra, which here carries a
     * file path rather than an index.
     */
    File imageFile;
    HelperMethods helperMethods;
    SparkButton animationView;
    SparkButton whatsAnimView;
    SparkButton shareAnimView;
    FloatingActionButton editimage;
    InterstitialAd interstitial;
    /**
     * The same request object is reused for every interstitial reload in the close listener.
     */
    AdRequest adRequest1;
    public static boolean adshow;
    int first = 1;
    String catshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);


        helperMethods = new HelperMethods(this);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        // The toolbar becomes the support action bar and is then hidden, so the screen shows only
        // the photo and the buttons.
        actionBar.hide();
        final Intent i = ImageViewer.this.getIntent();
        // The launching intent must carry both extras, because getExtras() is used directly and
        // new File throws NullPointerException when path is null.
        String path = i.getExtras().getString("pos");
        this.position= i.getExtras().getInt("position");
        imageFile = new File(path); // path of the selected image
        PhotoView imageView = (PhotoView) findViewById(R.id.photo);
        animationView = (SparkButton) findViewById(R.id.likeView);
        whatsAnimView = (SparkButton) findViewById(R.id.shareWhatsView);
        shareAnimView = (SparkButton) findViewById(R.id.shareView);

        animationView.setInactiveImage(R.drawable.save);
        animationView.setActiveImage(R.drawable.save_final);
        final AdView adView =(AdView) findViewById(R.id.adView);
        Bundle extras = new Bundle();
        // Asks the AdMob network extras to limit the banner to ads rated G.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);
        // The banner keeps its layout visibility until an ad arrives, and only then is it made
        // visible.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
        adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);

        // Reloading on close keeps a fresh ad ready, since a loaded interstitial can be shown only
        // once.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(adRequest1);
            }
        });
        // On SQLException the trace is printed and catshare stays null.
        try {
            catshare= new DataBaseHelper(this).getCatShareUrl(1);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The listener is built here, and its constructor plays the save button's animation at
        // once, so the animation runs when the screen opens rather than on each tap.
        animationView.setOnClickListener(downloadMediaItem(imageFile,animationView));


        shareAnimView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared for this app whose paths
                    // cover imageFile, or getUriForFile throws IllegalArgumentException.
                    Uri attachment = FileProvider.getUriForFile(getApplicationContext(),
                            "com.fenvetra.hindidpstatus", imageFile);
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // The caption joins the user's configured share string, a title string and
                        // the app link, one per line.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(ImageViewer.this).getSharestring()+"\n"+getResources().getString(R.string.title_activity_whatsapp_saver_string)+"\n"+getResources().getString(R.string.appUrl));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, attachment);
                        // Without this flag the receiving app cannot open the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                "Something Went Wrong :(", Toast.LENGTH_SHORT)
                                .show();
                    }
                }else {
                    // Older releases share the raw file path, and this branch sends no caption
                    // text.
                    Uri imageUriV = Uri.parse("file://" + imageFile.getAbsolutePath());
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUriV);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                "Something Went Wrong :(", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });



        whatsAnimView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Unlike the general share button, this one plays its animation on every tap.
                whatsAnimView.playAnimation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri attachment = FileProvider.getUriForFile(ImageViewer.this,
                            "com.fenvetra.hindidpstatus", imageFile);
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // Limits the intent to that one package, so ActivityNotFoundException here
                        // means the package is not installed.
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, UserStatus.getConfig(ImageViewer.this).getSharestring()+"\n"+getResources().getString(R.string.title_activity_whatsapp_saver_string)+"\n"+getResources().getString(R.string.appUrl));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, attachment);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                "WhatsApp Not Found on this Phone :(", Toast.LENGTH_SHORT)
                                .show();
                    }
                }else {
                    Uri imageUriV = Uri.parse("file://" + imageFile.getAbsolutePath());
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUriV);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                "WhatsApp Not Found on this Phone :(", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }
        });

        // Glide decodes the file off the main thread and sets the result into the PhotoView when
        // it is ready.
        Glide.with(this)
                .load(imageFile)
                .into(imageView);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate and on returning from a share target, and it shows
        // an ad only if one has finished loading.
        displayInterstitial();

    }


    /**
     * Returns without waiting when the interstitial is still loading, so a call made too early
     * simply shows nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /**
     * Deletes the file if it exists, then returns RESULT_OK with the position and closes, and the
     * result is sent even when the file was already gone. The key "pos" carries the int position
     * here, while the incoming intent used the same key for the path string.
     */
    public void deleteMediaItem(){

        if (imageFile.exists()) {
            imageFile.delete();
            Toast.makeText(getApplicationContext(),
                    "Image Deleted", Toast.LENGTH_SHORT)
                    .show();
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("pos",position);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Factory used by onCreate, and every call builds a new listener and so replays the given
     * button's animation.
     */
    public View.OnClickListener downloadMediaItem(File file, SparkButton sparkButton) {
        return new DownloadClickListener(ImageViewer.this, file, sparkButton);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent returnIntent = new Intent();
        // Signals RESULT_CANCELED with an empty intent, unlike deleteMediaItem's RESULT_OK.
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * As an inner class it calls the enclosing activity's getApplicationContext and
     * displayInterstitial directly, through the outer instance.
     */
    class DownloadClickListener implements View.OnClickListener {
        private final ImageViewer imageViewer;
        private final File file;

        DownloadClickListener(ImageViewer imageViewer, File file, SparkButton sparkButton) {
            this.imageViewer = imageViewer;
            this.file = file;
            sparkButton.playAnimation();
        }

        @Override
        public void onClick(View v) {
            // run() is called directly rather than on a thread, so the copy finishes on the UI
            // thread before onClick returns.
            new SaveToGalleryTask(this, file).run();
        }

        /**
         * Copies the file to the gallery and reports the outcome with a toast.
         */
        class SaveToGalleryTask implements Runnable {
            private final DownloadClickListener listener;
            private final File file;

            SaveToGalleryTask(DownloadClickListener listener, File file) {
                this.listener = listener;
                this.file = file;
            }

            @Override
            public void run() {
                try {
                    // If transfer throws, neither the saved toast nor the interstitial runs; the
                    // error is logged and a failure toast shown.
                    HelperMethods.transfer(file);
                    Toast.makeText(getApplicationContext(),
                            "Image Saved to Gallery :)", Toast.LENGTH_SHORT)
                            .show();
                    // A successful save is followed by the interstitial whenever one is loaded.
                    displayInterstitial();



                } catch (Exception e) {
                    e.printStackTrace();

                    Log.e("GridView", "onClick: Error: " + e.getMessage());
                    Toast.makeText(getApplicationContext(),
                            "Something Went Wrong :(", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }
}
