/*
 * Shows one user's profile page: a header filled from the fragment's arguments and a paged list of
 * that user's posts fetched from a server. onCreateView reads the arguments, wires the views,
 * attaches a scroll listener to the RecyclerView, builds two service instances (one from
 * getRetrofit, one from getCachedRetrofit) and calls loadFirstPage. Later pages come from
 * loadNextPage, started by the scroll listener or by retryPageLoad. currentPage, isLoading,
 * isLastPage and TOTAL_PAGES are shared between the listener and the network callbacks: the
 * listener advances currentPage before loading, and each response decides whether a loading footer
 * is added or paging stops.
 */
package com.fenvetra.hindidpstatus.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

/**
 * Passed to the adapter through setCallback in onCreateView, so the adapter can reach
 * retryPageLoad, which asks again for the page in currentPage.
 */
public class UserUidFeed extends Fragment implements PaginationAdapterCallback {
    private static final String TAG = "Home";

    PaginationProfileAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    /**
     * Id of the profile's owner, taken from the arguments. It decides whether edit and logout are
     * shown and is sent with every page request.
     */
    String uid;


    /**
     * Paging state. currentPage starts at 1 and only grows. TOTAL_PAGES starts at 10, but each
     * successful response replaces it with the server's page count.
     */
    private int PAGE_START_PROFILE = 1;
    /**
     * Set by the scroll listener before a next-page request. Only a next-page response with a body
     * clears it, so after a failure it stays true until a retry succeeds.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 10;
    private int currentPage = PAGE_START_PROFILE;

    private MovieService movieService;

    /**
     * Built from getCachedRetrofit and used in place of movieService whenever isNetworkConnected
     * returns false.
     */
    private MovieService cachedmovieservice;

    private RetrofitManager retrofitManager;

    View profileView;

    private  Button logout;
    private Button editprofile;
   String s_user_name,s_user_image,s_user_status,s_user_uid,s_user_mobile;
    private FirebaseAuth mAuth;
    FirebaseUser user;

   private ImageView profileViewImage;
    private TextView userName;
    private TextView userStatus,totalpost;
    private LinearLayout mSignInButtonGoogle;

    private RelativeLayout mainview;

    /**
     * Never assigned here, so the header shows 0 until the first response writes the server's
     * count into totalpost.
     */
    int total_posts;

    SharedPreferences sp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        profileView =  inflater.inflate(R.layout.fragment_user_home, container, false);
         // The arguments must carry the keys username, uimage, ustatus and uid, which fill the
         // header and the uid field.
         Bundle bundle=this.getArguments();

         s_user_name=bundle.getString("username");
         s_user_image=bundle.getString("uimage");
         s_user_status=bundle.getString("ustatus");
         uid=bundle.getString("uid");

        mAuth= FirebaseAuth.getInstance();
        user=mAuth.getCurrentUser();



        mainview= (RelativeLayout) profileView.findViewById(R.id.mainview);

        rv =  (RecyclerView) profileView.findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) profileView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) profileView.findViewById(R.id.error_layout);
        btnRetry = (Button) profileView.findViewById(R.id.error_btn_retry);
        txtError = (TextView) profileView.findViewById(R.id.error_txt_cause);

        userName =  (TextView) profileView.findViewById(R.id.user_name);
        userStatus =  (TextView) profileView.findViewById(R.id.user_status);
        totalpost= (TextView) profileView.findViewById(R.id.total_post);
        profileViewImage= (ImageView) profileView.findViewById(R.id.user_image);
        editprofile= (Button) profileView.findViewById(R.id.editprofile);
        logout= (Button) profileView.findViewById(R.id.logout);
        // Edit and logout show only on the signed-in user's own page.
        if (user == null || !user.getUid().equals(uid)) {
            editprofile.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        }

        userName.setText(s_user_name);
        userStatus.setText(s_user_status);
        totalpost.setText(total_posts+"");


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out, opens LoginActivity and finishes the host activity, which removes it
                // from the back stack so Back does not return to this profile.
                mAuth.signOut();
                Intent intent=new Intent(getContext(),LoginActivity.class);
                getContext().startActivity(intent);
                ((Activity)getContext()).finish();
            }
        });

        editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens ProfileUpdate on top of this screen. This fragment's activity is not
                // finished, so Back returns here.
                Intent intent=new Intent(getContext(),ProfileUpdate.class);
                getContext().startActivity(intent);

            }
        });

        // The placeholder drawable is shown both while the image loads and if loading fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(Priority.HIGH);


        GlideImageLoader imageLoader=new GlideImageLoader(profileViewImage);
        imageLoader.loadSimpleProgress(s_user_image,requestOptions);




        adapter = new PaginationProfileAdapter(getContext());
        adapter.setCallback(this);
        linearLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        // The overrides give the listener read access to this fragment's isLoading and isLastPage
        // flags and to TOTAL_PAGES, which the responses keep updated.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // The page number goes up before the request because callTopRatedMoviesApi reads
                // currentPage when it builds the call. After page 1, one trigger sets currentPage
                // to 2 and requests page 2.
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


        // Each service gets its own RetrofitManager. The cached one is used only on the offline
        // branches of loadFirstPage and loadNextPage.
        movieService = new RetrofitManager(getContext()).getRetrofit().create(MovieService.class);

        cachedmovieservice= new RetrofitManager(getContext()).getCachedRetrofit().create(MovieService.class);

        // Starts the first request as soon as the view is built, so the list and the post count
        // fill in without any user action.
        loadFirstPage();



        // Retry clears isLastPage and the error view through loadFirstPage and asks again for the
        // page that currentPage holds.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });



        return profileView;


    }



    /**
     * Does not reset currentPage, so it requests whatever page currentPage holds, which is 1 on
     * first use. It also clears isLastPage so paging can start again after an earlier stop.
     */
    private void loadFirstPage() {
        Log.e(TAG, "loadFirstPage: ");

        hideErrorView();
        isLastPage = false;

        // With an active network the live service is used; otherwise the cached service answers
        // the same request.
        if(isNetworkConnected()) {

            callTopRatedMoviesApi().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {


                    hideErrorView();

                    // fetchTotalPosts returns -1 only when body() is null. Setting isLastPage then
                    // stops scrolling from asking for more pages while the error view is shown.
                    if(fetchTotalPosts(response)==-1)
                    {
                        displayErrorView();
                        isLastPage=true;
                    }else {
                        List<UserStatus> results = fetchResults(response);
                        Log.e("Size", results.size() + "");
                        progressBar.setVisibility(View.GONE);
                        // Shows the server's total post count, which replaces the 0 set in
                        // onCreateView.
                        totalpost.setText(fetchTotalPosts(response) + "");
                        if (fetchTotalPosts(response) > 0) {
                            adapter.addAll(results);
                            // Example: total_pages 3 with currentPage 1 gives 1 <= 3, so a loading
                            // footer is added and scrolling can ask for page 2.
                            TOTAL_PAGES = fetchTotalPages(response);
                            if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                            else isLastPage = true;
                        } else {
                            // For zero posts TOTAL_PAGES becomes 0. Since currentPage is at least
                            // 1, the comparison fails, isLastPage is set and no footer is added.
                            TOTAL_PAGES = 0;
                            if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    }

                }

                @Override
                public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                    t.printStackTrace();


                    // A transport failure replaces the list area with the error layout and the
                    // fixed message. Tapping Retry calls loadFirstPage again.
                    showErrorView(t);

                }
            });
        }
        else
        {


            callTopRatedMoviesApiCached().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {

                    hideErrorView();

                    // Offline path. fetchResults gives an empty list for a null body, so the
                    // results line is reached without a check.
                    List<UserStatus> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);

                    // A null body() gives -1 here, which falls to the else branch. The list stays
                    // empty with no error view, and totalpost is not updated on this path.
                    if (fetchTotalPosts(response) > 0) {
                        adapter.addAll(results);
                        TOTAL_PAGES = fetchTotalPages(response);
                        if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                        else isLastPage = true;
                    } else {
                        TOTAL_PAGES = 0;
                        if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                        else isLastPage = true;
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
     * Returns an empty list when body() is null, so callers can pass the result to addAll without
     * checking it.
     */
    private List<UserStatus> fetchResults(Response<AllUserStatuses> response) {
        AllUserStatuses topRatedMovies = response.body();

        if(topRatedMovies!=null)
        {

            List<UserStatus> results=topRatedMovies.getResults();

            return results;

        }
        else {
            List<UserStatus> returnval=new ArrayList<>();
            return returnval;
        }


    }


    /**
     * Reads total_pages from the body without a null check. Every caller reaches it only after
     * fetchTotalPosts returned more than 0 or body() was found non-null.
     */
    private int fetchTotalPages(Response<AllUserStatuses> response) {
        AllUserStatuses topRatedMovies = response.body();
        return topRatedMovies.getTotal_pages();
    }

    /**
     * Returns -1 when body() is null. loadFirstPage treats -1 as an error on the network path and
     * handles it like zero posts on the cached path.
     */
    private int fetchTotalPosts(Response<AllUserStatuses> response) {
        AllUserStatuses alluserStatuses = response.body();
        if(alluserStatuses==null)
        {
            return -1;
        }
        return alluserStatuses.getTotal_posts();
    }

    /**
     * Fetches the page now in currentPage and adds it to the adapter. It removes the loading
     * footer first and adds a new footer if more pages remain.
     */
    private void loadNextPage() {

        Log.d(TAG, "loadNextPage: " + currentPage);

        if(isNetworkConnected()) {


            callTopRatedMoviesApi().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    // A reply without a body (an error status) turns the footer into a retry row,
                    // as a failure does.
                    if (response.body() == null) {
                        adapter.showRetry(true, fetchErrorMessage(new Throwable()));
                        return;
                    }

                    // If removing the footer throws, the exception goes to printStackTrace and the results
                    // are still added.
                    try {
                        adapter.removeLoadingFooter();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Cleared only here, after a body arrived, so the listener is not told loading
                    // has finished while a retry row is on screen.
                    isLoading = false;

                    List<UserStatus> results = fetchResults(response);
                    adapter.addAll(results);

                    TOTAL_PAGES = fetchTotalPages(response);


                    // Example: TOTAL_PAGES 3 and currentPage 2 give 2 <= 3, so a footer is added.
                    // When a response arrives with currentPage 4, isLastPage is set and paging
                    // stops.
                    if (currentPage <= TOTAL_PAGES) {
                        adapter.addLoadingFooter();
                    } else {

                        isLastPage = true;
                    }

                }

                @Override
                public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                    t.printStackTrace();
                    // A failed next page keeps the items already shown and asks the adapter to
                    // show a retry row with the fixed message. isLoading stays true.
                    adapter.showRetry(true,fetchErrorMessage(t));




                }
            });

        }
        else {

            // Offline twin of the network branch above, with the same null-body check and footer
            // handling, but served by the cached service.
            callTopRatedMoviesApiCached().enqueue(new Callback<AllUserStatuses>() {
                @Override
                public void onResponse(Call<AllUserStatuses> call, Response<AllUserStatuses> response) {
                    if (response.body() == null) {
                        adapter.showRetry(true, fetchErrorMessage(new Throwable()));
                        return;
                    }
                    adapter.removeLoadingFooter();
                    isLoading = false;

                    List<UserStatus> results = fetchResults(response);
                    adapter.addAll(results);

                    TOTAL_PAGES = fetchTotalPages(response);


                    if (currentPage <= TOTAL_PAGES) {
                        adapter.addLoadingFooter();
                    } else {

                        isLastPage = true;
                    }

                }

                @Override
                public void onFailure(Call<AllUserStatuses> call, Throwable t) {
                    t.printStackTrace();
                    adapter.showRetry(true,fetchErrorMessage(t));

                }
            });
        }


    }
    /**
     * Builds a new Call on each request because a Retrofit Call can be enqueued only once. The
     * page number and uid are read at that moment.
     */
    private Call<AllUserStatuses> callTopRatedMoviesApi() {

        return  movieService.getUserProfileStatus(currentPage,uid);
    }

    private Call<AllUserStatuses> callTopRatedMoviesApiCached() {

        return  cachedmovieservice.getUserProfileStatus(currentPage,uid);
    }

    /**
     * Does not change currentPage, because the listener already advanced it before the request
     * that failed, so the same page is asked for again.
     */
    public  void retryPageLoad() {
        loadNextPage();
    }


    /**
     * @param throwable to identify the type of error
     */
    private void showErrorView(Throwable throwable) {

        // Acts only while the layout is hidden, so repeated failures do not rewrite the text. It
        // also hides the progress bar so both are not shown together.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(throwable));
        }
    }

    private void hideErrorView() {
        // Brings the progress bar back only when the error layout was showing, so it shows while
        // Retry reloads. Otherwise the progress bar is left as it is.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Does the same as showErrorView, for the case where a response arrived but body() was null.
     */
    private void displayErrorView() {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(new Throwable()));
        }
    }
    private boolean isNetworkConnected() {
        // Any non-null active network counts as connected. The network's actual connection state
        // is not checked.
        ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();



        return  activeNetworkInfo != null;

    }



    /**
     * Returns the same text for every throwable, which is why the null-body paths can pass a new
     * empty Throwable.
     */
    private String fetchErrorMessage(Throwable throwable) {
        return "Sorry! Couldn't fetch Posts. Might be internet is not available. or  Server Not Responding!! Please try after some time.";
    }

}
