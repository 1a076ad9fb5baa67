/*
 * Shows every image status from the local database in a two-column grid. onCreateView finds the
 * views and opens a DataBaseHelper on the host activity. It loads the list with getStatusImageList
 * and binds it through an AllAdapterStatusImage on the RecyclerView. The static rui flag lets
 * onResume rebuild the view once, which runs that load again.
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

import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.adapter.AllAdapterStatusImage;
import com.fenvetra.hindidpstatus.pojo.StatusRead;

import java.sql.SQLException;
import java.util.List;

public class AllImages extends Fragment {

    private static final String TAG = "Trending";
    View trendingView;
    /**
     * Static, so one flag covers every instance of this class; onResume reads it and clears it.
     */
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        trendingView = inflater.inflate(R.layout.fragment_trending, container, false);

        rv = (RecyclerView) trendingView.findViewById(R.id.main_recycler);
        progressBar = (ProgressBar) trendingView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) trendingView.findViewById(R.id.error_layout);
        btnRetry = (Button) trendingView.findViewById(R.id.error_btn_retry);
        txtError = (TextView) trendingView.findViewById(R.id.error_txt_cause);
        dataBaseHelper = new DataBaseHelper(getActivity());
        // On SQLException the trace is printed and statusReads keeps its earlier value, which is
        // null on the first creation, and that value still goes to the adapter below.
        try {
            statusReads = dataBaseHelper.getStatusImageList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter = new AllAdapterStatusImage(getContext(), statusReads, true);
        // Two columns, filled left then right, row by row.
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
            // Cleared before the transaction because detach and attach take the fragment down and
            // back up through onResume, and a still-true flag would start the refresh again.
            // Detaching destroys the view and attaching calls onCreateView again, so the list is
            // read fresh.
            rui = false;

            getFragmentManager().beginTransaction().detach(this).attach(this).commit();

        }
    }

    /**
     * True whenever the system reports an active network; whether that network is connected is not
     * checked.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getActiveNetworkInfo() != null);
    }
}
