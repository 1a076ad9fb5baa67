/*
 * Shows a profile header filled from locally stored preferences above a paged list of statuses,
 * which are fetched for the uid passed in the fragment arguments. onCreateView wires the views,
 * buttons, adapter and a scroll listener, builds a live and a cached Retrofit service, then calls
 * loadFirstPage. Later pages come through loadNextPage when the scroll listener asks for more, or
 * through retryPageLoad from the adapter. The paging state in currentPage, TOTAL_PAGES, isLoading
 * and isLastPage is shared by the listener and the Retrofit callbacks. Each request picks the live
 * or cached service through isNetworkConnected.
 */
package com.fenvetra.hindidpstatus.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenvetra.hindidpstatus.LoginActivity;
import com.fenvetra.hindidpstatus.ProfileUpdate;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.adapter.PaginationProfileAdapter;
import com.fenvetra.hindidpstatus.api.MovieService;
import com.fenvetra.hindidpstatus.api.RetrofitManager;
import com.fenvetra.hindidpstatus.models.AllUserStatuses;
import com.fenvetra.hindidpstatus.models.UserStatus;
import com.fenvetra.hindidpstatus.ui.GlideImageLoader;
import com.fenvetra.hindidpstatus.utils.PaginationAdapterCallback;
import com.fenvetra.hindidpstatus.utils.PaginationScrollListener;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFeed extends Fragment implements PaginationAdapterCallback {

    private static final String TAG = "Home";

    /**
     * Never assigned in this class, so the header shows 0 until a live first page writes the real
     * count into totalpost.
     */
    int total_posts;
    private TextView userName, userStatus, totalpost;
    String s_user_name, s_user_image, s_user_mobile, s_user_status, s_user_uid, uid;
    private ImageView profileViewImage;
    SharedPreferences sp;
    FirebaseUser user;
    private FirebaseAuth mAuth;
    private Button signOut, editprofile;

    Button btnRetry;
    PaginationProfileAdapter adapter;
    private MovieService cachedmovieservice;

    LinearLayoutManager linearLayoutManager;

    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    TextView txtError;
    private RelativeLayout mainview;
    private LinearLayout mSignInButtonGoogle;

    /**
     * Pages are numbered from 1, and the first request asks for currentPage at this value.
     */
    private int PAGE_START_PROFILE = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Placeholder count reported to the scroll listener until a response replaces it with the
     * server's page count, or with 0 when the user has no posts.
     */
    private int TOTAL_PAGES = 100;
    /**
     * Only the scroll listener advances this. Retries and failures leave it alone, so a retry asks
     * for the same page again.
     */
    private int currentPage = PAGE_START_PROFILE;

    private RetrofitManager retrofitManager;
    private MovieService movieService;

    View profileView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The header texts and image come from the "newuser" preferences, while the list is
        // requested for the uid in the arguments, so the two can describe different users.
        profileView = inflater.inflate(R.layout.fragment_profile_home, container, false);
        final Bundle bundle = getArguments();
        sp = getContext().getSharedPreferences("newuser", Context.MODE_PRIVATE);
        s_user_name = sp.getString("name", "");
        s_user_image = sp.getString("photo", "");
        s_user_mobile = sp.getString("mobile", "");
        s_user_status = sp.getString("status", "");
        s_user_uid = sp.getString("uid", "");
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // The fragment must be created with arguments holding "uid". With no arguments bundle,
        // this call fails with a NullPointerException.
        uid = bundle.getString("uid");

        mainview = (RelativeLayout) profileView.findViewById(R.id.mainview);
        rv = (RecyclerView) profileView.findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) profileView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) profileView.findViewById(R.id.error_layout);
        btnRetry = (Button) profileView.findViewById(R.id.error_btn_retry);
        txtError = (TextView) profileView.findViewById(R.id.error_txt_cause);

        userName = (TextView) profileView.findViewById(R.id.user_name);
        userStatus = (TextView) profileView.findViewById(R.id.user_status);
        totalpost = (TextView) profileView.findViewById(R.id.total_post);
        profileViewImage = (ImageView) profileView.findViewById(R.id.user_image);
        editprofile = (Button) profileView.findViewById(R.id.editprofile);
        signOut = (Button) profileView.findViewById(R.id.logout);

        userName.setText(s_user_name);
        userStatus.setText(s_user_status);
        totalpost.setText("" + total_posts);

        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out of Firebase, opens the login screen, then finishes the host, which
                // must be an Activity for the cast to work.
                mAuth.signOut();
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
                ((Activity) getContext()).finish();
            }
        });

        editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ProfileUpdate.class);
                getContext().startActivity(intent);
            }
        });

        final RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(Priority.HIGH);

        // A missing or failing photo URL falls back to the placeholder drawable set in options.
        new GlideImageLoader(profileViewImage).loadSimpleProgress(s_user_image, options);

        adapter = new PaginationProfileAdapter(getContext());
        // The adapter calls back into retryPageLoad when its footer retry is tapped.
        adapter.setCallback(this);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page number is bumped, so the listener asks for no
                // second page while this one is in flight. A success callback clears it.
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

        // Two services over the same API: the live one is used when a network is active, the
        // cached one otherwise.
        movieService = new RetrofitManager(getContext()).getRetrofit().create(MovieService.class);
        cachedmovieservice = new RetrofitManager(getContext()).getCachedRetrofit().create(MovieService.class);

        // Runs only after both services exist, because it creates its call from one of them at
        // once.
        loadFirstPage();

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });

        return profileView;
    }


    private void loadFirstPage() {
        // Clears any earlier error and allows paging again. It keeps currentPage, so a retry after
        // a failed first load asks for the same page.
        Log.e(TAG, "loadFirstPage: ");

        hideErrorView();
        isLastPage = false;

        if (isNetworkConnected()) {
            callTopRatedMoviesApi().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // Got data. Send it to adapter
                    hideErrorView();

                    // A -1 count means the reply had no body, which is distinct from a user with
                    // zero posts. That case shows the error view and sets isLastPage, so scrolling
                    // asks for no other page until a retry.
                    if (fetchTotalPosts(response)==-1)
                    {
                        displayErrorView();
                        isLastPage = true;
                    }

                    else {
                        List<UserStatus> results = fetchResults(response);
                        Log.e("Size", "" + results.size());
                        progressBar.setVisibility(View.GONE);
                        totalpost.setText("" + fetchTotalPosts(response));
                        if (fetchTotalPosts(response) > 0) {
                            adapter.addAll(results);

                            TOTAL_PAGES = fetchTotalPages(response);

                            // The footer stays while currentPage is at most the reported count.
                            // For example, with total_pages 3, page 1 gets a footer and scrolling
                            // goes on until a response for page 4 reports 3 and sets isLastPage.
                            if (currentPage <= TOTAL_PAGES)
                                adapter.addLoadingFooter();
                            else isLastPage = true;
                        } else {
                            // With no posts the count is set to 0, so currentPage 1 exceeds it, no
                            // footer is added and paging stops.
                            TOTAL_PAGES = 0;

                            if (currentPage <= TOTAL_PAGES)
                                adapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    }

                }


                @Override
                public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                    t.printStackTrace();
                    // Shows the fixed message with a retry button that reruns loadFirstPage.
                    showErrorView(t);
                }
            });
        } else {

            // The offline path has no check for a missing body and does not update the post count.
            // A missing body gives -1 posts, so it falls into the zero-posts branch and stops
            // paging with an empty list.
            callTopRatedMoviesApiCached().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // Got data. Send it to adapter
                    hideErrorView();
                    List<UserStatus> results = fetchResults(response);

                    {
                        progressBar.setVisibility(View.GONE);
                        if (fetchTotalPosts(response) > 0) {
                            adapter.addAll(results);

                            TOTAL_PAGES = fetchTotalPages(response);

                            if (currentPage <= TOTAL_PAGES)
                                adapter.addLoadingFooter();
                            else isLastPage = true;
                        } else {
                            TOTAL_PAGES = 0;

                            if (currentPage <= TOTAL_PAGES)
                                adapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    }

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
     * A missing body becomes an empty list, so adapter.addAll always gets a non-null list.
     */
    private List<UserStatus> fetchResults(Response<AllUserStatuses> response) {
        AllUserStatuses topRatedMovies = response.body();
        if (topRatedMovies != null) {
            return topRatedMovies.getResults();
        } else
            return new ArrayList<>();
    }

    /**
     * A missing body counts as 0 pages, which makes currentPage larger than TOTAL_PAGES and ends
     * paging.
     */
    private int fetchTotalPages(Response<AllUserStatuses> response) {
        AllUserStatuses topRatedMovies = response.body();
        if (topRatedMovies == null) {
            return 0;
        }
        return topRatedMovies.getTotal_pages();
    }

    /**
     * Returns -1, not 0, for a missing body, so callers can tell an empty reply from a user with
     * no posts.
     */
    private int fetchTotalPosts(Response<AllUserStatuses> response) {

        AllUserStatuses topRatedMovies = response.body();
        if (topRatedMovies == null) {
            return -1;
        } else
            return topRatedMovies.getTotal_posts();
    }

    private void loadNextPage() {

        Log.d(TAG, "loadNextPage: " + currentPage);

        if (isNetworkConnected()) {

            callTopRatedMoviesApi().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // Exceptions from removing the footer are only logged, so the page's results
                    // are still added.
                    try {
                        adapter.removeLoadingFooter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared only on success. After a failure, isLoading stays true, so scrolling
                    // requests nothing until the retry path succeeds.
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
                    // Swaps the footer into a retry state. Tapping it reaches retryPageLoad and
                    // asks for the same currentPage.
                    adapter.showRetry(true, fetchErrorMessage(t));
                }
            });
        } else {

            callTopRatedMoviesApiCached().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // Unlike the live path, this removal is not wrapped, so an exception here
                    // stops the rest of this callback.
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

    /**
     * Performs a Retrofit call for the statuses of the profile's user.
     * Same call for pagination, as {@link #currentPage} is incremented
     * when {@link PaginationScrollListener} asks for more items.
     */
    private Call<AllUserStatuses> callTopRatedMoviesApi() {
        return movieService.getUserProfileStatus(currentPage, uid);
    }

    private Call<AllUserStatuses> callTopRatedMoviesApiCached() {
        return cachedmovieservice.getUserProfileStatus(currentPage, uid);
    }


    /**
     * Called by the adapter. It reloads the current page without changing currentPage.
     */
    public void retryPageLoad() {
        loadNextPage();
    }


    private void showErrorView(Throwable throwable) {

        // Acts only when the error layout is hidden, so repeated failures do not reset the message
        // or the progress bar.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(throwable));
        }

    }

    private void hideErrorView() {
        // Hiding the error brings the progress bar back, and the success handlers hide it again
        // once results arrive.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void displayErrorView() {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // Same view as showErrorView, used when the reply had no body and there is no
            // Throwable to pass.
            txtError.setText(fetchErrorMessage(new Throwable()));
        }

    }

    private boolean isNetworkConnected() {
        // Any active network info counts as connected. Its connected state is not checked, so a
        // reply can still fail and reach onFailure.
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The Throwable is ignored, so every error shows this same text.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = "Sorry! Couldn't fetch Posts. Might be internet is not available. or  Server Not Responding!! Please try after some time.";
        return errorMsg;
    }
}
