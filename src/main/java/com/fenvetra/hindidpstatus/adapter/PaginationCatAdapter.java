/*
 * Feeds a RecyclerView with a paged list of category posts: text posts, image posts, a category
 * header row and a loading footer that can turn into a retry message. The posts live in
 * movieResults; callers append pages with addAll, bracket each fetch with addLoadingFooter and
 * removeLoadingFooter, and switch the footer to its error state with showRetry, whose retry tap
 * reaches the screen through PaginationAdapterCallback. Each bind looks up the post's category
 * share URL, name and image in DataBaseHelper, then wires listeners that copy, share, download,
 * open profile, category or detail screens, or open a report dialog. Detail opens and online saves
 * call displayInterstitial, which shows the ad requested in the constructor only once it has
 * loaded.
 */
package com.fenvetra.hindidpstatus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenvetra.hindidpstatus.CustomStatus;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.DetailImage;
import com.fenvetra.hindidpstatus.DetailText;
import com.fenvetra.hindidpstatus.Fragments.FragmentModalBottomSheet;
import com.fenvetra.hindidpstatus.MainActivity;
import com.fenvetra.hindidpstatus.ProfileActivity;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.UserCatActivity;
import com.fenvetra.hindidpstatus.models.UserStatus;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.ColorUtil;
import com.fenvetra.hindidpstatus.utils.DownloadFiles;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.ShareUtil;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.varunest.sparkbutton.SparkButton;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaginationCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Target keys passed as the last argument of DownloadFiles.executeDownloadTask: the image save
     * button passes DOWNLOAD_ID and the messaging-app button passes WHATSAPP_ID.
     */
    private static final String WHATSAPP_ID = "com.whatsapp";
    private static final String SHARE_ID = "com.android.all";
    private static final String DOWNLOAD_ID = "com.android.download";

    /**
     * Backing list for every row, in display order; the loading footer is an extra entry appended
     * at the end, so its index is size() - 1 while it is shown.
     */
    private List<UserStatus> movieResults;
    /**
     * Assigned in the constructor from the shared FirebaseAuth instance; getCurrentUser gives null
     * when no user is signed in.
     */
    private FirebaseAuth mAuth;
    FirebaseUser user;


    /**
     * View type codes: getItemViewType picks among LOADING, ITEM and ITEMIMAGE from the row's
     * data, and onCreateViewHolder also maps ITEMPROFILE to the category header layout.
     */
    private static final int ITEM = 0;
    private static final int ITEMIMAGE = 2;
    private static final int ITEMPROFILE = 4;
    private static final int LOADING = 1;

    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear, so it tracks whether
     * the footer entry was added.
     */
    private boolean isLoadingAdded = false;
    /**
     * Read when the footer is bound: true shows the error layout and message, false shows the
     * spinner.
     */
    private boolean retryPageLoad = false;

    private PaginationAdapterCallback mCallback;

    /**
     * The screen whose retryPageLoad a tap on the footer's retry calls.
     */
    public void setCallback(PaginationAdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * Last non-null message given to showRetry or showEnd; while null, the footer falls back to
     * R.string.error_msg_unknown.
     */
    private String errorMsg;

    private Context context;
    /**
     * Each adapter builds its own, with its own context, and displayInterstitial uses it.
     */
    InterstitialAd interstitial;
    /**
     * Overwritten on every bind with the lookups for that row's category; if a lookup throws
     * SQLException the values left by the previous bind stay in place.
     */
    String catshare;
    String catname;
    String catimage;
    DataBaseHelper dataBaseHelper;
    /**
     * Shown in the header row; set through setTotal_posts.
     */
    private int total_posts;
    private String uid;


    /**
     * No change notification is sent here, so the header shows the new count only when it is bound
     * again.
     */
    public void setTotal_posts(int total_posts) {
        this.total_posts = total_posts;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The request passes a G content-rating extra through AdMobAdapter.
     */
    public PaginationCatAdapter(Context context) {
        this.context = context;
        movieResults = new ArrayList<>();
        interstitial = new InterstitialAd(context);
        dataBaseHelper = new DataBaseHelper(context);
        // The ad unit id is read from resources and has to be set before loadAd is called below.
        interstitial.setAdUnitId(context.getResources().getString(R.string.inter_ad));
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Loading starts at construction, before any row is bound, so by the time a user taps
        // through the ad may already be ready.
        interstitial.loadAd(adRequest);
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
    }

    /**
     * Returns the live list, so changes made through it bypass the insert and remove notifications
     * that add and remove send.
     */
    public List<UserStatus> getMovies() {
        return movieResults;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; the view refreshes only
     * after a notify call. A null list makes getItemCount report 0.
     */
    public void setMovies(List<UserStatus> movieResults) {
        this.movieResults = movieResults;
    }

    @Override
    public int getItemViewType(int position) {

        // Throws IndexOutOfBoundsException for a position outside the list.
        UserStatus result = movieResults.get(position);
        // An entry with neither image nor status is the loading footer
        if (result.getImage() == null && result.getStatus() == null) {
            return LOADING;
        } else if (result.getType() == 2) {

            // A content row with type 2 is a text post; any other type, for example 1 with an
            // image URL, is bound as an image post.
            return ITEM;
        } else {
            return ITEMIMAGE;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the four known codes produce a holder; for any other code it stays null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1;
        switch (viewType) {
            case ITEM:
                v1 = inflater.inflate(R.layout.feed_post_text_user, parent, false);
                viewHolder = new TextFeed(v1);
                break;
            case ITEMIMAGE:
                v1 = inflater.inflate(R.layout.feed_post_image_user, parent, false);
                viewHolder = new ImageFeed(v1);
                break;
            case ITEMPROFILE:
                v1 = inflater.inflate(R.layout.item_profile, parent, false);
                viewHolder = new ProfileFeed(v1);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind reads the post from the list at this position, so every listener created below
        // captures this result.
        final UserStatus result = movieResults.get(position);

        // A fresh Random on every bind means a text post gets a new gradient each time it is
        // rebound, for example when scrolled back into view.
        Random rand = new Random();
        int orintationpos = 0;
        // With the offset 0, the bound reduces to the array length, so the index falls in
        // 0..length-1; an array of 10 orientations gives nextInt(10), a value from 0 to 9.
        int orientation_number = rand.nextInt((ColorUtil.Orientation_list.length - orintationpos) + orintationpos);

        int colorpos = 0;

        int color_number = rand.nextInt((ColorUtil.mThumbIds.length - colorpos) + colorpos);

        try {
            // All three lookups use the post's category id, so posts in the same category share
            // one share URL, name and image.
            catshare = dataBaseHelper.getCatShareUrl(result.getCat());
            catname = dataBaseHelper.getCatName(result.getCat());
            catimage = dataBaseHelper.getCatImage(result.getCat());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The row's listeners keep this row's category, not the one of a later bind.
        final String catshare = this.catshare, catname = this.catname, catimage = this.catimage;

        // Dispatches on the data-derived type again rather than on the holder class, so the cast
        // below matches the holder that onCreateViewHolder made for this type.
        switch (getItemViewType(position)) {
            case ITEM:
                final TextFeed textFeed = (TextFeed) holder;
                // Both gradient stops come from the same random base color: one lightened by 0.8
                // and one darkened by 0.2, giving a two-tone background along the random
                // orientation.
                int fstColor = ColorUtil.lighten(ContextCompat.getColor(context, ColorUtil.mThumbIds[color_number]), 0.8);
                int scndColor = ColorUtil.darken(ContextCompat.getColor(context, ColorUtil.mThumbIds[color_number]), 0.2);
                int[] colors = {fstColor, scndColor};

                GradientDrawable gradientDrawable = new GradientDrawable(ColorUtil.Orientation_list[orientation_number], colors);
                gradientDrawable.setCornerRadius(0f);
                textFeed.colors.setBackground(gradientDrawable);

                textFeed.userName.setText(result.getName());
                textFeed.userStatus.setText(result.getUstatus());
                textFeed.status.setText(result.getStatus());
                textFeed.postType.setText(catname);
                // The timestamp string must be a plain number; anything else makes Long.parseLong
                // throw NumberFormatException during bind.
                textFeed.postTime.setText("" + TimeAgo.getTimeAgo(Long.parseLong(result.getTimestamp())));

                DrawableCompat.setTint(textFeed.report.getDrawable(), ContextCompat.getColor(context, R.color.timestamp));

                // animationView, the likeView button in this layout, copies the status text
                // together with the category share URL.
                textFeed.animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textFeed.animationView.playAnimation();
                        ShareUtil.copyText(result.getStatus(), context, catshare);
                    }
                });
                textFeed.shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textFeed.shareAnimView.playAnimation();
                        ShareUtil.shareText(result.getStatus(), context, catshare);
                    }
                });
                textFeed.whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textFeed.whatsAnimView.playAnimation();
                        ShareUtil.shareTextWhatsapp(result.getStatus(), context, catshare);
                    }
                });

                // Sets the static MainActivity.adshow flag before opening CustomStatus with the
                // status text and share URL.
                textFeed.custom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textFeed.custom.playAnimation();
                        Intent intent = new Intent(context, CustomStatus.class);
                        intent.putExtra("status", result.getStatus());
                        intent.putExtra("shareurl", catshare);
                        MainActivity.adshow = true;
                        context.startActivity(intent);

                    }
                });


                // getLineCount is only meaningful after the TextView has been laid out, so the
                // check is posted to run after layout instead of running during bind. A recycled
                // holder first loses a previous post's limit and expand control.
                textFeed.status.setMinLines(0);
                textFeed.status.setMaxLines(Integer.MAX_VALUE);
                textFeed.expand.setVisibility(View.GONE);
                textFeed.status.post(new Runnable() {

                    @Override
                    public void run() {
                        // Collapse long statuses to five lines and show the expand control
                        if (textFeed.status.getLineCount() > 5) {
                            textFeed.status.setLines(5);
                            textFeed.expand.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Opens the author's profile using the post's uid and display name.
                textFeed.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, ProfileActivity.class);
                        i.putExtra("uid", result.getUid());
                        i.putExtra("username", result.getName());
                        context.startActivity(i);

                    }
                });
                // Opens the category screen with the category id and the name looked up for this
                // bind.
                textFeed.postType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserCatActivity.class);
                        intent.putExtra("cat", result.getCat());
                        intent.putExtra("catname", catname);
                        context.startActivity(intent);
                    }
                });
                // Opens the report dialog keyed by the post id.
                textFeed.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateReport(result.getId());

                    }
                });
                // The status text and the outer mainClick frame both open DetailText with
                // identical extras; "color" and "pattern" both carry getType(), and "from" is 10.
                textFeed.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, DetailText.class);
                        intent.putExtra("message", result.getStatus());
                        intent.putExtra("timestamp", result.getTimestamp());
                        intent.putExtra("name", result.getName());
                        intent.putExtra("status", result.getUstatus());
                        intent.putExtra("image", result.getImage());
                        intent.putExtra("cat", result.getCat());
                        intent.putExtra("color", result.getType());
                        intent.putExtra("pattern", result.getType());
                        intent.putExtra("from", 10);
                        context.startActivity(intent);
                        // Called after startActivity, so when an ad has loaded it is shown over
                        // the newly opened detail screen.
                        displayInterstitial();

                    }
                });

                // Placeholder is used both while loading and on error; memory caching stays on for
                // the author's avatar.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(false)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                GlideImageLoader imageLoader = new GlideImageLoader(textFeed.profileView);
                imageLoader.loadSimple(result.getImage(), requestOptions);

                textFeed.mainClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DetailText.class);
                        intent.putExtra("message", result.getStatus());
                        intent.putExtra("timestamp", result.getTimestamp());
                        intent.putExtra("name", result.getName());
                        intent.putExtra("status", result.getUstatus());
                        intent.putExtra("image", result.getImage());
                        intent.putExtra("cat", result.getCat());
                        intent.putExtra("color", result.getType());
                        intent.putExtra("pattern", result.getType());
                        intent.putExtra("from", 10);
                        context.startActivity(intent);
                        displayInterstitial();

                    }
                });

                break;
            // Footer bind: in retry state the error layout and message replace the spinner,
            // otherwise only the spinner is visible.
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;

                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);

                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ?
                                    errorMsg :
                                    context.getString(R.string.error_msg_unknown));

                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;

            case ITEMIMAGE:
                final ImageFeed imageFeed = (ImageFeed) holder;

                // For image posts the image URL is read from getStatus(), while getImage() holds
                // the author's avatar.
                imageFeed.userName.setText(result.getName());
                imageFeed.userStatus.setText(result.getUstatus());
                imageFeed.postType.setText(catname);
                imageFeed.postTime.setText("" + TimeAgo.getTimeAgo(Long.parseLong(result.getTimestamp())));

                // Both icons are set on every bind, so the save button looks the same whatever the
                // recycled holder showed before.
                imageFeed.animationView.setInactiveImage(R.drawable.save);
                imageFeed.animationView.setActiveImage(R.drawable.save_final);

                imageFeed.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, ProfileActivity.class);
                        i.putExtra("uid", result.getUid());
                        i.putExtra("username", result.getName());
                        context.startActivity(i);

                    }
                });


                // Online, the image at getStatus() is downloaded under the timestamp as file name
                // and the extension taken from the last dot, so ".../pic.jpg" gives ".jpg"; a URL
                // without a dot makes substring(-1) throw StringIndexOutOfBoundsException.
                // Offline, the bitmap currently drawn in mainImage is saved, which is the
                // placeholder if loading has not finished.
                imageFeed.animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (com.fenvetra.hindidpstatus.utils.UserStatus.isNetworkConnected(context)) {
                            String path = "" + result.getTimestamp();
                            imageFeed.animationView.playAnimation();
                            String url = result.getStatus();
                            String ext = url.substring(url.lastIndexOf("."));
                            // The row's progress overlay views are handed to DownloadFiles along
                            // with the post id and share URL.
                            new DownloadFiles(context, result.getId(), "HindiDPStatus",
                                    "share", "image/*",
                                    imageFeed.relative_layout_progress_fragement_video,
                                    imageFeed.text_view_progress_fragement_video,
                                    imageFeed.progress_bar_fragement_video, catshare)
                                    .executeDownloadTask(result.getStatus(), path, ext, DOWNLOAD_ID);
                            displayInterstitial();

                        } else {
                            imageFeed.mainImage.setDrawingCacheEnabled(true);
                            Bitmap imgdrawing = imageFeed.mainImage.getDrawingCache();

                            imageFeed.animationView.playAnimation();
                            ShareUtil.saveImage(imgdrawing, context);
                        }
                    }
                });

                // Same online and offline split as the save button, but with WHATSAPP_ID as the
                // download target; it also sets MainActivity.adshow and does not call
                // displayInterstitial.
                imageFeed.whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (com.fenvetra.hindidpstatus.utils.UserStatus.isNetworkConnected(context)) {
                            String path = "" + result.getTimestamp();
                            imageFeed.whatsAnimView.playAnimation();
                            String url = result.getStatus();
                            MainActivity.adshow = true;
                            String ext = url.substring(url.lastIndexOf("."));
                            new DownloadFiles(context, result.getId(), "HindiDPStatus", "share", "image/*",
                                    imageFeed.relative_layout_progress_fragement_video,
                                    imageFeed.text_view_progress_fragement_video,
                                    imageFeed.progress_bar_fragement_video, catshare)
                                    .executeDownloadTask(result.getStatus(), path, ext, WHATSAPP_ID);

                        } else {
                            imageFeed.whatsAnimView.playAnimation();
                            imageFeed.mainImage.setDrawingCacheEnabled(true);
                            Bitmap imgdrawing = imageFeed.mainImage.getDrawingCache();
                            ShareUtil.shareImageWhatsapp(imgdrawing, context, catshare);

                        }

                    }
                });

                // No network check here: it always shares the bitmap currently drawn in mainImage,
                // and setChecked(true) leaves the button in its checked state.
                imageFeed.shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageFeed.mainImage.setDrawingCacheEnabled(true);
                        Bitmap imgdrawing = imageFeed.mainImage.getDrawingCache();
                        imageFeed.shareAnimView.playAnimation();
                        imageFeed.shareAnimView.setChecked(true);
                        ShareUtil.shareImage(imgdrawing, context, catshare);


                    }
                });

                imageFeed.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateReport(result.getId());

                    }
                });

                // Tapping the image opens DetailImage with the same extras the text rows give
                // DetailText.
                imageFeed.mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DetailImage.class);
                        intent.putExtra("message", result.getStatus());
                        intent.putExtra("timestamp", result.getTimestamp());
                        intent.putExtra("name", result.getName());
                        intent.putExtra("status", result.getUstatus());
                        intent.putExtra("image", result.getImage());
                        intent.putExtra("cat", result.getCat());
                        intent.putExtra("color", result.getType());
                        intent.putExtra("pattern", result.getType());
                        intent.putExtra("from", 10);
                        context.startActivity(intent);
                        displayInterstitial();

                    }
                });

                imageFeed.postType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserCatActivity.class);
                        intent.putExtra("cat", result.getCat());
                        intent.putExtra("catname", catname);
                        context.startActivity(intent);
                    }
                });

                // Loads the author's avatar into profileView, with mProgress tracking the load.
                RequestOptions requestOptions_image = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                GlideImageLoader imageLoader_image = new GlideImageLoader(imageFeed.profileView, imageFeed.mProgress);
                imageLoader_image.loadSimpleProgress(result.getImage(), requestOptions_image);

                RequestOptions requestOptions_image_main = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                // The main image loader reports to the same mProgress view as the avatar loader
                // above.
                GlideImageLoader imageLoader_image_main = new GlideImageLoader(imageFeed.mainImage, imageFeed.mProgress);
                imageLoader_image_main.loadSimpleProgress(result.getStatus(), requestOptions_image);

                break;
            case ITEMPROFILE:


                final ProfileFeed profileFeed = (ProfileFeed) holder;

                // The header row shows the category name, the count set through setTotal_posts,
                // and catimage, all looked up for the header's category.
                profileFeed.userName.setText(catname);
                profileFeed.userStatus.setVisibility(View.GONE);
                // Concatenating with "" turns the count into text; passing the int straight to
                // setText would be read as a string resource id.
                profileFeed.totalpost.setText("" + total_posts);
                profileFeed.editprofile.setVisibility(View.GONE);

                RequestOptions requestOptions_profile = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                GlideImageLoader imageLoader_profile = new GlideImageLoader(profileFeed.profileView);
                imageLoader_profile.loadSimpleProgress(catimage, requestOptions_profile);

                break;

        }

    }

    /**
     * context must be a FragmentActivity, otherwise the cast throws ClassCastException. The bitmap
     * travels in the fragment arguments as a Parcelable.
     */
    public void shareImage(Bitmap bitmap, String shareurl) {
        FragmentModalBottomSheet bottomSheetFragment = new FragmentModalBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable("bitmap", bitmap);
        args.putString("share", shareurl);
        bottomSheetFragment.setArguments(args);
        bottomSheetFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "BottomSheet Fragment");
    }


    /**
     * Returns without doing anything when the ad has not finished loading or failed to load, so
     * callers can call it unconditionally.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * The report type is read when the mail button is tapped, so the number put in the mail
     * subject is the radio button the user checked in the dialog. rb2 to rb5 map to 2 to 5, and
     * anything else, including no selection (-1), maps to 1.
     */
    public void updateReport(final int key) {
        // The dialog is built on context, so showing it needs an Activity context.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.report_dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
        final LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel);
        final LinearLayout signup = (LinearLayout) dialog.findViewById(R.id.signup_button);
        final LinearLayout mail = (LinearLayout) dialog.findViewById(R.id.mail_button);
        final RadioGroup radioGroup;

        radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The signup button only dismisses the dialog, like cancel.
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int report_type = 1;
                switch (radioGroup.getCheckedRadioButtonId()) {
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
                    default:
                        report_type = 1;

                        break;
                }
                dialog.dismiss();
                // The post is marked as reported in the local database before the mail chooser
                // opens, so the mark is kept even if no mail is sent.
                dataBaseHelper.setReportStatus(key);
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                // For post 42 with rb3 checked, the subject ends in "Post:- 42 Type 3".
                intent.putExtra(Intent.EXTRA_SUBJECT, "Report About Hindi Status App Post:- " + key + " Type " + report_type);
                context.startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list, which setMovies allows, counts as empty instead of throwing.
        return movieResults == null ? 0 : movieResults.size();
    }


    /*
        Helpers
    _________________________________________________________________________________________________
     */

    private String formatYearLabel(UserStatus result) {
        // Joins the first four characters of the timestamp with the upper-cased uid, so
        // "1700000000000" and "ab12" give "1700 | AB12"; a timestamp shorter than four characters
        // throws StringIndexOutOfBoundsException.
        return result.getTimestamp().substring(0, 4) + " | " + result.getUid().toUpperCase();
    }

    /**
     * Appends at the end and notifies one insertion at the new last index.
     */
    public void add(UserStatus mc) {
        movieResults.add(mc);
        notifyItemInserted(movieResults.size() - 1);
    }

    /**
     * Adds one at a time, so each item sends its own insertion notification.
     */
    public void addAll(List<UserStatus> moveResults) {
        for (UserStatus result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf matches by equals and removes only the first match; an item not in the list is
     * ignored.
     */
    public void remove(UserStatus result) {
        int position = movieResults.indexOf(result);
        if (position > -1) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front one row at a time, each with its own removal notification at position
     * 0, and resets the footer flag.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Relies on new UserStatus() having null image and status, which getItemViewType reads as
     * LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new UserStatus());
    }

    /**
     * Removes the last entry without checking its type, so it must only be called while the footer
     * is last; on an empty list getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movieResults.size() - 1;
        UserStatus result = getItem(position);

        if (result != null) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Direct list access; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public UserStatus getItem(int position) {
        return movieResults.get(position);
    }

    /**
     * Displays pagination retry footer view along with appropriate errorMsg
     *
     * @param show
     * @param errorMsg to display if page load fails
     */
    public void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        // Targets the last row, which is the footer while it is shown. The rebind happens in a
        // later layout pass, so the message stored after this call is still the one displayed.
        notifyItemChanged(movieResults.size() - 1);

        // A null message keeps the earlier one rather than clearing it.
        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * Changes the same retry flag and message as showRetry and rebinds the last row the same way.
     */
    public void showEnd(boolean show, String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(movieResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }


    /*
   View Holders
   _________________________________________________________________________________________________
    */

    protected class TextFeed extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView userStatus;
        private TextView postTime;
        private TextView postType;
        private TextView status;
        private ImageView profileView;


        private SparkButton favAnimView;
        private FrameLayout colors;
        private LinearLayout patterns;
        private TextView postSeen;

        private SparkButton animationView;
        private SparkButton shareAnimView;
        private SparkButton whatsAnimView;
        private SparkButton custom;
        private ImageView report;
        private FrameLayout mainClick;


        private RelativeLayout expand;
        private ProgressBar mProgress;

        public TextFeed(View itemView) {
            super(itemView);

            // Views are found once per holder and reused on every bind; the ids come from
            // feed_post_text_user.
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userStatus = (TextView) itemView.findViewById(R.id.user_status);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            postType = (TextView) itemView.findViewById(R.id.post_type);
            status = (TextView) itemView.findViewById(R.id.full_text);
            profileView = (ImageView) itemView.findViewById(R.id.user_image);
            patterns = (LinearLayout) itemView.findViewById(R.id.pattern);
            colors = (FrameLayout) itemView.findViewById(R.id.colors);
            mainClick = (FrameLayout) itemView.findViewById(R.id.mainClick);
            expand = (RelativeLayout) itemView.findViewById(R.id.expandPost);
            // The likeView id is the copy button on text rows, while on image rows the same id is
            // the save button.
            animationView = (SparkButton) itemView.findViewById(R.id.likeView);
            shareAnimView = (SparkButton) itemView.findViewById(R.id.shareView);
            whatsAnimView = (SparkButton) itemView.findViewById(R.id.shareWhatsView);
            custom = (SparkButton) itemView.findViewById(R.id.customView);
            report = (ImageView) itemView.findViewById(R.id.card_option_button);


        }

    }

    protected class ProfileFeed extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView userStatus;
        private ImageView profileView;
        private TextView totalpost;
        private Button editprofile;


        public ProfileFeed(View itemView) {
            super(itemView);

            // Ids come from item_profile; the status line and edit button are hidden when the
            // header is bound.
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userStatus = (TextView) itemView.findViewById(R.id.user_status);
            totalpost = (TextView) itemView.findViewById(R.id.total_post);
            profileView = (ImageView) itemView.findViewById(R.id.user_image);
            editprofile = (Button) itemView.findViewById(R.id.editprofile);


        }

    }

    protected class ImageFeed extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView userStatus;
        private ImageView profileView;

        private TextView postTime;
        private TextView postType;
        private CircularProgressBar mProgress;
        private TextView postSeen;
        private SparkButton animationView;
        private SparkButton shareAnimView;
        private SparkButton whatsAnimView;
        private ImageView report;
        private SparkButton favAnimView;


        private ImageView mainImage;
        private RelativeLayout relative_layout_progress_fragement_video;
        private TextView text_view_progress_fragement_video;
        private ProgressBar progress_bar_fragement_video;


        public ImageFeed(View itemView) {
            super(itemView);

            // Ids come from feed_post_image_user; the three progress views at the end are the ones
            // passed to DownloadFiles.
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userStatus = (TextView) itemView.findViewById(R.id.user_status);
            profileView = (ImageView) itemView.findViewById(R.id.user_image);
            mainImage = (ImageView) itemView.findViewById(R.id.image);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            postType = (TextView) itemView.findViewById(R.id.post_type);
            mProgress = (CircularProgressBar) itemView.findViewById(R.id.progressBar);
            animationView = (SparkButton) itemView.findViewById(R.id.likeView);
            shareAnimView = (SparkButton) itemView.findViewById(R.id.shareView);
            report = (ImageView) itemView.findViewById(R.id.card_option_button);
            whatsAnimView = (SparkButton) itemView.findViewById(R.id.shareWhatsView);
            relative_layout_progress_fragement_video = (RelativeLayout) itemView.findViewById(R.id.relative_layout_progress_fragement_video);
            text_view_progress_fragement_video = (TextView) itemView.findViewById(R.id.text_view_progress_fragement_video);
            progress_bar_fragement_video = (ProgressBar) itemView.findViewById(R.id.progress_bar_fragement_video);


        }

    }

    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;

        public LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);

            // Both the retry button and the whole error layout route to onClick, so a tap anywhere
            // on the error area retries.
            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    // Puts the footer back to its spinner first, then asks the screen to load the
                    // page again.
                    showRetry(false, null);
                    retryPageLoad();

                    break;
            }
        }

        void retryPageLoad() {
            // Without a callback the tap only swaps the error for the spinner and no reload is
            // requested.
            if (mCallback != null) mCallback.retryPageLoad();
        }
    }


}
