/*
 * Shows a paged feed of video statuses in a RecyclerView, backed by a PaginationVideoAdapter. Each
 * request asks for the page in currentPage, through a normal Retrofit service when a network is
 * active or through a second service built with getCachedRetrofit when none is. loadFirstPage
 * fills the list and adds a loading footer. After that, the scroll listener raises currentPage and
 * calls loadNextPage, which swaps the footer for the new rows. The fields isLoading, isLastPage,
 * currentPage and TOTAL_PAGES are shared between the reply callbacks and the scroll listener,
 * which reads them to decide whether to ask for more. A failed first page shows a full-screen
 * error with a retry button, while a failed later page turns the footer into a retry row.
 */
package com.fenvetra.hindidpstatus.Fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class VideoFeed extends Fragment implements PaginationAdapterCallback {

    private static final String TAG = "Home";
    /**
     * First page number sent to the API, and the starting value of currentPage.
     */
    private final int PAGE_START = 1;
    PaginationVideoAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    View homeView;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private MovieService movieService,cachedmovieservice;
    private RetrofitManager retrofitManager;
    /**
     * Initial guess only; every successful reply overwrites it with the server's total_pages.
     */
    private int TOTAL_PAGES = 10;
    private int currentPage = PAGE_START;
    private RelativeLayout mainview;
    private LinearLayout mSignInButtonGoogle;
    int cat = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        homeView = inflater.inflate(R.layout.fragment_video, container, false);
        mainview = homeView.findViewById(R.id.mainview);
        rv = (RecyclerView) homeView.findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) homeView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) homeView.findViewById(R.id.error_layout);
        btnRetry = (Button) homeView.findViewById(R.id.error_btn_retry);
        txtError = (TextView) homeView.findViewById(R.id.error_txt_cause);
        // The network-backed service, also handed to the adapter.
        movieService = new RetrofitManager(getContext()).getRetrofit().create(MovieService.class);
        adapter = new PaginationVideoAdapter(getContext(), movieService);
        // Registers this fragment as the adapter's PaginationAdapterCallback, so the adapter can
        // reach retryPageLoad below.
        adapter.setCallback(this);
        linearLayoutManager= new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // The listener decides when to call loadMoreItems; it learns the paging state only through
        // the three overrides below.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so that isLoading() reports true until a successful
                // loadNextPage reply clears it. A failed or bodiless reply leaves it true, so no
                // further page is requested until a retry succeeds.
                isLoading = true;
                // The page number is raised before the call because callTopRatedMoviesApi reads
                // currentPage when it builds the request.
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
// init service and load data
        cachedmovieservice = new RetrofitManager(getContext()).getCachedRetrofit().create(MovieService.class);
        // Both services must exist before this call, since loadFirstPage may pick the cached one
        // when offline.
        loadFirstPage();


        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads whatever page currentPage holds at the time, which is page 1 only if no
                // scrolling has raised it.
                loadFirstPage();
            }
        });



        return homeView;


    }


    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");

        // To ensure list is visible when retry button in error view is clicked
        hideErrorView();
        // Cleared so a retry after a failed first load can page again.
        isLastPage = false;
        // Chooses the service per request: the cached one is used only when no network is active.
        if (isNetworkConnected()) {
            callTopRatedMoviesApi().enqueue(new Callback<AllVideo>() {
                @Override
                public void onResponse(Call<AllVideo> call, Response<AllVideo> response) {
                    // Got data. Send it to adapter
                    hideErrorView();
                    // A body of null (an error status) yields -1; the error view is shown and
                    // paging stops by marking the last page.
                    if (fetchTotalPosts(response) == -1) {
                        displayErrorView();
                        isLastPage = true;
                    } else {
                        List<VideoStatus> results = fetchResults(response);
                        progressBar.setVisibility(View.GONE);
                        adapter.addAll(results);

                        TOTAL_PAGES = fetchTotalPages(response);
                        // Example: on page 1 of 3, 1 <= 3 holds, so a footer is added and
                        // scrolling can request page 2. The first page number above the total
                        // marks the last page instead.
                        if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                        else isLastPage = true;
                    }
                }

                @Override
                public void onFailure(Call<AllVideo> call, Throwable t) {
                    t.printStackTrace();
                    // Has no effect if the error layout is already visible, so the first message
                    // shown stays.
                    showErrorView(t);
                }
            });
        } else {
            // Same handling as the networked branch, but with cachedmovieservice.
            callTopRatedMoviesApiCached().enqueue(new Callback<AllVideo>() {
                @Override
                public void onResponse(Call<AllVideo> call, Response<AllVideo> response) {
                    // Got data. Send it to adapter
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
     * Extracts the list of {@link VideoStatus} from the response.
     *
     * @param response the video page response
     */
    private List<VideoStatus> fetchResults(Response<AllVideo> response) {
        // This assumes a non-null body. loadFirstPage checks for null through fetchTotalPosts,
        // and loadNextPage checks the body, before calling it.
        AllVideo topRatedVideo = response.body();
        return topRatedVideo.getResults();
    }

    /**
     * Like fetchResults, this needs a non-null body, which both callers check first.
     */
    private int fetchTotalPages(Response<AllVideo> response) {
        AllVideo topRatedVideo = response.body();
        return topRatedVideo.getTotal_pages();
    }

    /**
     * Returns -1 as a marker for a reply without a body; otherwise the server's total_posts. The
     * only caller compares the result with -1.
     */
    private int fetchTotalPosts(Response<AllVideo> response) {
        AllVideo topRatedVideo = response.body();
        if(topRatedVideo!=null) {
            return topRatedVideo.getTotal_posts();
        }
        else{
            return -1;
        }
    }


    /**
     * Requests whatever page currentPage already holds. That is the raised value when called from
     * loadMoreItems, or the same page again when called from retryPageLoad.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        if (isNetworkConnected()) {
            callTopRatedMoviesApi().enqueue(new Callback<AllVideo>() {
                @Override
                public void onResponse(Call<AllVideo> call, Response<AllVideo> response) {
                    // A reply without a body (an error status) turns the footer into a retry row,
                    // as a failure does.
                    if (response.body() == null) {
                        adapter.showRetry(true, fetchErrorMessage(new Throwable()));
                        return;
                    }
                    // If removing the footer throws, the exception is printed and the new rows are
                    // still appended.
                    try {
                        adapter.removeLoadingFooter();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared only on a successful reply, which lets the scroll listener ask for
                    // the next page.
                    isLoading = false;

                    List<VideoStatus> results = fetchResults(response);
                    adapter.addAll(results);

                    // The total is re-read from every page, so it follows changes on the server.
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
        } else {
            callTopRatedMoviesApiCached().enqueue(new Callback<AllVideo>() {
                @Override
                public void onResponse(Call<AllVideo> call, Response<AllVideo> response) {
                    if (response.body() == null) {
                        adapter.showRetry(true, fetchErrorMessage(new Throwable()));
                        return;
                    }
                    // Unlike the networked branch, an exception from footer removal here is not
                    // caught.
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
     * Performs a Retrofit call to the video API.
     * Same API call for Pagination.
     * As {@linkplain #currentPage} will be incremented
     * by the {@link PaginationScrollListener} to load next page.
     */

    private Call<AllVideo> callTopRatedMoviesApi() {
        // Builds a new Call for the current value of currentPage; a Retrofit Call runs only once,
        // so each load needs a fresh one.
        return movieService.getVideo(currentPage);

    }

    private Call<AllVideo> callTopRatedMoviesApiCached() {
        return cachedmovieservice.getVideo(currentPage);

    }

    /**
     * Called through PaginationAdapterCallback; it re-requests the same page without raising
     * currentPage.
     */
    public void retryPageLoad() {
        loadNextPage();
    }


    private void showErrorView(Throwable throwable) {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(throwable));
        }
    }

    /**
     * Shows the same fixed message as showErrorView, for replies that arrived but carried no body.
     */
    private void displayErrorView() {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(new Throwable()));
        }
    }

    /**
     * Only acts when the error layout is visible, so calling it repeatedly leaves the progress bar
     * as it is.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts, whether or not the server can actually be reached.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * @return the error message shown to the user, whatever the error
     */
    private String fetchErrorMessage(Throwable throwable) {
        return "Sorry! Couldn't fetch Posts. \n Might be internet is not available. or \n Server Not Responding!! Please try after some time.";
    }


}
