/*
 * Shows a paginated feed of user posts in a RecyclerView as text cards, image cards and one
 * trailing footer that shows either a spinner or a retry message. getItemViewType picks the card
 * kind for each UserStatus, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * fills it, looking up the post's category share link and name in DataBaseHelper and wiring copy,
 * share, save, report and detail-screen taps. The paging screen grows the list through add or
 * addAll, appends the footer with addLoadingFooter and drops it with removeLoadingFooter.
 * showRetry flips the footer into its error state, and a tap there calls back through
 * PaginationAdapterCallback. One interstitial ad is requested when the adapter is built and shown,
 * if ready, after a detail screen opens.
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
import android.view.Window;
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
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.UserPost;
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

public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder: ITEM is a text post, ITEMIMAGE an image post and LOADING the footer.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final int ITEMIMAGE = 2;


    /**
     * Backing list for every row, footer included; while a page loads, its last entry is the bare
     * UserStatus added by addLoadingFooter.
     */
    private List<UserStatus> movieResults;
    private Context context;
    private PaginationAdapterCallback mCallback;
    /**
     * Last footer error text; showRetry and showEnd overwrite it only with a non-null message, so
     * passing null keeps the previous one, and the footer falls back to R.string.error_msg_unknown
     * while it is still null.
     */
    private String errorMsg;
    DataBaseHelper dataBaseHelper;
    /**
     * Scratch values written on each bind from the category lookup; if the lookup throws, they
     * keep whatever the previous bind stored, or null on the first bind.
     */
    String catshare,catname;
    private boolean isLoadingAdded = false;
    /**
     * True puts the footer into its error layout instead of the spinner; it is set through
     * showRetry or showEnd and read when the footer is bound.
     */
    private boolean retryPageLoad = false;
    private String uid;
    private FirebaseAuth mAuth;
    FirebaseUser user;
    /**
     * Each adapter builds its own, with its own context, and displayInterstitial uses it.
     */
    InterstitialAd interstitial;
    /**
     * Returns the adapter's own list object, so changes made through it bypass the change
     * notifications.
     */
    public List<UserStatus> getMovies() {
        return movieResults;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller has to notify; a
     * null list gives a count of zero.
     */
    public void setMovies(List<UserStatus> movieResults) {
        this.movieResults = movieResults;
    }

    public void setUid(String uid){
        this.uid=uid;
    }

    /**
     * The screen whose retryPageLoad a tap on the footer's retry calls.
     */
    public void setCallback(PaginationAdapterCallback callback) {
        mCallback = callback;
    }

    public PaginationAdapter(Context context) {
        this.context = context;
        this.movieResults = new ArrayList<>();
        // Builds the ad and starts its only load here, so it may be ready by the time a detail
        // screen first opens; the unit id is set before loadAd is called.
        interstitial = new InterstitialAd(context);
        dataBaseHelper=new DataBaseHelper(context);
        interstitial.setAdUnitId(context.getResources().getString(R.string.inter_ad));
        Bundle extras = new Bundle();
        // This extra caps ad content at the "G" maturity rating and reaches AdMob as network
        // extras for AdMobAdapter.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        interstitial.loadAd(adRequest);
        mAuth = FirebaseAuth.getInstance();
        // The signed-in user is read once here; getCurrentUser gives null when nobody is signed
        // in, and a later sign-in does not update this field.
        user=mAuth.getCurrentUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each view type gets its own layout and holder; a type outside the three constants would
        // leave the holder null.
        switch (viewType) {
            case ITEM:
                View viewItemText = inflater.inflate(R.layout.feed_post_text_user, parent, false);
                viewHolder = new TextFeed(viewItemText);
                break;
            case ITEMIMAGE:
                View viewItemImage = inflater.inflate(R.layout.feed_post_image_user, parent, false);
                viewHolder = new ImageFeed(viewItemImage);
                break;
            case LOADING:
                View vLoading = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(vLoading);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row also passes through here, so its bare UserStatus is fetched and its
        // category looked up before the switch reaches LOADING.
        final UserStatus result = movieResults.get(position);
        Random rand = new Random();
        // Picks a random gradient direction and a random base color for text cards; each index
        // runs from zero to its array length minus one and is redrawn on every bind, so a card's
        // colors change when it scrolls back in.
        int i_or = rand.nextInt((ColorUtil.Orientation_list.length - 0) ) + 0;
        int j_colors = rand.nextInt((ColorUtil.mThumbIds.length - 0) ) + 0;
        try {
            // The post's category id is resolved through the local database into the share link
            // passed to every share action and the label shown as postType.
            catshare=dataBaseHelper.getCatShareUrl(result.getCat());
            catname=dataBaseHelper.getCatName(result.getCat());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The row's listeners keep this row's category, not the one of a later bind.
        final String catshare = this.catshare, catname = this.catname;


        switch (getItemViewType(position)) {
            case ITEM:
                final TextFeed textFeed = (TextFeed) holder;
                // Both gradient stops come from one base color, passed once through
                // ColorUtil.lighten with 0.8 and once through ColorUtil.darken with 0.2.
                int[] colors_right = {ColorUtil.lighten(ContextCompat.getColor(context, ColorUtil.mThumbIds[j_colors]),0.8), ColorUtil.darken(ContextCompat.getColor(context, ColorUtil.mThumbIds[j_colors]), 0.2)};
                GradientDrawable gdDefault = new GradientDrawable(ColorUtil.Orientation_list[i_or],colors_right);
                gdDefault.setCornerRadius(0f);
                textFeed.colors.setBackground(gdDefault);
                textFeed.userName.setText(result.getName());
                textFeed.userStatus.setText(result.getUstatus());
                textFeed.status.setText(result.getStatus());
                DrawableCompat.setTint(textFeed.report.getDrawable(),ContextCompat.getColor(context,R.color.timestamp));
                textFeed.postType.setText(catname);
                // The timestamp string must parse as a long, or Long.parseLong throws
                // NumberFormatException during the bind.
                textFeed.postTime.setText("" + TimeAgo.getTimeAgo(Long.parseLong(result.getTimestamp())));

                textFeed.animationView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        textFeed.animationView.playAnimation();
                        // Copy and every share action pass the row's category share link along
                        // with the status text.
                        ShareUtil.copyText(result.getStatus(),context,catshare);
                    }
                });
                textFeed.shareAnimView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        textFeed.shareAnimView.playAnimation();
                        ShareUtil.shareText(result.getStatus(), context,catshare);
                    }
                });
                textFeed.whatsAnimView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        textFeed.whatsAnimView.playAnimation();
                        ShareUtil.shareTextWhatsapp(result.getStatus(), context,catshare);
                    }
                });
                textFeed.custom.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        textFeed.custom.playAnimation();
                        Intent intent = new Intent(context, CustomStatus.class);
                        intent.putExtra("status",result.getStatus());
                        intent.putExtra("shareurl",catshare);
                        // Sets the static MainActivity.adshow flag, then opens the CustomStatus
                        // editor with this post's text and share link.
                        MainActivity.adshow=true;
                        context.startActivity(intent);
                    }
                });

                // The line count is known only after layout, so the check is posted to run once
                // the TextView is measured. Posts over five lines are cut to five, and the expand
                // control is shown. A recycled holder first loses a previous post's limit and
                // control.
                textFeed.status.setMinLines(0);
                textFeed.status.setMaxLines(Integer.MAX_VALUE);
                textFeed.expand.setVisibility(View.GONE);
                textFeed.status.post(new Runnable() {
                    @Override
                    public void run() {
                        if (textFeed.status.getLineCount() > 5) {
                            //Ellipsize here...
                            textFeed.status.setLines(5);
                            textFeed.expand.setVisibility(View.VISIBLE);
                        }
                    }
                });

                textFeed.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the author's post list, keyed by getUid, with the author's name,
                        // picture and about-text passed along.
                        Intent intent = new Intent(context, UserPost.class);
                        intent.putExtra("uid", result.getUid());
                        intent.putExtra("username", result.getName());
                        intent.putExtra("uimage", result.getImage());
                        intent.putExtra("ustatus", result.getUstatus());
                        context.startActivity(intent);
                    }
                });
                textFeed.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    // The report dialog gets the post id, which ends up in the local database and
                    // in the mail subject.
                    updateReport(result.getId());

                    }
                });



                textFeed.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A tap on the text opens DetailText with the post's fields, and "from" is
                        // 10 for every detail tap in this adapter; the interstitial is then shown
                        // only if its load has already finished.
                        Intent intent = new Intent(context, DetailText.class);
                        intent.putExtra("message", result.getStatus());
                        intent.putExtra("timestamp", result.getTimestamp());
                        intent.putExtra("name", result.getName());
                        intent.putExtra("status", result.getUstatus());
                        intent.putExtra("image", result.getImage());
                        // "color" and "pattern" both carry getType().
                        intent.putExtra("cat", result.getCat());
                        intent.putExtra("color", result.getType());
                        intent.putExtra("pattern", result.getType());

                        intent.putExtra("from",10);
                        context.startActivity(intent);
                        displayInterstitial();
                    }
                });
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(false)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                GlideImageLoader imageLoader = new GlideImageLoader(textFeed.profileView);
                imageLoader.loadSimple(result.getImage(),options);
                textFeed.mainClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // mainClick is a second tap target that opens the same DetailText screen
                        // with the same extras as a tap on the text.
                        Intent intent = new Intent(context, DetailText.class);
                        intent.putExtra("message", result.getStatus());
                        intent.putExtra("timestamp", result.getTimestamp());
                        intent.putExtra("name", result.getName());
                        intent.putExtra("status", result.getUstatus());
                        intent.putExtra("image", result.getImage());
                        intent.putExtra("cat", result.getCat());
                        intent.putExtra("color", result.getType());
                        intent.putExtra("pattern", result.getType());
                        intent.putExtra("from",10);
                        context.startActivity(intent);
                        displayInterstitial();
                    }
                });
                break;
            case ITEMIMAGE:
                final ImageFeed imageFeed = (ImageFeed) holder;
                imageFeed.userName.setText(result.getName());
                imageFeed.userStatus.setText(result.getUstatus());
                imageFeed.postType.setText(catname);
                imageFeed.postTime.setText("" + TimeAgo.getTimeAgo(Long.parseLong(result.getTimestamp())));

                imageFeed.animationView.setInactiveImage(R.drawable.save);
                imageFeed.animationView.setActiveImage(R.drawable.save_final);
                imageFeed.animationView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Save, WhatsApp and share all take the bitmap from mainImage's drawing
                        // cache, which holds whatever the view draws at that moment, so a tap
                        // before Glide finishes captures the placeholder.
                        imageFeed.mainImage.setDrawingCacheEnabled(true);
                        Bitmap bitmap = imageFeed.mainImage.getDrawingCache();
                        imageFeed.animationView.playAnimation();
                        ShareUtil.saveImage(bitmap,context);
                    }
                });
                imageFeed.whatsAnimView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        imageFeed.whatsAnimView.playAnimation();
                        imageFeed.mainImage.setDrawingCacheEnabled(true);
                        Bitmap bitmap = imageFeed.mainImage.getDrawingCache();
                        ShareUtil.shareImageWhatsapp(bitmap, context,catshare);
                    }
                });
                imageFeed.shareAnimView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        imageFeed.mainImage.setDrawingCacheEnabled(true);
                        Bitmap bitmap = imageFeed.mainImage.getDrawingCache();
                        imageFeed.shareAnimView.playAnimation();
                        // After the tap, the share button is also left in its checked state.
                        imageFeed.shareAnimView.setChecked(true);
                        ShareUtil.shareImage(bitmap, context,catshare);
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

                        Intent intent = new Intent(context, DetailImage.class);
                        // Image posts also pass the post id, which the DetailText calls do not.
                        intent.putExtra("id", result.getId());
                        intent.putExtra("message", result.getStatus());
                        intent.putExtra("timestamp", result.getTimestamp());
                        intent.putExtra("name", result.getName());
                        intent.putExtra("status", result.getUstatus());
                        intent.putExtra("image", result.getImage());
                        intent.putExtra("cat", result.getCat());
                        intent.putExtra("color", result.getType());
                        intent.putExtra("pattern", result.getType());
                        intent.putExtra("from",10);
                        context.startActivity(intent);
                        displayInterstitial();
                    }
                });

                imageFeed.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserPost.class);
                        intent.putExtra("uid", result.getUid());
                        intent.putExtra("username", result.getName());
                        intent.putExtra("uimage", result.getImage());
                        intent.putExtra("ustatus", result.getUstatus());
                        context.startActivity(intent);
                    }
                });



                RequestOptions options2 = new RequestOptions()
                        .placeholder(R.drawable.placeholder)                         // optional
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);                                            // optional
                // The avatar and the main picture both report through the same CircularProgressBar
                // via loadSimpleProgress.
                GlideImageLoader imageLoader2 = new GlideImageLoader(imageFeed.profileView, imageFeed.mProgress);
                imageLoader2.loadSimpleProgress(result.getImage(), options2);
                RequestOptions options3 = new RequestOptions()
                        .placeholder(R.drawable.placeholder)                         // optional
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);                                            // optional
                GlideImageLoader imageLoader3 = new GlideImageLoader(imageFeed.mainImage, imageFeed.mProgress);
                // For an image post, getStatus holds the picture's address, the same value
                // DetailImage receives as "message".
                imageLoader3.loadSimpleProgress(result.getStatus(), options2);
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // In retry mode, the error layout replaces the spinner and shows the stored
                // errorMsg, or the generic message while none has been given.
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
        }


    }

    /**
     * context is cast to FragmentActivity here, so this throws ClassCastException if the adapter was built with
     * any other kind of Context. The bitmap travels to the sheet inside its arguments bundle.
     */
    public void shareImage(Bitmap bitmap, String shareurl) {
        FragmentModalBottomSheet modalBottomSheet = new FragmentModalBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", bitmap);
        bundle.putString("share",shareurl);
        modalBottomSheet.setArguments(bundle);
        modalBottomSheet.show(((FragmentActivity) context).getSupportFragmentManager(),  "BottomSheet Fragment");

    }

    /**
     * Footer holder; its retry button and its whole error layout are both tap targets handled by
     * onClick.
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
            switch (view.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    // First returns the footer to its spinner, passing a null message so the
                    // stored one is kept, then asks the screen to fetch the page again.
                    showRetry(false, null);
                    retryPageLoad();

                    break;
            }
        }

        void retryPageLoad() {
            // Without a callback, the tap only resets the footer to its spinner.
            if (mCallback != null) mCallback.retryPageLoad();
        }
    }

    /**
     * Holds the views of an image card; the lookups run once per inflated view, and every later
     * bind reuses them.
     */
    protected class ImageFeed extends RecyclerView.ViewHolder {
        private TextView userName, userStatus, postTime, postType, postSeen;
        private SparkButton animationView, favAnimView, shareAnimView,whatsAnimView;
        private ImageView mainImage, profileView,report;
        private CircularProgressBar mProgress;
        private ProgressBar progress_bar_fragement_video;
        private RelativeLayout relative_layout_progress_fragement_video;
        private TextView text_view_progress_fragement_video;


        public ImageFeed(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.user_name);
            userStatus = (TextView) v.findViewById(R.id.user_status);
            postTime = (TextView) v.findViewById(R.id.post_time);
            postType = (TextView) v.findViewById(R.id.post_type);
            profileView = (ImageView) v.findViewById(R.id.user_image);
            mainImage = (ImageView) v.findViewById(R.id.image);
            mProgress = (CircularProgressBar) v.findViewById(R.id.progressBar);
            animationView = (SparkButton) v.findViewById(R.id.likeView);
            shareAnimView = (SparkButton) v.findViewById(R.id.shareView);
            report = (ImageView) v.findViewById(R.id.card_option_button);
            whatsAnimView = (SparkButton) v.findViewById(R.id.shareWhatsView);
            relative_layout_progress_fragement_video = (RelativeLayout) v.findViewById(R.id.relative_layout_progress_fragement_video);
            text_view_progress_fragement_video = (TextView) v.findViewById(R.id.text_view_progress_fragement_video);
            progress_bar_fragement_video = (ProgressBar) v.findViewById(R.id.progress_bar_fragement_video);



        }
    }


    /**
     * Holds the views of a text card: colors receives the random gradient, expand is the control
     * shown for posts over five lines, and mainClick is the second tap target for the detail
     * screen.
     */
    protected class TextFeed extends RecyclerView.ViewHolder {
        private TextView userName, userStatus, postTime, postType, postSeen;
        private TextView status;
        private LinearLayout patterns;
        private FrameLayout colors,mainClick;
        private SparkButton animationView, favAnimView, shareAnimView,whatsAnimView,custom;
        private ImageView profileView,report;
        private RelativeLayout expand;
        private ProgressBar mProgress;


        public TextFeed(View v) {
            super(v);

            userName = (TextView) v.findViewById(R.id.user_name);
            userStatus = (TextView) v.findViewById(R.id.user_status);
            postTime = (TextView) v.findViewById(R.id.post_time);
            postType = (TextView) v.findViewById(R.id.post_type);
            status = (TextView) v.findViewById(R.id.full_text);
            profileView=(ImageView)v.findViewById(R.id.user_image);
            patterns=(LinearLayout) v.findViewById(R.id.pattern);
            colors=(FrameLayout) v.findViewById(R.id.colors);
            mainClick=(FrameLayout) v.findViewById(R.id.mainClick);
            expand=(RelativeLayout)v.findViewById(R.id.expandPost);
            animationView = (SparkButton) v.findViewById(R.id.likeView);
            shareAnimView = (SparkButton) v.findViewById(R.id.shareView);
            whatsAnimView = (SparkButton) v.findViewById(R.id.shareWhatsView);
            custom=(SparkButton)v.findViewById(R.id.customView);
            report=(ImageView)v.findViewById(R.id.card_option_button);


        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so a null passed to setMovies shows an empty feed.
        return movieResults == null ? 0 : movieResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item whose image and status are both null is the footer; among real posts only type 2
        // is a text card, and every other type value is drawn as an image card.
        UserStatus result = movieResults.get(position);
        if (result.getImage() == null && result.getStatus() == null) {
            return LOADING;
        } else {
            if (result.getType() == 2) {
                return ITEM;
            } else {
                return ITEMIMAGE;
            }

        }
    }

    private String formatYearLabel(UserStatus res) {
        return res.getTimestamp().substring(0, 4) + " | " + res.getUid().toUpperCase();
    }


    /*
    Helpers
    _________________________________________________________________________________________________
     */

    public void add(UserStatus r) {
        // Appends at the end and notifies that one position, so addAll raises a separate insert
        // per item; adding three items to a list of ten notifies positions 10, 11 and 12.
        movieResults.add(r);
        notifyItemInserted(movieResults.size() - 1);
    }

    public void addAll(List<UserStatus> moveResults) {
        for (UserStatus result : moveResults) {
            add(result);
        }
    }

    public void remove(UserStatus r) {
        // Finds the first entry equal to r by equals; if none matches, nothing changes and nothing
        // is notified.
        int position = movieResults.indexOf(r);
        if (position > -1) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Resets the footer flag, then removes the head item until the list is empty, each removal
        // notified on its own; the footer goes too.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is an empty UserStatus appended as the last row, and getItemViewType
        // recognises it by its missing image and status.
        add(new UserStatus());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever sits last, so this must be called only while the footer is the last
        // row; on an empty list, getItem(-1) throws IndexOutOfBoundsException.
        int position = movieResults.size() - 1;
        UserStatus result = getItem(position);

        // The null check only skips a null entry stored in the list; it does not tell the footer
        // apart from a post.
        if (result != null) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public UserStatus getItem(int position) {
        return movieResults.get(position);
    }

    /**
     * Displays Pagination retry footer view along with appropriate errorMsg
     *
     * @param show
     * @param errorMsg to display if page load fails
     */
    public void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        // Rebinds the last row, which is the footer while a page loads; RecyclerView rebinds on a
        // later layout pass, so the message stored just after this call still reaches it.
        notifyItemChanged(movieResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    public void showEnd(boolean show, String errorMsg) {
        // Same steps as showRetry: the flag and the message drive the same footer error layout.
        retryPageLoad = show;
        notifyItemChanged(movieResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }
    public void displayInterstitial() {
        // Shows the ad only if its single load has finished; otherwise the call does nothing, and
        // no new load is started here.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public  void  updateReport(final int key)
    {
        // Builds a report dialog without a title bar from R.layout.report_dialog; only the mail
        // button records and sends a report, while cancel and the signup_button view just dismiss
        // it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        LinearLayout cancel_button = (LinearLayout) dialog.findViewById(R.id.cancel);
        LinearLayout postReport = (LinearLayout) dialog.findViewById(R.id.signup_button);
        LinearLayout mailReport = (LinearLayout) dialog.findViewById(R.id.mail_button);
        final RadioGroup radioGroup=(RadioGroup) dialog.findViewById(R.id.radioGroup);

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        postReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mailReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // read the selection made by the user while the dialog was open
                int reportType = 1;
                // The checked radio button sets the report type: rb2 to rb5 give 2 to 5, and rb1
                // or no selection keeps 1.
                switch (radioGroup.getCheckedRadioButtonId()){
                    case  R.id.rb2:
                        reportType=2;
                        break;
                    case  R.id.rb3:
                        reportType=3;
                        break;
                    case  R.id.rb4:
                        reportType=4;
                        break;
                    case  R.id.rb5:
                        reportType=5;
                        break;
                }
                dialog.dismiss();
                // The report is recorded in the local database under the post id before the mail
                // app is offered.
                dataBaseHelper.setReportStatus(key);
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","feedback@reports.example", null));
                    // The subject ends with the post id and the type, with no space after "Type";
                    // for post 42 with rb3 checked, it ends ":- 42 Type3".
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Report About Hindi Status App User Post:- "+key+" Type"+ reportType);

                // The chooser lets the user pick which mail app handles the mailto intent.
                context.startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
        dialog.show();

    }


}
