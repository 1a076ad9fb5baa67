/*
 * Feeds a RecyclerView with status posts, turning each UserStatus into a text row, an image row, a
 * profile header or a loading footer. The hosting screen adds pages through addAll and brackets
 * each load with addLoadingFooter and removeLoadingFooter. showRetry or showEnd turn the footer
 * into an error row, and a tap on that row reaches the screen through PaginationAdapterCallback.
 * Each bind looks up the post's category name and share link in DataBaseHelper and wires buttons
 * that copy, share, save, report or open detail and profile screens. An interstitial requested at
 * construction is shown after some of those taps.
 */
package com.fenvetra.hindidpstatus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.DetailImage;
import com.fenvetra.hindidpstatus.DetailText;
import com.fenvetra.hindidpstatus.Fragments.FragmentModalBottomSheet;
import com.fenvetra.hindidpstatus.LoginActivity;
import com.fenvetra.hindidpstatus.ProfileActivity;
import com.fenvetra.hindidpstatus.ProfileUpdate;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.UserCatActivity;
import com.fenvetra.hindidpstatus.models.UserStatus;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.ColorUtil;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.ShareUtil;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.varunest.sparkbutton.SparkButton;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the row list and the state that every bind shares: the category fields, the footer's error
 * state, the signed-in user and the one interstitial.
 */
public class PaginationProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for all rows; a loading footer lives in it as an ordinary entry, so positions
     * and getItemCount include it.
     */
    private List<UserStatus> movieResults;
    private Context context;
    /**
     * Overwritten on every bind by the database lookup for that row's category; if the lookup
     * throws, they keep the values from the previous bind.
     */
    String catname, catshare;
    /**
     * When true, a bound footer shows its error layout and message instead of the spinner.
     */
    private boolean retryPageLoad = false;
    /**
     * Last non-null message passed to showRetry or showEnd; while null, the footer falls back to
     * the error_msg_unknown string.
     */
    private String errorMsg;

    /**
     * Each adapter builds its own, with its own context, and displayInterstitial uses it.
     */
    InterstitialAd interstitial;

    /**
     * Serves category lookups during binding and records reported posts.
     */
    DataBaseHelper dataBaseHelper;

    private FirebaseAuth mAuth;

    public void setTotal_posts(int total_posts) {
        this.total_posts = total_posts;
    }

    /**
     * Shown as text in the profile header; stays 0 until setTotal_posts is called.
     */
    private int total_posts;

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String uid;

    public List<UserStatus> getMovies() {
        return movieResults;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh; a null list makes getItemCount return 0.
     */
    public void setMovies(List<UserStatus> movieResults) {
        this.movieResults = movieResults;
    }

    /**
     * View type codes; getItemViewType returns LOADING, ITEM or ITEMIMAGE, and onCreateViewHolder
     * maps each of the four codes to a layout and holder.
     */
    private static final int ITEM = 0;
    private static final int ITEMIMAGE = 2;
    private static final int ITEMPROFILE = 4;
    private static final int LOADING = 1;

    /**
     * Set by addLoadingFooter and cleared by clear and removeLoadingFooter.
     */
    private boolean isLoadingAdded = false;

    //create firebase user instances
    FirebaseUser user;

    public PaginationProfileAdapter(Context context) {
        this.context = context;
        movieResults = new ArrayList<>();
        // One interstitial per adapter, requested once below; displayInterstitial can show it only
        // after this load has finished.
        interstitial = new InterstitialAd(context);
        dataBaseHelper = new DataBaseHelper(context);
        interstitial.setAdUnitId(context.getResources().getString(R.string.inter_ad));
        // The network extra asks AdMob for ads rated G only.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        interstitial.loadAd(adRequest);

        // Initialize FirebaseAuth
        mAuth = FirebaseAuth.getInstance();
        // Captured once here, so a later sign-in or sign-out is not seen by this adapter's binds.
        user = mAuth.getCurrentUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                View v1 = inflater.inflate(R.layout.feed_post_text_user, parent, false);
                viewHolder = new TextFeed(v1);
                break;
            case ITEMPROFILE:
                View v2 = inflater.inflate(R.layout.item_profile, parent, false);
                viewHolder = new ProfileFeed(v2);
                break;
            case ITEMIMAGE:
                View v3 = inflater.inflate(R.layout.feed_post_image_user, parent, false);
                viewHolder = new ImageFeed(v3);
                break;
            case LOADING:
                View v4 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v4);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading footers pass through here too, so the random picks and the category lookup below
        // run for every row type.
        final UserStatus result = movieResults.get(position);
        Random rand = new Random();
        final int n = ColorUtil.Orientation_list.length;
        final int minOrient = 0;
        // nextInt(n) yields 0 to n-1, and adding minOrient, which is 0, changes nothing; with 4
        // orientations the index is 0, 1, 2 or 3. An empty array would make nextInt throw, so
        // Orientation_list and mThumbIds must not be empty.
        final int randomOrient = rand.nextInt((n - minOrient)) + minOrient;

        final int c = ColorUtil.mThumbIds.length;
        final int minColor = 0;
        // A fresh pick on every bind, so a text row scrolled back into view can come back with a
        // different color and direction.
        final int randomColor = rand.nextInt((c - minColor)) + minColor;
        try {
            catshare = dataBaseHelper.getCatShareUrl(result.getCat());
            catname = dataBaseHelper.getCatName(result.getCat());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The row's listeners keep this row's category, not the one of a later bind.
        final String catshare = this.catshare, catname = this.catname;
        switch (getItemViewType(position)) {
            case ITEMPROFILE:
                final ProfileFeed feed = (ProfileFeed) holder;
                feed.userName.setText(result.getName());
                feed.userStatus.setText(result.getUstatus());
                // Concatenating with an empty string turns the count into text; passing the int on
                // its own would be read as a string resource id.
                feed.totalpost.setText("" + total_posts);

                // Edit and logout stay visible only on the signed-in user's own profile, and they
                // are hidden for a signed-out viewer or another user's profile. While a user is
                // signed in, the row's uid must be non-null for the equals call.
                if (user != null) {
                    Log.e("User", user.getUid());
                    if (!result.getUid().equals(user.getUid())) {
                        feed.editprofile.setVisibility(View.GONE);
                        feed.logout.setVisibility(View.GONE);
                    }
                } else {
                    feed.editprofile.setVisibility(View.GONE);
                    feed.logout.setVisibility(View.GONE);
                }
                feed.logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Signs out first, then opens login and finishes the current screen; the
                        // cast requires this adapter's context to be an Activity.
                        mAuth.signOut();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    }
                });
                feed.editprofile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent data = new Intent(context, ProfileUpdate.class);
                        context.startActivity(data);
                    }
                });
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                // The header avatar shows the placeholder both while it loads and if the load
                // fails.
                GlideImageLoader imageLoader = new GlideImageLoader(feed.profileView);
                imageLoader.loadSimpleProgress(result.getImage(), requestOptions);
                break;
            case ITEM:
                final TextFeed textFeed = (TextFeed) holder;
                // Both gradient stops come from the one randomly picked palette color, one
                // lightened and one darkened, drawn along the randomly picked orientation.
                int[] colors = {ColorUtil.lighten(ContextCompat.getColor(context, ColorUtil.mThumbIds[randomColor]), 0.8), ColorUtil.darken(ContextCompat.getColor(context, ColorUtil.mThumbIds[randomColor]), 0.2)};
                GradientDrawable gd = new GradientDrawable(ColorUtil.Orientation_list[randomOrient], colors);
                gd.setCornerRadius(0f);
                textFeed.colors.setBackground(gd);

                textFeed.userName.setText(result.getName());
                textFeed.userStatus.setText(result.getUstatus());
                textFeed.status.setText(result.getStatus());
                textFeed.postType.setText(catname);
                // The timestamp must be the decimal text of a long; parseLong throws
                // NumberFormatException on anything else, null included.
                textFeed.postTime.setText("" + TimeAgo.getTimeAgo(Long.parseLong(result.getTimestamp())));

                Drawable myDrawable = textFeed.report.getDrawable();
                DrawableCompat.setTint(myDrawable, ContextCompat.getColor(context, R.color.timestamp));

                // In text rows animationView copies the status text, and ShareUtil also receives
                // the category share link.
                textFeed.animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textFeed.animationView.playAnimation();
                        ShareUtil.copyText(result.getStatus(), context, catshare);
                    }
                });
                textFeed.shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textFeed.shareAnimView.playAnimation();
                        ShareUtil.shareText(result.getStatus(), context, catshare);
                    }
                });
                textFeed.whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textFeed.whatsAnimView.playAnimation();
                        ShareUtil.shareTextWhatsapp(result.getStatus(), context, catshare);

                    }
                });
                // The line count is only known after the TextView has been laid out, so the check
                // is posted to run after layout. Text longer than five lines is cut to five and
                // the expand view is shown. A recycled holder first loses a previous post's limit
                // and expand view.
                textFeed.status.setMinLines(0);
                textFeed.status.setMaxLines(Integer.MAX_VALUE);
                textFeed.expand.setVisibility(View.GONE);
                textFeed.status.post(new Runnable() {
                    @Override
                    public void run() {
                        int lines = textFeed.status.getLineCount();
                        if (lines > 5) {
                            textFeed.status.setLines(5);
                            textFeed.expand.setVisibility(View.VISIBLE);
                        }
                    }
                });
                textFeed.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent data = new Intent(context, ProfileActivity.class);
                        data.putExtra("uid", result.getUid());
                        data.putExtra("username", result.getName());
                        context.startActivity(data);
                    }
                });
                textFeed.postType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent data = new Intent(context, UserCatActivity.class);
                        data.putExtra("cat", result.getCat());
                        data.putExtra("catname", catname);
                        context.startActivity(data);
                    }
                });
                textFeed.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the report dialog keyed by this post's id.
                        updateReport(result.getId());

                    }
                });

                // Tapping the text or the mainClick frame opens DetailText with the same extras:
                // both color and pattern carry the post type, and from is 10. The interstitial
                // check runs straight after startActivity.
                textFeed.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent data = new Intent(context, DetailText.class);
                        data.putExtra("message", result.getStatus());
                        data.putExtra("timestamp", result.getTimestamp());
                        data.putExtra("name", result.getName());
                        data.putExtra("status", result.getUstatus());
                        data.putExtra("image", result.getImage());
                        data.putExtra("cat", result.getCat());
                        data.putExtra("color", result.getType());
                        data.putExtra("pattern", result.getType());
                        data.putExtra("from", 10);
                        context.startActivity(data);
                        displayInterstitial();
                    }
                });

                // The text row's avatar uses loadSimple, without a progress view.
                RequestOptions requests = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(false)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                GlideImageLoader imageTextLoader = new GlideImageLoader(textFeed.profileView);
                imageTextLoader.loadSimple(result.getImage(), requests);
                textFeed.mainClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent data = new Intent(context, DetailText.class);
                        data.putExtra("message", result.getStatus());
                        data.putExtra("timestamp", result.getTimestamp());
                        data.putExtra("name", result.getName());
                        data.putExtra("status", result.getUstatus());
                        data.putExtra("image", result.getImage());
                        data.putExtra("cat", result.getCat());
                        data.putExtra("color", result.getType());
                        data.putExtra("pattern", result.getType());
                        data.putExtra("from", 10);
                        context.startActivity(data);
                        displayInterstitial();
                    }
                });

                break;
            case ITEMIMAGE:
                // Image rows load the main picture from the status field and the avatar from the
                // image field.
                final ImageFeed imageFeed = (ImageFeed) holder;
                imageFeed.userName.setText(result.getName());
                imageFeed.userStatus.setText(result.getUstatus());
                imageFeed.postType.setText(catname);
                imageFeed.postTime.setText("" + TimeAgo.getTimeAgo(Long.parseLong(result.getTimestamp())));
                imageFeed.animationView.setInactiveImage(R.drawable.save);
                imageFeed.animationView.setActiveImage(R.drawable.save_final);
                imageFeed.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent data = new Intent(context, ProfileActivity.class);
                        data.putExtra("uid", result.getUid());
                        data.putExtra("username", result.getName());
                        context.startActivity(data);
                    }
                });
                imageFeed.animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The drawing cache is enabled before it is read, so the bitmap saved is
                        // whatever the ImageView currently draws, including the placeholder if the
                        // load has not finished.
                        imageFeed.mainImage.setDrawingCacheEnabled(true);
                        Bitmap mainImage = imageFeed.mainImage.getDrawingCache();
                        imageFeed.animationView.playAnimation();
                        ShareUtil.saveImage(mainImage, context);
                        displayInterstitial();
                    }
                });
                imageFeed.whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFeed.whatsAnimView.playAnimation();
                        imageFeed.mainImage.setDrawingCacheEnabled(true);
                        ShareUtil.shareImageWhatsapp(imageFeed.mainImage.getDrawingCache(), context, catshare);
                    }
                });
                imageFeed.shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFeed.mainImage.setDrawingCacheEnabled(true);
                        Bitmap mainImage = imageFeed.mainImage.getDrawingCache();
                        imageFeed.shareAnimView.playAnimation();
                        // Leaves the share button checked after its animation plays.
                        imageFeed.shareAnimView.setChecked(true);
                        ShareUtil.shareImage(mainImage, context, catshare);
                    }
                });
                imageFeed.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateReport(result.getId());
                    }
                });
                imageFeed.mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // DetailImage gets the same extras as DetailText, and in these rows the
                        // message extra holds the image source.
                        Intent data = new Intent(context, DetailImage.class);
                        data.putExtra("message", result.getStatus());
                        data.putExtra("timestamp", result.getTimestamp());
                        data.putExtra("name", result.getName());
                        data.putExtra("status", result.getUstatus());
                        data.putExtra("image", result.getImage());
                        data.putExtra("cat", result.getCat());
                        data.putExtra("color", result.getType());
                        data.putExtra("pattern", result.getType());
                        data.putExtra("from", 10);
                        context.startActivity(data);
                        displayInterstitial();
                    }
                });
                imageFeed.postType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent data = new Intent(context, UserCatActivity.class);
                        data.putExtra("cat", result.getCat());
                        data.putExtra("catname", catname);
                        context.startActivity(data);
                    }
                });

                RequestOptions requestsImage = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                // The avatar and the main image both report progress to the same mProgress view.
                GlideImageLoader imageLoaders = new GlideImageLoader(imageFeed.profileView, imageFeed.mProgress);
                imageLoaders.loadSimpleProgress(result.getImage(), requestsImage);

                RequestOptions requestsMainImage = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                GlideImageLoader imageMainLoaders = new GlideImageLoader(imageFeed.mainImage, imageFeed.mProgress);
                // The main image is loaded from the status field.
                imageMainLoaders.loadSimpleProgress(result.getStatus(), requestsImage);
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // retryPageLoad alone decides whether the footer shows the spinner or the error
                // layout.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);
                    loadingVH.mErrorTxt.setText(errorMsg != null ? errorMsg : context.getString(R.string.error_msg_unknown));
                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Passes the bitmap and the share link to FragmentModalBottomSheet as arguments and shows it
     * through the activity's support fragment manager.
     */
    public void shareImage(Bitmap bitmap, String catshare) {

        FragmentModalBottomSheet bottomSheetDialog = new FragmentModalBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", bitmap);
        bundle.putString("share", catshare);
        bottomSheetDialog.setArguments(bundle);
        // The cast requires this adapter's context to be a FragmentActivity.
        bottomSheetDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "BottomSheet Fragment");
    }

    /**
     * Shows nothing if the ad has not loaded yet or failed to load, and callers go on either way.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Shows a report dialog for post key. Cancel and the signup_button view only dismiss it;
     * mail_button records the report and opens an email chooser.
     */
    public void updateReport(final int key) {
        // A one-element array lets the anonymous listener change the value. It starts at 1, which
        // is kept when none of rb2 to rb5 is checked, for example when nothing is selected and
        // getCheckedRadioButtonId returns -1.
        final int[] report_type = {1};
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.tv_title);
        LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel);
        LinearLayout sendButton = (LinearLayout) dialog.findViewById(R.id.signup_button);
        LinearLayout mailButton = (LinearLayout) dialog.findViewById(R.id.mail_button);
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report type follows the option chosen at the time of sending
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // Checking rb3, for example, sets type 3, so a report on post 42 is sent with a
                // subject ending in Post:- 42 Type-3.
                switch (selectedId) {
                    case R.id.rb2:
                        report_type[0] = 2;
                        break;
                    case R.id.rb3:
                        report_type[0] = 3;
                        break;
                    case R.id.rb4:
                        report_type[0] = 4;
                        break;
                    case R.id.rb5:
                        report_type[0] = 5;
                        break;

                }
                dialog.dismiss();
                // The post is marked as reported before the email is composed, so the mark stays
                // even if the user backs out of the chooser.
                dataBaseHelper.setReportStatus(key);
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "reports@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Report About Hindi Status App Post:- " + key + " Type-" + report_type[0]);
                context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        dialog.show();

    }

    @Override
    public int getItemCount() {
        // Guards against the null list that setMovies can store.
        return movieResults == null ? 0 : movieResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        UserStatus result = movieResults.get(position);
        // A row with both image and status null is a loading footer; otherwise type 2 is a text
        // row and any other type is an image row. For example, type 2 with a status gives ITEM and
        // type 1 gives ITEMIMAGE.
        return (result.getImage() == null && result.getStatus() == null) ? LOADING : (result.getType() == 2) ? ITEM : ITEMIMAGE;
    }

    /**
     * Joins the first four characters of the timestamp and the upper-cased uid with a bar;
     * timestamp 1700000000000 and uid abc give 1700 | ABC, and a timestamp shorter than four
     * characters makes substring throw.
     */
    private String formatYearLabel(UserStatus result) {
        String label = result.getTimestamp().substring(0, 4) + " | " + result.getUid().toUpperCase();
        return label;
    }


    /* VIEW HOLDERS */

    /**
     * Main list's content ViewHolder
     */
    protected class TextFeed extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView userStatus;
        private TextView status;
        private TextView postTime;
        private TextView postType;

        private TextView postSeen;

        private ImageView profileView;
        private SparkButton favAnimView;
        /**
         * animationView copies the text, shareAnimView shares it and whatsAnimView shares it to
         * WhatsApp; custom is looked up but gets no listener in this adapter.
         */
        private SparkButton animationView, custom;
        private SparkButton shareAnimView, whatsAnimView;
        private ProgressBar mProgress;
        private LinearLayout patterns;
        /**
         * colors receives the random gradient, and mainClick opens the detail screen.
         */
        private FrameLayout colors, mainClick;

        private ImageView report;
        /**
         * Shown by the post-layout check when the text runs past five lines.
         */
        private RelativeLayout expand;

        public TextFeed(View itemView) {
            super(itemView);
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
            animationView = (SparkButton) itemView.findViewById(R.id.likeView);
            shareAnimView = (SparkButton) itemView.findViewById(R.id.shareView);
            whatsAnimView = (SparkButton) itemView.findViewById(R.id.shareWhatsView);
            custom = (SparkButton) itemView.findViewById(R.id.customView);
            report = (ImageView) itemView.findViewById(R.id.card_option_button);
        }
    }

    /**
     * Header row with the user's name, status, post count, avatar and the edit and logout buttons
     * that only the owner sees.
     */
    protected class ProfileFeed extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView userStatus;


        private TextView totalpost;
        private ImageView profileView;
        private Button editprofile;
        private Button logout;

        public ProfileFeed(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userStatus = (TextView) itemView.findViewById(R.id.user_status);
            totalpost = (TextView) itemView.findViewById(R.id.total_post);
            profileView = (ImageView) itemView.findViewById(R.id.user_image);
            editprofile = (Button) itemView.findViewById(R.id.editprofile);
            logout = (Button) itemView.findViewById(R.id.logout);
        }
    }

    /**
     * Image post row; mainImage holds the picture that the save and share buttons read back from
     * the drawing cache.
     */
    protected class ImageFeed extends RecyclerView.ViewHolder {

        private TextView userName;

        private TextView userStatus;
        private TextView postTime;
        private TextView postType;
        private TextView postSeen;

        private ImageView profileView;

        private ImageView mainImage;
        private ImageView report;
        private CircularProgressBar mProgress;

        private SparkButton favAnimView;
        private SparkButton animationView;
        private SparkButton shareAnimView;
        private SparkButton whatsAnimView;

        private RelativeLayout relative_layout_progress_fragement_video;
        private TextView text_view_progress_fragement_video;
        private ProgressBar progress_bar_fragement_video;

        public ImageFeed(View itemView) {
            super(itemView);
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

    /**
     * Appends and notifies only the new last position, so earlier rows are not rebound.
     */
    public void add(UserStatus mc) {
        movieResults.add(mc);
        notifyItemInserted(movieResults.size() - 1);
    }

    /**
     * Appends the items one at a time, with one insert notification each; an empty list changes
     * nothing.
     */
    public void addAll(List<UserStatus> moveResults) {
        for (UserStatus result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf matches by equals, so only the first equal row is removed, and a row not in the list
     * is ignored.
     */
    public void remove(UserStatus result) {
        int position = movieResults.indexOf(result);
        if (position > -1) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes rows from the front until none remain, notifying each removal, and resets the footer
     * flag.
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
     * The footer is an empty UserStatus; it binds as LOADING only if that new object returns null
     * for both image and status.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new UserStatus());
    }

    /**
     * Removes the last row without checking that it is the footer, so call it only while the
     * footer is last; on an empty list getItem(-1) throws.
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

    public UserStatus getItem(int position) {
        return movieResults.get(position);
    }

    /**
     * Rebinds the last row, which should be the footer. The rebind happens on a later layout pass,
     * so the message stored after notifyItemChanged is still used, and a null message keeps the
     * earlier one.
     */
    public void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(movieResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * Same effect as showRetry: true shows the error layout with the given or earlier message.
     */
    public void showEnd(boolean show, String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(movieResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }


    /**
     * Null until setCallback is called; until then a retry tap only resets the footer to its
     * spinner.
     */
    private PaginationAdapterCallback mCallback;

    /**
     * The screen whose retryPageLoad a tap on the footer's retry calls.
     */
    public void setCallback(PaginationAdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * Footer holder that acts as the click listener for both its retry button and its error
     * layout.
     */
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

            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Either view first resets the footer to the spinner, then asks the screen to load the
            // page again.
            switch (view.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    showRetry(false, null);
                    retryPageLoad();

                    break;
            }
        }

        void retryPageLoad() {
            // Does nothing when no callback has been set.
            if (mCallback != null) mCallback.retryPageLoad();
        }
    }

}
