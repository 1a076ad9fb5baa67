/*
 * Binds a list of StatusRead items to a RecyclerView as image cards, plus an optional footer row
 * for paging. An item whose status is null becomes the footer, with a progress bar or a retry
 * message. Any other item becomes a card whose title is the category name read from DataBaseHelper
 * and whose image is loaded through Glide. The adapter keeps the list passed to it and changes
 * that same list in add, remove and the footer helpers, notifying the RecyclerView for each
 * change. showRetry and the footer's click handler flip one adapter-wide flag and rebind the last
 * row, so the footer is always expected at the end of the list.
 */
package com.fenvetra.hindidpstatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.DescriptionImage;
import com.fenvetra.hindidpstatus.MainActivity;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.pojo.StatusRead;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.varunest.sparkbutton.SparkButton;

import java.sql.SQLException;
import java.util.List;

/**
 * RecyclerView Adapter class for image statuses.
 */

public class AllAdapterStatusImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int LOADING = 1;
    private static final int ITEM = 0;
    private static final int ITEMIMAGE = 2;
    DataBaseHelper dataBaseHelper;
    boolean all;
    private Context context;
    private List<StatusRead> postResults;
    private boolean isLoadingAdded = false;
    /**
     * One flag for the whole adapter, read only when the LOADING row is bound.
     */
    private boolean retryPageLoad = false;

    /**
     * Keeps the last non-null message given to showRetry or showEnd; a null argument leaves it
     * unchanged.
     */
    private String errorMsg;
    private PaginationAdapterCallback mCallback;

    /**
     * @param context context used to inflate views and start activities
     * @param posts   list of {@link StatusRead} items to display
     * @param all     whether items are opened as the combined list (type 1000)
     */
    public AllAdapterStatusImage(Context context, List<StatusRead> posts, boolean all) {
        this.context = context;
        this.all = all;
        // The caller's list is stored itself, so later changes by the caller show up here without
        // a notify.
        this.postResults = posts;
        dataBaseHelper = new DataBaseHelper(context);
    }

    public List<StatusRead> getMovies() {
        return postResults;
    }

    /**
     * Swaps the backing list without any notify call; the RecyclerView sees the new list only once
     * it is notified or refreshed.
     */
    public void setMovies(List<StatusRead> postResults) {
        this.postResults = postResults;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the three handled below.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                View v1 = inflater.inflate(R.layout.feed_post_text, parent, false);
                viewHolder = new TextFeed(v1);
                break;
            case ITEMIMAGE:
                View v2 = inflater.inflate(R.layout.cat_image_main, parent, false);
                viewHolder = new MovieVH(v2);
                break;
            case LOADING:
                View v3 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v3);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Runs for the footer row too, before the view type is checked.
        final StatusRead result = postResults.get(position);
        String name = null;
        try {
            // On SQLException, name stays null and the card title shows empty text.
            name = dataBaseHelper.getCatName(result.getCat());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        switch (getItemViewType(position)) {
            case ITEMIMAGE:
                MovieVH mo = (MovieVH) holder;
                mo.mMovieTitle.setText(name);

                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .priority(Priority.HIGH);
                GlideImageLoader imageLoader = new GlideImageLoader(mo.mPosterImg, mo.mProgress);
                imageLoader.loadSimpleProgress(result.getStatus(), requestOptions);

                mo.mPosterImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DescriptionImage.class);
                        intent.putExtra("id", result.getId());
                        // This is the position at bind time; it is not updated if rows are
                        // inserted or removed before the next bind.
                        intent.putExtra("pos", position);
                        // Sets a static flag on MainActivity before the detail screen is opened.
                        MainActivity.adshow=true;
                        // Example: with all true, DescriptionImage receives type 1000 for every
                        // card; otherwise it receives the item's own category id.
                        if (all) {
                            intent.putExtra("type", 1000);
                        } else {
                            intent.putExtra("type", result.getCat());
                        }

                        context.startActivity(intent);
                    }
                });

                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // When retryPageLoad is set, the footer shows the error text instead of the
                // spinner, falling back to R.string.error_msg_unknown when no message was ever
                // given.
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

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return postResults == null ? 0 : postResults.size();
    }

    /**
     * The empty placeholder added by addLoadingFooter has no status and reports LOADING; every
     * other position reports ITEMIMAGE.
     */
    @Override
    public int getItemViewType(int position) {
        StatusRead result = postResults.get(position);
        return result.getStatus() == null ? LOADING : ITEMIMAGE;
    }


    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(StatusRead r) {
        postResults.add(r);
        // The new item is always the last one, so size() - 1 is its index.
        notifyItemInserted(postResults.size() - 1);
    }

    /**
     * Sends one insert notification per item rather than a single range notification.
     */
    public void addAll(List<StatusRead> moveResults) {
        for (StatusRead result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf matches by equals and removes only the first match; an item not in the list yields
     * -1 and nothing happens.
     */
    public void remove(StatusRead r) {
        int position = postResults.indexOf(r);
        if (position > -1) {
            postResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes the head until nothing is left, sending one removal notification for each item.
        // An empty or null list skips the loop.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // A new StatusRead has a null status, which getItemViewType reports as LOADING.
        add(new StatusRead());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever is last, so it should only be called while a footer is the last row. On
        // an empty list, getItem(-1) throws IndexOutOfBoundsException.
        int position = postResults.size() - 1;
        StatusRead result = getItem(position);

        // Skips only when the list holds a null element at the end.
        if (result != null) {
            postResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public StatusRead getItem(int position) {
        return postResults.get(position);
    }

    /**
     * Displays Pagination retry footer view along with appropriate errorMsg
     *
     * @param show     whether the retry footer is shown
     * @param errorMsg to display if page load fails
     */
    public void showRetry(boolean show, @Nullable String errorMsg) {
        retryPageLoad = show;
        // Rebinds the last row, where the footer sits. The rebind runs on a later layout pass, so
        // the errorMsg set just after still reaches it.
        notifyItemChanged(postResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * Does exactly what showRetry does: it sets the same flag and rebinds the same last row.
     */
    public void showEnd(boolean show, @Nullable String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(postResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }


    protected class ImageFeed extends RecyclerView.ViewHolder {
        private TextView userName, userStatus, postType, postSeen, postTime;
        private ImageView profileView, mainImage;
        private ProgressBar mProgress;
        private SparkButton animationView, shareAnimView, favAnimView;
        private ImageView report;

        public ImageFeed(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userStatus = (TextView) itemView.findViewById(R.id.user_status);
            profileView = (ImageView) itemView.findViewById(R.id.user_image);
            mainImage = (ImageView) itemView.findViewById(R.id.image);
            mProgress = (ProgressBar) itemView.findViewById(R.id.progressBar);

            animationView = (SparkButton) itemView.findViewById(R.id.likeView);
            shareAnimView = (SparkButton) itemView.findViewById(R.id.shareView);
            favAnimView = (SparkButton) itemView.findViewById(R.id.favView);
            report = itemView.findViewById(R.id.card_option_button);

        }
    }

    /**
     * Built for the ITEM view type and holds the views of the text-post layout.
     */
    protected class TextFeed extends RecyclerView.ViewHolder {
        private TextView userName, userStatus, status, postType, postSeen, postTime;
        private ImageView profileView;
        private LinearLayout patterns;
        private FrameLayout colors, mainClick;
        private RelativeLayout expand;
        private ProgressBar mProgress;
        private SparkButton animationView, shareAnimView, favAnimView;
        private ImageView report;

        public TextFeed(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userStatus = (TextView) itemView.findViewById(R.id.user_status);
            status = (TextView) itemView.findViewById(R.id.full_text);
            profileView = (ImageView) itemView.findViewById(R.id.user_image);
            patterns = (LinearLayout) itemView.findViewById(R.id.pattern);
            colors = (FrameLayout) itemView.findViewById(R.id.colors);
            mainClick = (FrameLayout) itemView.findViewById(R.id.mainClick);
            expand = itemView.findViewById(R.id.expandPost);

            animationView = (SparkButton) itemView.findViewById(R.id.likeView);
            shareAnimView = (SparkButton) itemView.findViewById(R.id.shareView);
            favAnimView = (SparkButton) itemView.findViewById(R.id.favView);
            report = itemView.findViewById(R.id.card_option_button);
        }
    }

    /**
     * Holder for the ITEMIMAGE view type; its circular progress bar is handed to GlideImageLoader
     * while the image loads.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        private TextView mMovieTitle;
        private ImageView mPosterImg;
        private CircularProgressBar mProgress;

        public MovieVH(View itemView) {
            super(itemView);

            mMovieTitle = itemView.findViewById(R.id.name);
            mPosterImg = itemView.findViewById(R.id.image);
            mProgress = itemView.findViewById(R.id.movie_progress);
        }
    }

    /**
     * Holder for the footer; both the retry button and the whole error layout react to a click.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;

        public LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout);

            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Any other view id is ignored.
            switch (view.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    // Clears the adapter-wide retry flag and rebinds the footer as a spinner,
                    // keeping the stored errorMsg for the next failure.
                    showRetry(false, null);
                    retryPageLoad();

                    break;
            }
        }


        void retryPageLoad() {

        }

    }
}
