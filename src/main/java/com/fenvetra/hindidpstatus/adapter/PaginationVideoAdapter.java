/*
 * Feeds a RecyclerView with a paged list of video posts, plus one trailing footer row that shows
 * either a spinner or a retry message. getItemViewType picks each row's kind from its VideoStatus:
 * an entry with neither image nor video becomes the footer, type 2 becomes a text row, and
 * anything else becomes a video row. onBindViewHolder looks up the post's category share URL, name
 * and image in the local DataBaseHelper. It then wires the video row's buttons to DownloadFiles
 * downloads, to the DetailVideo and UserPost screens, and to a report dialog that sends a count
 * update through MovieService and drops the row. The paging screen drives the list through addAll,
 * addLoadingFooter, removeLoadingFooter and showRetry, and receives retry taps through
 * setCallback.
 */
package com.fenvetra.hindidpstatus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import android.widget.Toast;

import com.danikula.videocache.HttpProxyCacheServer;
import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.Priority;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.DetailVideo;
import com.fenvetra.hindidpstatus.Fragments.FragmentModalBottomSheet;
import com.fenvetra.hindidpstatus.MainActivity;
import com.fenvetra.hindidpstatus.MyApplication;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.UserPost;
import com.fenvetra.hindidpstatus.api.MovieService;
import com.fenvetra.hindidpstatus.models.VideoStatus;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.DownloadFiles;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.TimeAgo;
import com.fenvetra.hindidpstatus.utils.UserStatus;
import com.varunest.sparkbutton.SparkButton;

import com.bumptech.glide.request.RequestOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PaginationVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final int ITEMIMAGE = 2;
    /**
     * Scratch fields overwritten on every bind, so after binding they hold the last bound row's
     * values; the listeners therefore copy them into final locals first.
     */
    String catimage, catname,catshare;
    /**
     * Obtained from MyApplication and used to turn each post's remote video URL into the proxy URL
     * that the download buttons fetch.
     */
    HttpProxyCacheServer proxy;
    /**
     * Backing list for all rows; while a footer is shown, its empty VideoStatus is the last entry.
     */
    private List<VideoStatus> movieResults;
    /**
     * Tags passed as the last argument of executeDownloadTask, one per button (save, direct share,
     * general share), so DownloadFiles knows which button started the download.
     */
    private static final String WHATSAPP_ID = "com.whatsapp";
    private static final String DOWNLOAD_ID = "com.android.download";
    private static final String SHARE_ID = "com.android.all";
    private Context context;
    private MovieService movieService;
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;
    /**
     * When true, the footer binds in error mode with the retry text instead of the spinner.
     */
    private boolean retryPageLoad = false;
    private String uid;
    private FirebaseAuth mAuth;
    /**
     * Kept across calls, because showRetry and showEnd overwrite it only with a non-null message;
     * a later null leaves the previous text in place.
     */
    private String errorMsg;
    /**
     * May stay null, in which case a retry tap only resets the footer and requests nothing.
     */
    private PaginationAdapterCallback mCallback;
    DataBaseHelper dataBaseHelper;
    /**
     * Built and loaded once per adapter; displayInterstitial shows it only if loading has
     * finished.
     */
    InterstitialAd interstitial;
    /**
     * Captured once at construction, so a later sign-in or sign-out is not reflected here.
     */
    FirebaseUser user;

    /**
     * The screen whose retryPageLoad a tap on the footer's retry calls.
     */
    public void setCallback(PaginationAdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * Each adapter builds its own interstitial and starts its ad load.
     */
    public PaginationVideoAdapter(Context context, MovieService movieService) {
        this.context = context;
        this.movieResults = new ArrayList<>();
        interstitial = new InterstitialAd(context);
        dataBaseHelper = new DataBaseHelper(context);
        this.movieService = movieService;
        // The ad unit comes from a string resource, so each build can point at a different unit
        // without changing code.
        interstitial.setAdUnitId(context.getResources().getString(R.string.inter_ad));
        Bundle extras = new Bundle();
        // AdMob's max_ad_content_rating network extra; "G" limits served ads to the
        // general-audience rating.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Loading is asynchronous, so a save tap that comes too early finds isLoaded false and
        // shows nothing.
        interstitial.loadAd(adRequest);
        mAuth = FirebaseAuth.getInstance();
        user =mAuth.getCurrentUser();
        proxy = MyApplication.getProxy(context);
    }
    /**
     * Returns the live list itself; any change made through it bypasses the notify calls below.
     */
    public List<VideoStatus> getMovies() {
        return movieResults;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so views keep their old rows until some
     * notify call runs. Passing null makes getItemCount report zero.
     */
    public void setMovies(List<VideoStatus> movieResults) {
        this.movieResults = movieResults;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType outside the three codes; getItemViewType only ever returns
        // those three.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                View v1 = inflater.inflate(R.layout.feed_post_text_user, parent, false);
                viewHolder = new TextFeed(v1);
                break;
            case ITEMIMAGE:
                View v2 = inflater.inflate(R.layout.feed_video, parent, false);
                viewHolder = new ImageFeed(v2);
                break;
            case LOADING:
                View v4 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v4);
                break;
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer entry is fetched too, and its category is looked up in the database like any
        // other row.
        final VideoStatus result = movieResults.get(position);
        try {
            // Three database lookups on every bind. On SQLException the trace is printed and the
            // fields keep whatever the previous bind left in them.
            catshare=dataBaseHelper.getCatShareUrl(result.getCat());
            catname=dataBaseHelper.getCatName(result.getCat());
            catimage=dataBaseHelper.getCatImage(result.getCat());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The row's listeners keep this row's category, not the one of a later bind.
        final String catshare = this.catshare, catname = this.catname;
        // ITEM rows fall straight through, so a text row shows only what its layout was inflated
        // with.
        switch (getItemViewType(position)) {
            case ITEM:
                break;
            case ITEMIMAGE:
                final ImageFeed imageFeed = (ImageFeed) holder;
                // A post with a non-empty uid is a user post: it shows the poster's name and
                // status and uses the poster's image as the avatar. Otherwise the row shows the
                // category name and how long ago the post was made.
                if (result.getUid() != null && !result.getUid().isEmpty() && !result.getUid().equals("")) {
                    imageFeed.userName.setText(result.getName());
                    imageFeed.userStatus.setText(result.getUstatus());
                    catimage = result.getUimage();
                } else {
                    imageFeed.userName.setText(catname);
                    // The timestamp must be a numeric string; Long.parseLong throws
                    // NumberFormatException for null or non-numeric text, before any listener is
                    // set.
                    imageFeed.userStatus.setText("" + TimeAgo.getTimeAgo(Long.parseLong(result.getTimestamp())));
                }
                // Taken after the possible overwrite above, so the avatar and the DetailVideo
                // extra both get the poster's image for user posts and the category image
                // otherwise.
                final String catimage = this.catimage;
                final String proxyUrl;
                // An empty proxyUrl marks a post without a video URL; the button listeners test
                // for it and fall back to result.getVideo().
                if (result.getVideo() != null) {
                    proxyUrl = proxy.getProxyUrl(result.getVideo());
                } else {
                    proxyUrl = "";
                }
                imageFeed.postType.setText(catname);
                imageFeed.postTime.setText("" + TimeAgo.getTimeAgo(Long.parseLong(result.getTimestamp())));
                // Images are reset on every bind because holders are recycled and would otherwise
                // show the previous row's picture until Glide finishes.
                imageFeed.animationView.setInactiveImage(R.drawable.save);
                imageFeed.animationView.setActiveImage(R.drawable.save_final);
                imageFeed.mainImage.setImageResource(R.drawable.placeholder);
                // Save button: checks connectivity first and shows a toast when offline; when
                // online it starts a download, then tries the interstitial.
                imageFeed.animationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserStatus.isNetworkConnected(context)) {
                            Toast.makeText(context, "Internet Connection is not available!!", Toast.LENGTH_LONG).show();
                        } else {
                            // The file name is the timestamp text, so timestamp 12345 gives the
                            // name "12345" and, with ".mp4", a file ending "12345.mp4".
                            String name = "" + result.getTimestamp();
                            String url = result.getVideo();
                            // Requires a non-null video URL that contains a dot; ext is the
                            // extension with its dot, so ".../clip.mp4" gives ".mp4". With no dot,
                            // lastIndexOf returns -1 and substring throws.
                            String ext = url.substring(url.lastIndexOf("."));
                            // DownloadFiles receives this row's progress layout, text and bar, so
                            // progress shows inside the row that was tapped; the category share
                            // URL is passed along too.
                            DownloadFiles download = new DownloadFiles(context, result.getId(), "HindiDPStatus", name, "image/*", imageFeed.relative_layout_progress_fragement_video,
                                    imageFeed.text_view_progress_fragement_video, imageFeed.progress_bar_fragement_video, catshare);
                            if (proxyUrl.equals("")) {
                                download.executeDownloadTask(result.getVideo(), name, ext, DOWNLOAD_ID);
                            } else {
                                download.executeDownloadTask(proxyUrl, name, ext, DOWNLOAD_ID);
                            }
                            // Only the save path tries the interstitial, and only after the
                            // download has been started.
                            displayInterstitial();
                        }
                    }
                });
                imageFeed.whatsAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserStatus.isNetworkConnected(context)) {
                            Toast.makeText(context, "Internet Connection is not available!!", Toast.LENGTH_LONG).show();
                        } else {
                            String name = "" + result.getTimestamp();
                            String url = result.getVideo();
                            String ext = url.substring(url.lastIndexOf("."));
                            // Sets the static MainActivity.adshow flag, as the general share and
                            // open-detail paths do; the save path does not set it.
                            MainActivity.adshow = true;
                            DownloadFiles download = new DownloadFiles(context, result.getId(), "HindiDPStatus", name, "image/*", imageFeed.relative_layout_progress_fragement_video,
                                    imageFeed.text_view_progress_fragement_video, imageFeed.progress_bar_fragement_video, catshare);
                            if (proxyUrl.equals("")) {
                                download.executeDownloadTask(result.getVideo(), name, ext, WHATSAPP_ID);
                            } else {
                                download.executeDownloadTask(proxyUrl, name, ext, WHATSAPP_ID);
                            }
                        }
                    }
                });
                // Same download flow as the direct share button, tagged with SHARE_ID instead.
                imageFeed.shareAnimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserStatus.isNetworkConnected(context)) {
                            Toast.makeText(context, "Internet Connection is not available!!", Toast.LENGTH_LONG).show();
                        } else {
                            String name = "" + result.getTimestamp();
                            String url = result.getVideo();
                            MainActivity.adshow=true;
                            String ext = url.substring(url.lastIndexOf("."));
                            DownloadFiles download = new DownloadFiles(context, result.getId(), "HindiDPStatus", name, "image/*", imageFeed.relative_layout_progress_fragement_video,
                                    imageFeed.text_view_progress_fragement_video, imageFeed.progress_bar_fragement_video, catshare);
                            if (proxyUrl.equals("")) {
                                download.executeDownloadTask(result.getVideo(), name, ext, SHARE_ID);
                            } else {
                                download.executeDownloadTask(proxyUrl, name, ext, SHARE_ID);
                            }
                        }
                    }
                });
                // Passes the position captured at bind time; removeVideo later deletes the row at
                // that index.
                imageFeed.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateReportNew(result.getId(), position);
                    }
                });
                // The thumbnail and the play icon build identical intents, so either tap opens
                // DetailVideo with the same extras.
                imageFeed.mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, DetailVideo.class);
                        i.putExtra("video", result.getVideo());
                        i.putExtra("timestamp", result.getTimestamp());
                        i.putExtra("name", catname);
                        i.putExtra("cat", result.getCat());
                        i.putExtra("id", result.getId());
                        i.putExtra("image", result.getImage());
                        // The snapshot taken after the user-image overwrite, so DetailVideo gets
                        // the same avatar the row shows.
                        i.putExtra("catimage", catimage);
                        i.putExtra("uid", result.getUid());
                        i.putExtra("uname", result.getName());
                        i.putExtra("ustatus", result.getUstatus());
                        i.putExtra("uimage", result.getUimage());
                        i.putExtra("from", 10);
                        context.startActivity(i);
                        MainActivity.adshow = true;
                    }
                });
                imageFeed.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, DetailVideo.class);
                        i.putExtra("video", result.getVideo());
                        i.putExtra("timestamp", result.getTimestamp());
                        i.putExtra("name", catname);
                        i.putExtra("cat", result.getCat());
                        i.putExtra("id", result.getId());
                        i.putExtra("image", result.getImage());
                        i.putExtra("catimage", catimage);
                        i.putExtra("uid", result.getUid());
                        i.putExtra("uname", result.getName());
                        i.putExtra("ustatus", result.getUstatus());
                        i.putExtra("uimage", result.getUimage());
                        i.putExtra("from", 10);
                        context.startActivity(i);
                        MainActivity.adshow = true;
                    }
                });
                // Opens the poster's profile with the uid, name, image and status the row was
                // built from.
                imageFeed.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, UserPost.class);
                        i.putExtra("uid", result.getUid());
                        i.putExtra("username", result.getName());
                        i.putExtra("uimage", result.getUimage());
                        i.putExtra("ustatus", result.getUstatus());
                        context.startActivity(i);
                    }
                });
                // Two Glide loads share the row's circular progress bar: the avatar from the
                // chosen category or poster image, and the main picture from the post's image URL.
                // Both fall back to the placeholder drawable on error.
                RequestOptions placeholderImg = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder).priority(Priority.HIGH);
                GlideImageLoader imageLoader = new GlideImageLoader(imageFeed.profileView,imageFeed.mProgress);
                imageLoader.loadSimpleProgress(catimage, placeholderImg);
                RequestOptions placeholderImgsmall = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder).priority(Priority.HIGH);
                GlideImageLoader imageLoadersmall = new GlideImageLoader(imageFeed.mainImage,imageFeed.mProgress);
                imageLoadersmall.loadSimpleProgress(result.getImage(), placeholderImgsmall);
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // Error mode: the error layout replaces the spinner, and the message is the last
                // non-null errorMsg or, if none was ever given, the generic string resource.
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
     * Shows the report dialog for one post. Submitting maps the chosen radio button to a report
     * type, sends it through updateCount with count 2, and removes the row at the given position
     * right away, whether or not the request could be sent.
     */
    public void updateReportNew(final int key, final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog_video);
        final TextView text = dialog.findViewById(R.id.tv_title);
        LinearLayout cancelButton = dialog.findViewById(R.id.cancel);
        LinearLayout sendButton = dialog.findViewById(R.id.signup_button);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read when the report is submitted
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // Defaults to 1, so rb1, no selection (-1) or any other id all give type 1; for
                // example, rb3 checked gives 3.
                int report_type=1;
                switch (selectedId) {
                    case R.id.rb2:
                        report_type= 2;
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
                dialog.dismiss();
                updateCount(key, 2, report_type);
                // Runs after updateCount returns, so the row vanishes locally even when
                // updateCount found no network and sent nothing.
                removeVideo(position);
                Toast.makeText(context, "Report is submitted !! We will review and remove post if found violating our policy !!", Toast.LENGTH_LONG).show();
            }
        });
        dialog.show();
    }
    /**
     * Sends the report only when a network is available; the Retrofit callbacks are empty, so the
     * server's reply and any failure are ignored.
     */
    private void updateCount(int id, int count, int report_type) {
        Log.e("Update", "loadFirstPage: ");
        if (UserStatus.isNetworkConnected(context)) {
            Toast.makeText(context, "Report is submitted !! We will review and remove post if found violating our policy !!", Toast.LENGTH_LONG).show();
            callUpdateCount(id, count, report_type).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else {
            Toast.makeText(context, "Sorry Internet is not available try again later !!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Only builds the Retrofit call; enqueue in updateCount runs it asynchronously.
     */
    private Call<String> callUpdateCount(int id, int count, int report_type) {
        return movieService.updateCount(id, count, report_type);
    }

    /**
     * Shows a bottom sheet with the bitmap under "bitmap" and the share text under "share". The
     * context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    public void shareImage(Bitmap bitmap, String url_share) {
        FragmentModalBottomSheet f = new FragmentModalBottomSheet();
        Bundle in = new Bundle();
        in.putParcelable("bitmap", bitmap);
        in.putString("share", url_share);
        f.setArguments(in);
        f.show(((FragmentActivity) context).getSupportFragmentManager(), "BottomSheet Fragment");
    }

    /**
     * Does nothing until the ad set up in the constructor has finished loading.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Alternative report dialog: the send button only closes it, while the mail button records the
     * report status for the key in the database and opens an email chooser whose subject carries
     * the key.
     */
    public void updateReport(final int key) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        final TextView text = dialog.findViewById(R.id.tv_title);
        LinearLayout cancelButton = dialog.findViewById(R.id.cancel);
        LinearLayout sendButton = dialog.findViewById(R.id.signup_button);
        LinearLayout mailButton = dialog.findViewById(R.id.mail_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dataBaseHelper.setReportStatus(key);
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "report@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Report About Hindi Status App Video Post:- " + key);
                context.startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Null-safe because setMovies can store null.
        return movieResults == null ? 0 : movieResults.size();
    }


    @Override
    public int getItemViewType(int position) {
        VideoStatus result = movieResults.get(position);
        // An entry with neither an image nor a video URL is drawn as the footer. Among the others,
        // type 2 selects the text layout and every other type selects the video layout.
        if (result.getImage() == null && result.getVideo() == null) {
            return LOADING;
        } else {
            if (result.getType() == 2) {
                return ITEM;
            } else {
                return ITEMIMAGE;
            }
        }
    }

    /**
     * Appends at the end and signals a single insertion at the new last index, for example index 4
     * when the list grows to 5.
     */
    public void add(VideoStatus r) {
        movieResults.add(r);
        notifyItemInserted(movieResults.size() - 1);
    }

    /**
     * Adds one item at a time, so the RecyclerView gets one insertion notice per item, and each
     * video URL is logged.
     */
    public void addAll(List<VideoStatus> moveResults) {
        for (VideoStatus result : moveResults) {
            Log.e("Adding", "" + result.getVideo());
            add(result);
        }
    }

    /**
     * Looks the item up by indexOf, so it depends on VideoStatus equality; an item not in the list
     * leaves everything unchanged.
     */
    public void remove(VideoStatus r) {
        int position = movieResults.indexOf(r);
        if (position > -1) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes the head repeatedly until the list is empty, sending one removal notice per item,
     * and resets the footer flag.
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
     * Appends an empty VideoStatus, which getItemViewType renders as the footer row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new VideoStatus());
    }

    /**
     * The position must be in range or remove throws IndexOutOfBoundsException. The full refresh
     * after the removal rebinds every row, so each report listener picks up its row's new
     * position.
     */
    public void removeVideo(int position) {
        movieResults.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Removes whatever entry is last without checking that it is the footer, so call it only after
     * addLoadingFooter. On an empty list, getItem(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movieResults.size() - 1;
        VideoStatus result = getItem(position);

        if (result != null) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public VideoStatus getItem(int position) {
        return movieResults.get(position);
    }

    /**
     * Flips the footer between error and spinner mode and rebinds the last row. The new message is
     * stored after the notify, but the rebind runs on the next layout pass, so it still shows:
     * showRetry(true, "Timeout") shows "Timeout", and showRetry(false, null) shows the spinner and
     * keeps the stored text.
     */
    public void showRetry(boolean show, @Nullable String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(movieResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * Same body as showRetry: it sets the same flag and message and rebinds the same last row.
     */
    public void showEnd(boolean show, @Nullable String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(movieResults.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * Holds the views of the text post layout; onBindViewHolder sets none of them.
     */
    protected class TextFeed extends RecyclerView.ViewHolder {
        private TextView userName, userStatus, postTime, postSeen, postType, status;
        private ImageView profileView, report;
        private RelativeLayout expand;
        private ProgressBar mProgress;
        private SparkButton animationView, favAnimView;
        private SparkButton shareAnimView;
        private FrameLayout colors, mainClick;
        private SparkButton whatsAnimView;

        private LinearLayout patterns;

        public TextFeed(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userStatus = itemView.findViewById(R.id.user_status);
            postTime = itemView.findViewById(R.id.post_time);
            postType = itemView.findViewById(R.id.post_type);
            status = itemView.findViewById(R.id.full_text);
            profileView = itemView.findViewById(R.id.user_image);
            patterns = itemView.findViewById(R.id.pattern);
            colors = itemView.findViewById(R.id.colors);
            mainClick = itemView.findViewById(R.id.mainClick);
            expand = itemView.findViewById(R.id.expandPost);
            animationView = itemView.findViewById(R.id.likeView);
            shareAnimView = itemView.findViewById(R.id.shareView);
            whatsAnimView = itemView.findViewById(R.id.shareWhatsView);
            report = itemView.findViewById(R.id.card_option_button);
        }
    }

    /**
     * Footer holder; the retry button and the whole error layout share one click handler.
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
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    // Switches the footer back to the spinner before asking for the page again, so
                    // progress shows while the reload runs.
                    showRetry(false, null);
                    retryPageLoad();

                    break;
            }
        }

        /**
         * Asks the screen handed in through setCallback to load the failed page again.
         */
        void retryPageLoad() {
            if (mCallback != null) mCallback.retryPageLoad();
        }
    }

    /**
     * Holds the views of the video post layout that onBindViewHolder fills and wires.
     */
    protected class ImageFeed extends RecyclerView.ViewHolder {
        private TextView userName, userStatus, postTime, postSeen, postType;
        private ImageView profileView, report;
        private ImageView mainImage;
        private ImageView play;
        private CircularProgressBar mProgress;
        private SparkButton animationView, favAnimView;
        private SparkButton shareAnimView;
        private SparkButton whatsAnimView;
        private RelativeLayout relative_layout_progress_fragement_video;
        private TextView text_view_progress_fragement_video;
        private ProgressBar progress_bar_fragement_video;

        public ImageFeed(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userStatus = itemView.findViewById(R.id.user_status);
            postTime = itemView.findViewById(R.id.post_time);
            postType = itemView.findViewById(R.id.post_type);
            profileView = itemView.findViewById(R.id.user_image);
            mainImage = itemView.findViewById(R.id.image);
            play = itemView.findViewById(R.id.play);
            mProgress = itemView.findViewById(R.id.progressBar);
            animationView = itemView.findViewById(R.id.likeView);
            shareAnimView = itemView.findViewById(R.id.shareView);
            report = itemView.findViewById(R.id.card_option_button);
            whatsAnimView = itemView.findViewById(R.id.shareWhatsView);
            // These three views are handed to every DownloadFiles this row creates, so download
            // progress is drawn inside the row.
            relative_layout_progress_fragement_video = (RelativeLayout) itemView.findViewById(R.id.relative_layout_progress_fragement_video);
            text_view_progress_fragement_video = (TextView) itemView.findViewById(R.id.text_view_progress_fragement_video);
            progress_bar_fragement_video = (ProgressBar) itemView.findViewById(R.id.progress_bar_fragement_video);
        }
    }
    }
