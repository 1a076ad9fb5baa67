/*
 * Shows one user's statuses, page by page, in a vertical RecyclerView under a custom toolbar and a
 * banner ad. onCreate reads the user id and name from the launching intent, builds the views and
 * two Retrofit services (live and cached), then calls loadFirstPage. The PaginationScrollListener
 * advances currentPage and calls loadNextPage when it asks for more items. Both loaders use the
 * live service when a network is active and the cached one otherwise, and they share currentPage,
 * isLoading, isLastPage and TOTAL_PAGES with that listener. A first-page failure shows the full
 * error view with a retry button, while a later-page failure asks the adapter to show a retry in
 * its footer.
 */
package com.fenvetra.hindidpstatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.fenvetra.hindidpstatus.adapter.PaginationProfileAdapter;
import com.fenvetra.hindidpstatus.api.MovieService;
import com.fenvetra.hindidpstatus.api.RetrofitManager;
import com.fenvetra.hindidpstatus.models.AllUserStatuses;
import com.fenvetra.hindidpstatus.models.UserStatus;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.PaginationScrollListener;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.List;

/**
 * The adapter receives this activity as its callback in onCreate, and retryPageLoad is the public
 * method this class exposes for reloading a page.
 */
public class ProfileActivity extends AppCompatActivity implements PaginationAdapterCallback {
    private static final String TAG = "Home";

    PaginationProfileAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    Toolbar toolbar;
    /**
     * uid goes into every status request, while uname is only the toolbar title; both are null if
     * the intent lacks the extra.
     */
    String uid;
    String uname;
    View profileView;

    private static final int PAGE_START = 1;

    /**
     * isLoading, isLastPage and TOTAL_PAGES are what the scroll listener reads back, so the
     * response callbacks must keep them current.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * The starting value of 10 only matters until the first response, because every successful
     * response overwrites it with the server's page count.
     */
    private int TOTAL_PAGES = 10;
    /**
     * currentPage starts at 1 and only loadMoreItems raises it, so a retry always requests the
     * same page again.
     */
    private int currentPage = PAGE_START;

    /**
     * movieService goes to the network, while cachedmovieservice is built from getCachedRetrofit
     * and is used when no network is active.
     */
    private MovieService movieService;
    private MovieService cachedmovieservice;

    private RetrofitManager retrofitManager;
    private LinearLayout mSignInButtonGoogle;
    private  RelativeLayout mainview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Intent in = getIntent();
        uid = in.getStringExtra("uid");
        uname = in.getStringExtra("username");
        /******** Setting up Toolbar *******/
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = (TextView)toolbar.findViewById(R.id.toolbar_title);
        final ActionBar ab = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        textView.setText(uname);
        // createFromAsset loads the font on every onCreate and throws if the asset path does not
        // exist.
        textView.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/title.ttf"));
        textView.setTextSize(30);
        // Padding values are raw pixels, not dp, so the gap varies with screen density.
        textView.setPadding(0, 15, 0, 0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /***** Banner Ad initialization *****/
        final AdView adView = (AdView)findViewById(R.id.adView);
        Bundle extras = new Bundle();
        // This AdMob network extra limits served ads to the general-audience rating.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);
        // The ad view is made visible only once an ad has actually loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        mainview = (RelativeLayout)findViewById(R.id.mainview);
        rv = (RecyclerView) findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        btnRetry = (Button) findViewById(R.id.error_btn_retry);
        txtError = (TextView) findViewById(R.id.error_txt_cause);

        adapter = new PaginationProfileAdapter(this);
        adapter.setCallback(this);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // loadMoreItems sets isLoading before anything else so the listener stops asking for more
        // until a response clears it.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // After page 1 has loaded, the first trigger sets currentPage to 2, and
                // loadNextPage then requests page 2 for this uid.
                currentPage += 1;

                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // init service and load data
        movieService = new RetrofitManager(this)
                .getRetrofit().create(MovieService.class);

        cachedmovieservice = new RetrofitManager(this)
                .getCachedRetrofit().create(MovieService.class);
        // The load must come after both services exist, since callTopRatedMoviesApi and
        // callTopRatedMoviesApiCached dereference them.
        loadFirstPage();

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentPage is not reset, so after a failed first load this still requests page
                // 1.
                loadFirstPage();
            }
        });
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        hideErrorView();
        // The check only asks whether an active network exists, not whether the server is
        // reachable.
        if(isNetworkConnected()) {
            callTopRatedMoviesApi().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // An error status or a cache miss gives no body: the error view shows, as on failure.
                    if (response.body() == null) { showErrorView(new Throwable()); return; }
                    // Got data. Send it to adapter

                    hideErrorView();
                    List<UserStatus> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    // Only this live branch passes the total post count to the adapter; the cached
                    // branch leaves it as it was.
                    adapter.setTotal_posts(fetchTotalPosts(response));
                    adapter.addAll(results);

                    TOTAL_PAGES = fetchTotalPages(response);

                    // Example: with 3 pages, loading page 3 still leaves a footer (3 <= 3), and
                    // the next trigger fetches page 4, after which 4 > 3 sets isLastPage.
                    if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }

                @Override
                public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                    t.printStackTrace();
                    showErrorView(t);
                }
            });
        }
        else{
            // This branch mirrors the live one but reads through the cached service, so offline
            // users see whatever was stored for this page.
            callTopRatedMoviesApiCached().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // An error status or a cache miss gives no body: the error view shows, as on failure.
                    if (response.body() == null) { showErrorView(new Throwable()); return; }
                    // Got data. Send it to adapter

                    hideErrorView();
                    List<UserStatus> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);

                    TOTAL_PAGES = fetchTotalPages(response);

                    if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }

                @Override
                public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                    t.printStackTrace();
                    showErrorView(t);
                }
            });

        }
    }

    /**
     * @param response response to read the statuses from
     * @return the list of {@link UserStatus} in the response
     */
    private List<UserStatus> fetchResults(Response<AllUserStatuses> response) {
        // Callers check that the body is non-null before calling, because getResults on a null
        // body would throw.
        AllUserStatuses topRatedMovies = response.body();
        return topRatedMovies.getResults();
    }

    /**
     * @param response response to read the page count from
     * @return the total number of pages
     */
    private int fetchTotalPages(Response<AllUserStatuses> response) {
        AllUserStatuses topRatedMovies = response.body();
        return topRatedMovies.getTotal_pages();
    }

    private int fetchTotalPosts(Response<AllUserStatuses> response) {
        AllUserStatuses topRatedMovies = response.body();
        return topRatedMovies.getTotal_posts();
    }

    /**
     * currentPage has already been advanced by loadMoreItems, so this requests the page after the
     * last one shown.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);
        if(isNetworkConnected()) {
            callTopRatedMoviesApi().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // A page without a body is a failure: the footer offers the retry.
                    if (response.body() == null) { adapter.showRetry(true, fetchErrorMessage(new Throwable())); return; }
                    // The footer is removed before the new items are appended, and the check below
                    // adds it back only if more pages remain.
                    adapter.removeLoadingFooter();
                    // isLoading is cleared only on a successful page; after a failure it stays
                    // true, so the listener's isLoading() keeps blocking automatic loads until a
                    // retry succeeds.
                    isLoading = false;

                    List<UserStatus> results = fetchResults(response);
                    adapter.addAll(results);

                    TOTAL_PAGES = fetchTotalPages(response);
                    if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }

                @Override
                public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                    t.printStackTrace();
                    adapter.showRetry(true, fetchErrorMessage(t));
                }
            });
        }
        else{
            callTopRatedMoviesApiCached().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // As in the live branch, a missing body is treated as a failure and turned
                    // into a footer retry instead of a crash in fetchResults.
                    if (response.body() == null) { adapter.showRetry(true, fetchErrorMessage(new Throwable())); return; }
                    adapter.removeLoadingFooter();
                    isLoading = false;

                    List<UserStatus> results = fetchResults(response);
                    adapter.addAll(results);

                    TOTAL_PAGES = fetchTotalPages(response);
                    if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }

                @Override
                public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                    t.printStackTrace();
                    adapter.showRetry(true, fetchErrorMessage(t));
                }
            });
        }
    }

    private Call<AllUserStatuses> callTopRatedMoviesApi() {
        // The page number is read when the call is built, so the request always matches the
        // current value of currentPage.
        return movieService.getUserProfileStatus(currentPage, uid);
    }

    private Call<AllUserStatuses> callTopRatedMoviesApiCached() {
        return cachedmovieservice.getUserProfileStatus(currentPage, uid);
    }

    /**
     * The page number is left unchanged, so the page that failed is requested again through
     * whichever service the network state selects.
     */
    public void retryPageLoad() {
        loadNextPage();
    }

    private void showErrorView(Throwable throwable) {

        // The message is written only when the error view is hidden, so repeated failures keep the
        // first text; if the view is INVISIBLE rather than GONE, nothing changes.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(throwable));
        }
    }

    private void hideErrorView() {
        // The progress bar comes back only when the error view was showing, so on the very first
        // load it keeps whatever state the layout gave it.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network counts, including one that is still connecting.
        return activeNetworkInfo != null;
    }

    /**
     * @param throwable the error that occurred
     * @return the error message shown to the user
     */
    private String fetchErrorMessage(Throwable throwable) {
        // The same fixed text is returned for every error; the throwable is not read.
        String errorMsg = "Sorry! Couldn't fetch " + "Posts. Might be internet is not available. or  Server Not Responding!! Please try after some time.";

        return errorMsg;
    }

}
