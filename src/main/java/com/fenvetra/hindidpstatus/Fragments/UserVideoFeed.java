/*
 * Shows a paged, vertically scrolling list of video posts for the user id passed in the fragment
 * arguments. onCreateView wires up the views, a live and a cached MovieService and the adapter,
 * and then requests the first page. After that, a scroll listener drives each later page through
 * loadNextPage. Each request goes to the live service when isNetworkConnected reports an active
 * network, and to the cached one otherwise. The scroll listener and the response callbacks share
 * the isLoading and isLastPage flags, the currentPage counter and the TOTAL_PAGES bound.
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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

public class UserVideoFeed extends Fragment implements PaginationAdapterCallback
{

    private static final String TAG = "Home";
    View homeView;
    private LinearLayout mSignInButtonGoogle;
    private RelativeLayout mainview;
    private FirebaseAuth mAuth;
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
     * Upper page bound that the scroll listener reads; it stays at 10 only until a reply
     * overwrites it with the server's total_pages.
     */
    private int TOTAL_PAGES = 10;
    /**
     * One-based number of the page the next request asks for; loadMoreItems increments it before
     * calling loadNextPage, so the request helpers read the value after it has advanced.
     */
    private int currentPage = PAGE_START;
    int cat = 0;
    /**
     * movieService is built from getRetrofit and cachedmovieservice from getCachedRetrofit;
     * isNetworkConnected picks between them on every request.
     */
    private MovieService movieService,cachedmovieservice;

    private RetrofitManager retrofitManager;
    FirebaseUser user;
    /**
     * Set from the "uid" argument in onCreateView and sent with every page request.
     */
    String uid="";

    public UserVideoFeed()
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
        Bundle args = getArguments();

        mainview = (RelativeLayout) homeView.findViewById(R.id.mainview);
        rv = (RecyclerView) homeView.findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) homeView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) homeView.findViewById(R.id.error_layout);
        btnRetry = (Button) homeView.findViewById(R.id.error_btn_retry);
        txtError = (TextView) homeView.findViewById(R.id.error_txt_cause);

        // Two separate RetrofitManager instances build the live and cached services, but the
        // adapter receives only the live one.
        movieService = new RetrofitManager(getContext()).getRetrofit().create(MovieService.class);
        cachedmovieservice = new RetrofitManager(getContext()).getCachedRetrofit().create(MovieService.class);
        adapter = new PaginationVideoAdapter(getContext(),movieService);
        // Hands the adapter this PaginationAdapterCallback, whose retryPageLoad reloads the
        // current page.
        adapter.setCallback(this);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // The arguments bundle must be present and carry "uid", because getArguments is
        // dereferenced here before any request runs.
        uid=args.getString("uid");
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // loadMoreItems marks a load as in progress and advances currentPage before requesting, so
        // after page 1 the next request asks for page 2; the three getters give the listener the
        // fragment's current state.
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
        // The first request starts only after the views, the adapter and the listener are in
        // place, because its callbacks use progressBar, errorLayout and the adapter.
        loadFirstPage();

        btnRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Retry repeats loadFirstPage with whatever currentPage holds; the counter is not
                // reset here.
                loadFirstPage();
            }
        });
        return homeView;
    }

    /**
     * Clears any error, allows paging again by resetting isLastPage, then fetches currentPage from
     * the live or cached service.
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


                // A missing body (fetchTotalPosts returns -1) shows the full-screen error and
                // stops paging. Otherwise the page fills the list. For example, currentPage 1 with
                // total_pages 3 adds the loading footer, while total_pages 0 gives 1 > 0 and ends
                // paging.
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

            // When offline, the same handling runs against the cached service, so a stored reply
            // can still fill the list.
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
     * Assumes a non-null body; the callers check fetchTotalPosts or response.body() before calling
     * it.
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
     * Returns -1 to mark a missing body; loadFirstPage tests for exactly that value, so a
     * total_posts of -1 sent by the server takes the same error path.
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
     * Fetches currentPage, which loadMoreItems or retryPageLoad has set, and appends the results
     * below the rows already shown.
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
                        // isLoading stays true on this path until a later successful reply resets
                        // it.
                        adapter.showRetry(true, fetchErrorMessage(new Throwable()));
                        return;
                    }
                    try {
                        // If removing the footer throws, the exception is printed and the page is
                        // still appended.
                        adapter.removeLoadingFooter();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Cleared only after a page reply with a body, never on failure.
                    isLoading = false;

                    List<VideoStatus> results = fetchResults(response);
                    adapter.addAll(results);
                    TOTAL_PAGES = fetchTotalPages(response);

                    // For example, with total_pages 3, loading page 3 gives 3 <= 3 and adds
                    // another footer; the next scroll then requests page 4.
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
                    // Unlike the live branch, this call is not inside a try block, so an exception
                    // here leaves the callback before isLoading is cleared.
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
     * Both helpers read currentPage when they are called, so it must already hold the wanted page.
     */
    private Call<AllVideo> callTopRatedMoviesApi() {
        return movieService.getVideoUser(currentPage,uid);
    }
    private Call<AllVideo> callTopRatedMoviesApiCached() {
        return cachedmovieservice.getVideoUser(currentPage,uid);
    }

    /**
     * Adapter callback that reloads currentPage without advancing it, which repeats the page whose
     * load failed.
     */
    public void retryPageLoad() {
        loadNextPage();
    }

    /**
     * Acts only while the error layout is hidden, so a second error keeps the text already shown;
     * the throwable does not affect the message.
     */
    private void showErrorView(Throwable throwable) {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(throwable));
        }
    }
    private void displayErrorView() {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            Throwable t = new Throwable();
            txtError.setText(fetchErrorMessage(t));
        }
    }

    /**
     * Hides the error layout and shows the spinner again, but only when the error layout is
     * currently visible.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Treats any active network as connected; it does not test whether that network can reach the
     * server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Ignores the throwable and returns the same fixed text every time.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = "Sorry! Couldn't fetch Posts. \n Might be internet is not available. or \n Server Not Responding!! Please try after some time.";

        return errorMsg;
    }

}
