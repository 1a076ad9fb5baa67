/*
 * Shows the image statuses of one category, chosen by the int argument "cat", in a two-column
 * grid. When cat equals AllCategory.FAV_CAT the favourites query runs instead of the per-category
 * one, and the result feeds an AllAdapterStatusImage. A static rui flag checked in onResume
 * triggers one detach and attach, which rebuilds the view and repeats the query.
 */
package com.fenvetra.hindidpstatus.Fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetra.hindidpstatus.AllCategory;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.adapter.AllAdapterStatusImage;
import com.fenvetra.hindidpstatus.pojo.StatusRead;

import java.sql.SQLException;
import java.util.List;

public class CatImages extends Fragment {


    private static final String TAG = "Trending";
    /**
     * Set from the arguments on each onCreateView, so it always matches the current Bundle.
     */
    int cat;
    String catname;
    View trendingView;
    static boolean rui = false;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    List<StatusRead> statusReads;
    DataBaseHelper dataBaseHelper;
    AllAdapterStatusImage adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {


        trendingView = inflater.inflate(R.layout.fragment_trending, container, false);
        // getArguments must be non-null. A Bundle lacking "cat" yields 0, and that 0 is then
        // compared with FAV_CAT like any other value.
        cat = getArguments().getInt("cat");
        rv = (RecyclerView) trendingView.findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) trendingView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) trendingView.findViewById(R.id.error_layout);
        btnRetry = (Button) trendingView.findViewById(R.id.error_btn_retry);
        txtError = (TextView) trendingView.findViewById(R.id.error_txt_cause);
        dataBaseHelper = new DataBaseHelper(getActivity());
        // A thrown SQLException leaves statusReads as it was, null on the first creation, and the
        // adapter receives it as is.
        try {
            if (cat == AllCategory.FAV_CAT) {
                statusReads = dataBaseHelper.getStatusImageListFav();
            } else {
                statusReads = dataBaseHelper.getStatusImageList(cat);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Passes false where AllImages passes true; only the adapter gives that flag its meaning.
        adapter = new AllAdapterStatusImage(getContext(), statusReads, false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        return trendingView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rui) {
            // Reset before the transaction because the reattach brings the fragment through
            // onResume again.
            rui = false;

            getFragmentManager().beginTransaction().detach(this).attach(this).commit();

        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getActiveNetworkInfo() != null);
    }
}
