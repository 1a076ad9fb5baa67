/*
 * Shows a paged, vertically scrolling list of video posts for one category, given by the int "cat"
 * in the fragment arguments. onCreateView wires up the views, the adapter and the scroll listener,
 * builds the live and cached MovieService instances, and requests the first page. Later pages come
 * through loadNextPage when the listener calls loadMoreItems. Each request uses the live service
 * when an active network is reported and the cached one otherwise. The listener and the callbacks
 * share the isLoading and isLastPage flags, currentPage and TOTAL_PAGES.
 */
package com.fenvetra.hindidpstatus.Fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.adapter.PaginationVideoAdapter;
import com.fenvetra.hindidpstatus.api.MovieService;
import com.fenvetra.hindidpstatus.api.RetrofitManager;
import com.fenvetra.hindidpstatus.models.AllVideo;
import com.fenvetra.hindidpstatus.models.VideoStatus;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.PaginationScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class VideoCatFeed extends Fragment implements PaginationAdapterCallback
{
    private static final String TAG = "Home";
    View homeView;
    private LinearLayout mSignInButtonGoogle;
    private RelativeLayout mainview;
    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    PaginationVideoAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    private final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Starts at 10 and is replaced by total_pages from every reply that has a body.
     */
    private int TOTAL_PAGES = 10;
    /**
     * One-based page for the next request; it is advanced before loadNextPage and kept as it is on
     * retry.
     */
    private int currentPage = PAGE_START;
    /**
     * Category id read from the arguments in onCreateView.
     */
    int cat = 0;
    private MovieService movieService,cachedmovieservice;

    private RetrofitManager retrofitManager;

    public VideoCatFeed()
    {

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {

        homeView = inflater.inflate(R.layout.fragment_video, container, false);

        mainview = (RelativeLayout) homeView.findViewById(R.id.mainview);
        // getArguments must return a bundle here; a missing "cat" key yields 0 from getInt, and
        // that value is sent to getCatVideo.
        cat=getArguments().getInt("cat");
        rv = (RecyclerView) homeView.findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) homeView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) homeView.findViewById(R.id.error_layout);
        btnRetry = (Button) homeView.findViewById(R.id.error_btn_retry);
        txtError = (TextView) homeView.findViewById(R.id.error_txt_cause);
        movieService = new RetrofitManager(getContext()).getRetrofit().create(MovieService.class);
        adapter = new PaginationVideoAdapter(getContext(),movieService);
        // Makes this fragment the adapter's PaginationAdapterCallback so the adapter can reach
        // retryPageLoad.
        adapter.setCallback(this);


        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // loadMoreItems sets isLoading and increments currentPage before loadNextPage builds its
        // request from that value; the getters give the listener the fragment's fields.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager){
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                Log.e("I", " am cause " + currentPage);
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
        // Built after the listener is attached but before loadFirstPage, whose offline branch
        // needs it.
        cachedmovieservice = new RetrofitManager(getContext()).getCachedRetrofit().create(MovieService.class);
        loadFirstPage();

        btnRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Calls loadFirstPage again without resetting currentPage.
                loadFirstPage();
            }
        });
        return homeView;
    }

    /**
     * Hides the error view and resets isLastPage before sending the request for currentPage.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        hideErrorView();
        isLastPage = false;
        if(isNetworkConnected())
        {
        callTopRatedMoviesApi().enqueue(new Callback<AllVideo>() {
            @Override
            public void onResponse(Call<AllVideo> call, Response<AllVideo> response) {
                hideErrorView();


                // fetchTotalPosts gives -1 only for a missing body, which shows the error layout
                // and ends paging. Otherwise the results are added and TOTAL_PAGES is taken from
                // the reply; for example, page 1 of 2 adds the footer.
                if (fetchTotalPosts(response) == -1) {
                    displayErrorView();
                    isLastPage = true;
                } else {
                    List<VideoStatus> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(results);
                    TOTAL_PAGES = fetchTotalPages(response);
                    if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }

            }

            @Override
            public void onFailure(Call<AllVideo> call, Throwable t) {
                t.printStackTrace();
                showErrorView(t);
            }
        });
        }
        else
        {

            // The cached branch repeats the live handling, so an offline start can still show a
            // stored reply.
            callTopRatedMoviesApiCached().enqueue(new Callback<AllVideo>() {
                @Override
                public void onResponse(Call<AllVideo> call, Response<AllVideo> response) {
                    hideErrorView();


                    if (fetchTotalPosts(response) == -1) {
                        displayErrorView();
                        isLastPage = true;
                    } else {
                        List<VideoStatus> results = fetchResults(response);
                        progressBar.setVisibility(View.GONE);
                        adapter.addAll(results);
                        TOTAL_PAGES = fetchTotalPages(response);

                        if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                        else isLastPage = true;
                    }

                }

                @Override
                public void onFailure(Call<AllVideo> call, Throwable t) {
                    t.printStackTrace();
                    showErrorView(t);
                }
            });
        }
    }

    /**
     * Needs a non-null body; every caller checks for one first.
     */
    private List<VideoStatus> fetchResults(Response<AllVideo> response) {
        AllVideo topRatedMovies = response.body();

            return topRatedMovies.getResults();

    }

    private int fetchTotalPages(Response<AllVideo> response)
    {
        AllVideo topRatedMovies = response.body();
         return topRatedMovies.getTotal_pages();

    }

    /**
     * Uses -1 as the missing-body marker that loadFirstPage checks.
     */
    private int fetchTotalPosts(Response<AllVideo> response)
    {
        AllVideo topRatedMovies = response.body();


        if(topRatedMovies==null)
        {
            return -1;
        }
        else
        {
            return topRatedMovies.getTotal_posts();
        }


    }

    /**
     * Requests currentPage and appends the result; the footer and isLastPage are updated from the
     * reply's total_pages.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);
        if(isNetworkConnected())
        {
            callTopRatedMoviesApi().enqueue(new Callback<AllVideo>() {
                @Override
                public void onResponse(Call<AllVideo> call, Response<AllVideo> response) {
                    // A reply without a body (an error status) turns the footer into a retry row,
                    // as a failure does.
                    if (response.body() == null) {
                        // With no body, isLoading is left true and currentPage keeps the page that
                        // failed, so a retry asks for the same page.
                        adapter.showRetry(true, fetchErrorMessage(new Throwable()));
                        return;
                    }
                    try {
                        // Any exception from removeLoadingFooter is printed, and loading carries
                        // on.
                        adapter.removeLoadingFooter();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    isLoading = false;

                    List<VideoStatus> results = fetchResults(response);
                    adapter.addAll(results);
                    TOTAL_PAGES = fetchTotalPages(response);

                    // For example, with total_pages 5, page 6 fails 6 <= 5, so isLastPage becomes
                    // true and the listener sees the end.
                    if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }

                @Override
                public void onFailure(Call<AllVideo> call, Throwable t) {
                    t.printStackTrace();
                    adapter.showRetry(true, fetchErrorMessage(t));
                }
            });
        }
        else
        {
            callTopRatedMoviesApiCached().enqueue(new Callback<AllVideo>() {
                @Override
                public void onResponse(Call<AllVideo> call, Response<AllVideo> response) {
                    if (response.body() == null) {
                        adapter.showRetry(true, fetchErrorMessage(new Throwable()));
                        return;
                    }
                    // This call is outside a try block, so an exception here leaves the callback
                    // before isLoading is reset.
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    List<VideoStatus> results = fetchResults(response);
                    adapter.addAll(results);
                    TOTAL_PAGES = fetchTotalPages(response);

                    if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                }

                @Override
                public void onFailure(Call<AllVideo> call, Throwable t) {
                    t.printStackTrace();
                    adapter.showRetry(true, fetchErrorMessage(t));
                }
            });
        }



    }

    /**
     * Both helpers read currentPage and cat when called, so the request matches the fields at that
     * moment.
     */
    private Call<AllVideo> callTopRatedMoviesApi() {
        return movieService.getCatVideo(currentPage,cat);
    }
    private Call<AllVideo> callTopRatedMoviesApiCached() {
        return cachedmovieservice.getCatVideo(currentPage,cat);
    }
    /**
     * Reloads currentPage without incrementing it, repeating the failed page.
     */
    public void retryPageLoad() {
        loadNextPage();
    }

    /**
     * Does nothing if the error layout is already visible, so the first error message stays in
     * place.
     */
    private void showErrorView(Throwable throwable) {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(throwable));
        }
    }

    /**
     * Same effect as showErrorView, used when a reply arrives without a body.
     */
    private void displayErrorView() {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            Throwable t = new Throwable();
            txtError.setText(fetchErrorMessage(t));
        }
    }

    /**
     * Shows the spinner again only when the error layout was visible.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Reports true for any active network, whether or not the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Returns fixed text and ignores the throwable.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = "Sorry! Couldn't fetch Posts. \n Might be internet is not available. or \n Server Not Responding!! Please try after some time.";

        return errorMsg;
    }


}
