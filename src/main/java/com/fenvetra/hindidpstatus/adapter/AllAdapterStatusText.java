/*
 * Shows a scrolling feed of text status posts from a list of StatusRead items, with a blank
 * trailing item that acts as a loading or retry footer during paging. Each bind looks up the
 * post's category name, image and share link in the local database, paints a random gradient
 * behind the text, and wires buttons that copy, share, customise, favourite or report the post, or
 * open its detail or category screen. Paging code calls addLoadingFooter before a fetch, then
 * addAll and removeLoadingFooter after it, and calls showRetry when a page fails so the footer
 * rebinds as an error. Favourite and report clicks write straight to the database.
 */
package com.fenvetra.hindidpstatus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.fenvetra.hindidpstatus.CatPost;
import com.fenvetra.hindidpstatus.CustomStatus;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.Description;
import com.fenvetra.hindidpstatus.MainActivity;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.ColorUtil;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.ShareUtil;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.varunest.sparkbutton.SparkButton;

import java.sql.SQLException;
import java.util.List;
import java.util.Random;

/**
 * Stores the caller's list itself rather than a copy, so add, remove and clear change that same
 * list and announce each change to the RecyclerView with a matching notify call.
 */
public class AllAdapterStatusText extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StatusRead> postResults;
    private Context context;
    private PaginationAdapterCallback mCallback;
    /**
     * When true, detail screens opened from a row get type 1000 instead of the post's category.
     */
    boolean all;
    DataBaseHelper dataBaseHelper;


    /**
     * Last non-null message given to showRetry or showEnd; while it is null the footer falls back
     * to R.string.error_msg_unknown.
     */
    private String errorMsg;
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;
    /**
     * Decides whether the footer binds as an error row with text or as a spinner.
     */
    private boolean retryPageLoad = false;


    private static final int ITEMIMAGE = 2;

    /**
     * Opens one DataBaseHelper on the given context; onBindViewHolder and the favourite and report
     * handlers all go through it.
     */
    public AllAdapterStatusText(Context context, List<StatusRead> postResults, boolean all) {
        this.context = context;
        this.all = all;
        this.postResults = postResults;
        dataBaseHelper = new DataBaseHelper(context);
    }

    public List<StatusRead> getMovies() {
        return postResults;
    }

    /**
     * Swaps the backing list without any notify call, so the caller has to refresh the
     * RecyclerView itself.
     */
    public void setMovies(List<StatusRead> postResults) {
        this.postResults = postResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each view type to its layout; a type other than the three constants leaves
        // viewHolder null. Inflating with attachToRoot false lets the RecyclerView attach the row
        // itself.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1 = null;
        switch (viewType) {
            case ITEM:
                v1 = inflater.inflate(R.layout.feed_post_text, parent, false);
                viewHolder = new TextFeed(v1);
                break;
            case ITEMIMAGE:
                v1 = inflater.inflate(R.layout.feed_post_image, parent, false);
                viewHolder = new ImageFeed(v1);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The three database lookups run for every row, the footer included, before the view type
        // is checked; a SQLException from any of them skips the whole switch, so nothing in the
        // holder is rebound.
        final StatusRead result = postResults.get(position);
        Random rand = new Random();
        // Fresh random indices are drawn on every bind, so a row gets a new gradient direction and
        // colour each time it is rebound. nextInt(length - 0) + 0 yields 0 to length-1, for
        // example 0..7 for an 8-entry array, so it is always a valid index.
        int rndOri = rand.nextInt(ColorUtil.Orientation_list.length - 0) + 0;
        int rndStop = rand.nextInt(ColorUtil.mThumbIds.length - 0) + 0;
        try {
            String catName = dataBaseHelper.getCatName(result.getCat());
            String catImage = dataBaseHelper.getCatImage(result.getCat());
            // The share link goes along to the copy, share and custom actions below.
            String catshare = dataBaseHelper.getCatShareUrl(result.getCat());
            // ITEM rows get the post, the LOADING footer its spinner or retry text.
            switch (getItemViewType(position)) {
                case ITEM:
                    final TextFeed textFeed = (TextFeed) holder;

                    // Both gradient ends come from one palette colour: a copy darkened with 0.2
                    // and a copy lightened with 0.8. They run light to dark along the chosen
                    // orientation.
                    int endColor = ColorUtil.darken(ContextCompat.getColor(context, ColorUtil.mThumbIds[rndStop]), 0.2);
                    int endColorFlat = ColorUtil.lighten(ContextCompat.getColor(context, ColorUtil.mThumbIds[rndStop]), 0.8);
                    int[] gradientColors = {endColorFlat,endColor};

                    GradientDrawable grad = new GradientDrawable(
                            ColorUtil.Orientation_list[rndOri],
                            gradientColors);

                    // Square corners.
                    float cornerRadius = 0f; // corner radius in px
                    grad.setCornerRadius(cornerRadius);
                    textFeed.colors.setBackground(grad);
                    textFeed.userName.setText(catName);
                    // Appending "" turns the TimeAgo result into a String for setText.
                    textFeed.userStatus.setText(TimeAgo.getTimeAgo(result.getTime()) + "");
                    textFeed.status.setText(result.getStatus());
                    DrawableCompat.setTint(textFeed.report.getDrawable(), ContextCompat.getColor(context, R.color.timestamp));

                    // A recycled holder may still show the previous post's heart, so the state is
                    // reset before this post's fav flag is applied.
                    textFeed.favAnimView.setChecked(false);
                    if (result.getFav() == 1) {
                        textFeed.favAnimView.setChecked(true);
                    }
                    // The listeners capture result and position from this bind. They are replaced
                    // on every bind, so a recycled holder acts on the post it currently shows.
                    textFeed.animationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textFeed.animationView.playAnimation();
                            ShareUtil.copyText(result.getStatus(), context, catshare);
                        }
                    });
                    textFeed.custom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textFeed.custom.playAnimation();
                            // The status text and share link reach CustomStatus as the "status"
                            // and "shareurl" extras.
                            Intent myIntent = new Intent(context, CustomStatus.class);
                            myIntent.putExtra("status", result.getStatus());
                            myIntent.putExtra("shareurl", catshare);
                            MainActivity.adshow = true;
                            context.startActivity(myIntent);
                        }
                    });
                    textFeed.shareAnimView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textFeed.shareAnimView.playAnimation();
                            MainActivity.adshow = true;
                            ShareUtil.shareText(result.getStatus(), context, catshare);
                        }
                    });
                    textFeed.whatsAnimView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textFeed.whatsAnimView.playAnimation();
                            MainActivity.adshow = true;
                            ShareUtil.shareTextWhatsapp(result.getStatus(), context, catshare);
                        }
                    });
                    textFeed.favAnimView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The toggle works from the in-memory flag. A value of 1 means
                            // favourited, so the click clears the database row and the heart; any
                            // other value sets both. Updating result keeps the next click and the
                            // next bind consistent without reading the database again.
                            if (result.getFav() == 1) {
                                dataBaseHelper.clearStatusFav(result.getId());
                                textFeed.favAnimView.setChecked(false);
                                result.setFav(0);
                            } else {
                                dataBaseHelper.setStatusFav(result.getId());
                                textFeed.favAnimView.playAnimation();
                                textFeed.favAnimView.setChecked(true);
                                result.setFav(1);
                            }
                        }
                    });
                    // Line count is only known after layout, so the check waits until the view has
                    // been laid out. Texts longer than five lines are cut to five and the expand
                    // marker is shown; a recycled holder first loses a previous post's limit and
                    // marker.
                    textFeed.status.setMinLines(0);
                    textFeed.status.setMaxLines(Integer.MAX_VALUE);
                    textFeed.expand.setVisibility(View.GONE);
                    textFeed.status.post(new Runnable() {
                        @Override
                        public void run() {
                            int lineCount = textFeed.status.getLineCount();
                            if (lineCount > 5) {
                                // setLines fixes both the minimum and the maximum at five, which
                                // is why a rebind first resets them to 0 and Integer.MAX_VALUE.
                                textFeed.status.setLines(5);
                                textFeed.expand.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Tapping the text and tapping the card both open the same detail screen. Each
                    // sends the post id, the row's position at bind time, and a type that is 1000
                    // in the all-posts feed or the post's category otherwise.
                    textFeed.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myIntent = new Intent(context, Description.class);
                            myIntent.putExtra("id", result.getId());
                            myIntent.putExtra("pos", position);
                            if (all) {
                                myIntent.putExtra("type", 1000);
                            } else {
                                myIntent.putExtra("type", result.getCat());
                            }
                            MainActivity.adshow = true;
                            context.startActivity(myIntent);
                        }
                    });


                    // Opens the category's post list; unlike the other screen launches, it leaves
                    // MainActivity.adshow untouched.
                    textFeed.userName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myIntent = new Intent(context, CatPost.class);
                            myIntent.putExtra("cat", result.getCat());
                            context.startActivity(myIntent);
                        }
                    });
                    textFeed.report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the report dialog for this post id.
                            updateReport(result.getId());
                        }
                    });
                    // The placeholder stands in both while the category image loads and when
                    // loading fails; memory caching stays on.
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.placeholder)
                            .skipMemoryCache(false)
                            .error(R.drawable.placeholder)
                            .priority(Priority.HIGH);
                    new GlideImageLoader(textFeed.profileView).loadSimple(catImage, requestOptions);

                    textFeed.mainClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myIntent = new Intent(context, Description.class);
                            myIntent.putExtra("id", result.getId());
                            myIntent.putExtra("pos", position);
                            if (all) {
                                myIntent.putExtra("type", 1000);
                            } else {
                                myIntent.putExtra("type", result.getCat());
                            }
                            MainActivity.adshow = true;
                            context.startActivity(myIntent);
                        }
                    });


                    break;
                case LOADING:
                    LoadingVH loadingVH = (LoadingVH) holder;
                    if (retryPageLoad) {
                        loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                        loadingVH.mProgressBar.setVisibility(View.GONE);
                        // The message is read at bind time, so the rebind triggered by showRetry
                        // picks up the errorMsg stored in that same call.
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
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a three-button dialog for post key. Cancel only closes it, the second button marks the
     * post reported in the database, and the mail button does the same and then opens an email
     * chooser whose subject ends with the key. The database write comes before the chooser, so the
     * post stays reported even if no mail is sent.
     */
    public void updateReport(final int key) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.report_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.tv_title);
        LinearLayout cancel =  dialog.findViewById(R.id.cancel);
        LinearLayout ok =  dialog.findViewById(R.id.signup_button);
        LinearLayout mailreport =  dialog.findViewById(R.id.mail_button);

        // if button is clicked, close the custom dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close the dialog.
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close the dialog.
                dialog.dismiss();
                // update the status to reported.
                dataBaseHelper.setReportStatus(key);
            }
        });
        mailreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // update the status to reported.
                dataBaseHelper.setReportStatus(key);
                // ACTION_SENDTO with a mailto Uri offers only apps that handle mail.
                Intent intent = new Intent(Intent.ACTION_SENDTO , Uri.fromParts("mailto", "reports@mailhost.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Report About Hindi Status App Post:- "+key);
                context.startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so isEmpty returns true and clear does nothing before a
        // list is set.
        return postResults == null ? 0 : postResults.size();
    }

    public void add(StatusRead r) {
        postResults.add(r);
        // The new item is always last, so its index is size - 1 after the add; addAll sends one
        // insert notice per item.
        notifyItemInserted(postResults.size() - 1);
    }

    public void addAll(List<StatusRead> moveResults) {
        for (StatusRead result : moveResults) {
            add(result);
        }
    }

    public void remove(StatusRead r) {
        // indexOf matches by equals, and only the first match is removed; an item that is not in
        // the list is ignored.
        int position = postResults.indexOf(r);
        if (position > -1) {
            postResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes from the front one row at a time, each with its own removal notice, until the
        // list is empty. isLoadingAdded is reset first so the flag matches the footer being gone.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is a blank StatusRead appended at the end, and getItemViewType reports it as
        // LOADING.
        add(new StatusRead());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the footer is the last row and removes whatever non-null item sits at size - 1.
        // Call it only while the list holds at least one item, because getItem reads that index
        // directly.
        int position = postResults.size() - 1;
        StatusRead result = getItem(position);
        if (result != null) {
            postResults.remove(position);
            notifyItemRemoved(position);
        }
    }


    public StatusRead getItem(int position) {
        return postResults.get(position);
    }





    public void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        // Rebinds the last row, which is the footer while one is present. The rebind runs on a
        // later layout pass, so the errorMsg stored after this call is already in place when the
        // footer reads it. A null message keeps the earlier one.
        notifyItemChanged(postResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    public void showEnd(boolean show, String errorMsg) {
        retryPageLoad = show;
        // Makes the same state change as showRetry: true shows the footer's error text and false
        // shows its spinner.
        notifyItemChanged(postResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * The blank footer added by addLoadingFooter has no status and reports LOADING; every other
     * position reports ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return postResults.get(position).getStatus() == null ? LOADING : ITEM;

    }

    /**
     * Holds the footer's views: a progress bar for loading, and an error layout with text and a
     * retry button for failures.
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
            // Both the retry button and the error area switch the footer back to its spinner;
            // passing null keeps the stored message.
            switch (view.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    showRetry(false, null);
                    retryPageLoad();
                    break;
            }
        }

        void retryPageLoad() {
        }
    }

    /**
     * Holds the views of the image post layout that onCreateViewHolder inflates for ITEMIMAGE.
     */
    protected class ImageFeed extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView userStatus;
        private ProgressBar mProgress;
        private ImageView mainImage;
        private ImageView profileView;
        private TextView postSeen;
        private SparkButton animationView;
        private SparkButton shareAnimView;
        private SparkButton favAnimView;
        private ImageView report;

        public ImageFeed(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userStatus = itemView.findViewById(R.id.user_status);
            profileView = itemView.findViewById(R.id.user_image);
            mainImage = itemView.findViewById(R.id.image);
            mProgress = itemView.findViewById(R.id.progressBar);
            animationView = itemView.findViewById(R.id.likeView);
            shareAnimView = itemView.findViewById(R.id.shareView);
            favAnimView = itemView.findViewById(R.id.favView);
            report = itemView.findViewById(R.id.card_option_button);
        }
    }

    /**
     * Holds the views of the text post layout; onBindViewHolder fills them for each ITEM row.
     */
    protected class TextFeed extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView userStatus;
        private ProgressBar mProgress;
        private TextView postSeen;
        private ImageView profileView;
        private TextView status;
        private LinearLayout patterns;
        private FrameLayout colors;
        private FrameLayout mainClick;
        private SparkButton animationView;
        private SparkButton shareAnimView;
        private SparkButton whatsAnimView;
        private SparkButton favAnimView;
        private SparkButton custom;
        private RelativeLayout expand;
        private ImageView report;

        public TextFeed(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userStatus = itemView.findViewById(R.id.user_status);
            status = itemView.findViewById(R.id.full_text);
            profileView = itemView.findViewById(R.id.user_image);
            patterns = itemView.findViewById(R.id.pattern);
            colors = itemView.findViewById(R.id.colors);
            mainClick = itemView.findViewById(R.id.mainClick);
            expand = itemView.findViewById(R.id.expandPost);
            animationView = itemView.findViewById(R.id.likeView);
            shareAnimView = itemView.findViewById(R.id.shareView);
            whatsAnimView = itemView.findViewById(R.id.shareWhatsView);
            favAnimView = itemView.findViewById(R.id.favView);
            custom = itemView.findViewById(R.id.customView);
            report = itemView.findViewById(R.id.card_option_button);
        }
    }
}
