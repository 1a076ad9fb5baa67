/*
 * Loads one category's community posts page by page into a RecyclerView. The scroll listener reads
 * currentPage, isLoading, isLastPage and TOTAL_PAGES, and the Retrofit callbacks change them.
 * loadFirstPage also gives the adapter the server's total post count before the first items. Each
 * request carries currentPage and the "cat" extra, and goes to the live or the cached service
 * depending on the network state at that moment.
 */
package com.fenvetra.hindidpstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetra.hindidpstatus.adapter.PaginationCatAdapter;
import com.fenvetra.hindidpstatus.api.MovieService;
import com.fenvetra.hindidpstatus.api.RetrofitManager;
import com.fenvetra.hindidpstatus.models.AllUserStatuses;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.PaginationScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The community posts of one category (extras "cat", "catname"), paged from usercatstatus.php
 * the way ProfileActivity pages one user's posts.
 */
public class UserCatActivity extends AppCompatActivity implements PaginationAdapterCallback {
    private static final String TAG = "UserCat";
    private static final int PAGE_START = 1;

    PaginationCatAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    /**
     * Taken from the "cat" extra, 0 when the extra is missing, and sent with every page request.
     */
    int cat;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Only a starting value, replaced by the server's count from each page in addPage.
     */
    private int TOTAL_PAGES = 10;
    private int currentPage = PAGE_START;
    private MovieService movieService;
    private MovieService cachedmovieservice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cat);
        cat = getIntent().getIntExtra("cat", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("catname"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rv = (RecyclerView) findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        btnRetry = (Button) findViewById(R.id.error_btn_retry);
        txtError = (TextView) findViewById(R.id.error_txt_cause);
        adapter = new PaginationCatAdapter(this);
        adapter.setCallback(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so the listener won't start another load while this one
                // runs. currentPage is raised first because callUserCatStatusApi reads it.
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

        // Both services are built before loadFirstPage because it chooses between them straight
        // away.
        movieService = new RetrofitManager(this).getRetrofit().create(MovieService.class);
        cachedmovieservice = new RetrofitManager(this).getCachedRetrofit().create(MovieService.class);
        loadFirstPage();

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPage();
            }
        });
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        hideErrorView();
        // A failed first load set isLastPage; a retry pages again.
        isLastPage = false;
        callUserCatStatusApi().enqueue(new Callback<AllUserStatuses>() {
            @Override
            public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                hideErrorView();
                if (response.body() == null) {
                    showErrorView();
                    isLastPage = true;
                } else {
                    progressBar.setVisibility(View.GONE);
                    // Only the first page passes the total post count to the adapter; later pages
                    // don't update it.
                    adapter.setTotal_posts(response.body().getTotal_posts());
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
        callUserCatStatusApi().enqueue(new Callback<AllUserStatuses>() {
            @Override
            public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                // A reply without a body is treated as a failure: the items already shown stay,
                // the footer turns into a retry row, and isLoading stays set.
                if (response.body() == null) {
                    adapter.showRetry(true, fetchErrorMessage());
                    return;
                }
                // The footer is removed before the new items go in, and addPage puts it back after
                // them while pages remain.
                adapter.removeLoadingFooter();
                isLoading = false;
                addPage(response.body());
            }

            @Override
            public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                t.printStackTrace();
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
     * Appends one page and decides whether more follow. For example, with total_pages 2, pages 1
     * and 2 each add a footer, and the reply for page 3 sets isLastPage instead.
     */
    private void addPage(AllUserStatuses page) {
        adapter.addAll(page.getResults());
        TOTAL_PAGES = page.getTotal_pages();
        if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    private Call<AllUserStatuses> callUserCatStatusApi() {
        // Reads currentPage at call time, so loadNextPage and retryPageLoad both request the page
        // that currentPage names.
        return (isNetworkConnected() ? movieService : cachedmovieservice).getUserCatStatus(currentPage, cat);
    }

    private void showErrorView() {
        // Shows the layout only on the first failure; later calls leave it as it is.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txtError.setText(fetchErrorMessage());
        }
    }

    private void hideErrorView() {
        // Brings the progress bar back only when the error view was showing, as when the retry
        // button is pressed.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever an active network exists, connected or not; otherwise requests use the
        // cached service.
        return cm.getActiveNetworkInfo() != null;
    }

    private String fetchErrorMessage() {
        // The same text appears in the full-screen error view and in the footer's retry row.
        return "Sorry! Couldn't fetch Posts. Might be internet is not available. or  Server Not Responding!! Please try after some time.";
    }
}
