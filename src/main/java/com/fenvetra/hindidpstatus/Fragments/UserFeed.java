/*
 * Loads the community feed into a RecyclerView one server page at a time. loadFirstPage fills the
 * list or shows the full-screen error view with its retry button. After that, the scroll listener
 * raises currentPage and calls loadNextPage; when that fails, the adapter's loading footer becomes
 * a retry row that calls back into retryPageLoad. The listener and the callbacks share isLoading,
 * isLastPage, currentPage and TOTAL_PAGES, and addPage uses the server's page count to decide
 * whether paging goes on.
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
import android.widget.TextView;

import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.adapter.PaginationAdapter;
import com.fenvetra.hindidpstatus.api.MovieService;
import com.fenvetra.hindidpstatus.api.RetrofitManager;
import com.fenvetra.hindidpstatus.models.AllUserStatuses;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.PaginationScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The community feed: every user's posts, paged from userstatus.php, through the live service
 * while a network is active and the cached one otherwise (the paging of VideoFeed).
 */
public class UserFeed extends Fragment implements PaginationAdapterCallback {

    private static final String TAG = "UserFeed";
    private final int PAGE_START = 1;
    PaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    View homeView;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private MovieService movieService, cachedmovieservice;
    /**
     * Only a starting value: the first loaded page replaces it with the server's count, which the
     * scroll listener reads through getTotalPageCount.
     */
    private int TOTAL_PAGES = 10;
    private int currentPage = PAGE_START;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.fragment_user_feed, container, false);
        rv = (RecyclerView) homeView.findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) homeView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) homeView.findViewById(R.id.error_layout);
        btnRetry = (Button) homeView.findViewById(R.id.error_btn_retry);
        txtError = (TextView) homeView.findViewById(R.id.error_txt_cause);
        adapter = new PaginationAdapter(getContext());
        adapter.setCallback(this);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request so further scroll events don't start a
                // second load. currentPage is raised before loadNextPage because the request reads
                // it.
                isLoading = true;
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
        movieService = new RetrofitManager(getContext()).getRetrofit().create(MovieService.class);
        cachedmovieservice = new RetrofitManager(getContext()).getCachedRetrofit().create(MovieService.class);
        // Both services must exist before this call, since loadFirstPage picks one of them
        // straight away.
        loadFirstPage();

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPage();
            }
        });
        return homeView;
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        hideErrorView();
        // Reset here so that pressing retry after a first load with no data lets scrolling fetch
        // more pages.
        isLastPage = false;
        callUserStatusApi().enqueue(new Callback<AllUserStatuses>() {
            @Override
            public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                hideErrorView();
                // A null body counts as no data: the error view is shown and paging stops.
                if (response.body() == null) {
                    showErrorView();
                    isLastPage = true;
                } else {
                    // The progress bar is hidden here only on success; the error paths hide it
                    // through showErrorView.
                    progressBar.setVisibility(View.GONE);
                    addPage(response.body());
                }
            }

            @Override
            public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                t.printStackTrace();
                showErrorView();
            }
        });
    }

    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);
        callUserStatusApi().enqueue(new Callback<AllUserStatuses>() {
            @Override
            public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                if (response.body() == null) {
                    adapter.showRetry(true, fetchErrorMessage());
                    return;
                }
                // The footer is removed before the new items go in, and addPage adds it back after
                // them if more pages remain.
                adapter.removeLoadingFooter();
                // isLoading is cleared only after a successful page; after a failure it stays set
                // until a retry succeeds.
                isLoading = false;
                addPage(response.body());
            }

            @Override
            public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                t.printStackTrace();
                // The items already shown stay; the footer turns into a retry row.
                adapter.showRetry(true, fetchErrorMessage());
            }
        });
    }

    /**
     * The footer's retry asks for the page that failed, as currentPage still names it.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    /**
     * Appends the page and adds a loading footer while currentPage has not passed the page count
     * the server reports.
     */
    private void addPage(AllUserStatuses page) {
        adapter.addAll(page.getResults());
        TOTAL_PAGES = page.getTotal_pages();
        // For example, with total_pages 3, pages 1, 2 and 3 each add a footer, and the reply for
        // page 4 is the first to set isLastPage.
        if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    private Call<AllUserStatuses> callUserStatusApi() {
        // The network is checked on every request, so one page may come from the live service and
        // the next from the cached one, depending on the connection at that moment.
        return (isNetworkConnected() ? movieService : cachedmovieservice).getUserStatus(currentPage);
    }

    private void showErrorView() {
        // Acts only while the layout is hidden, so repeated failures don't rewrite the text or
        // touch the progress bar again.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txtError.setText(fetchErrorMessage());
        }
    }

    private void hideErrorView() {
        // Brings the progress bar back only when leaving the error view, which is what happens on
        // retry.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only that an active network exists, not that it is connected; when it returns
        // false, requests go to the cached service.
        return cm.getActiveNetworkInfo() != null;
    }

    private String fetchErrorMessage() {
        return "Sorry! Couldn't fetch Posts. Might be internet is not available. or  Server Not Responding!! Please try after some time.";
    }
}
