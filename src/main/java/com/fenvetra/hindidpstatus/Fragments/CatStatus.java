/*
 * Lists the text statuses of one category, picked by the int argument "cat", or the favourites
 * when cat equals AllCategory.FAV_CAT. They appear in a vertical RecyclerView through an
 * AllAdapterStatusText. The query runs in onCreateView, so the onResume refresh driven by the
 * static rui flag detaches and reattaches the fragment and reads the database again.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetra.hindidpstatus.AllCategory;
import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.adapter.AllAdapterStatusText;
import com.fenvetra.hindidpstatus.pojo.StatusRead;

import java.sql.SQLException;
import java.util.List;

public class CatStatus extends Fragment {

    private static final String TAG = "Trending";
    View trendingView;
    static boolean rui = false;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    List<StatusRead> statusReads;
    DataBaseHelper dataBaseHelper;
    AllAdapterStatusText adapter;
    /**
     * Read anew from the arguments on each view creation.
     */
    int cat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void retryPageLoad() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        trendingView = inflater.inflate(R.layout.fragment_trending, container, false);
        rv = (RecyclerView) trendingView.findViewById(R.id.main_recycler);
        // Requires arguments; a missing "cat" key gives 0.
        cat = getArguments().getInt("cat");
        dataBaseHelper = new DataBaseHelper(getActivity());
        // If the query throws, the trace is printed and the adapter gets statusReads unchanged,
        // null when no list was loaded before.
        try {
            if (cat == AllCategory.FAV_CAT) {
                statusReads = dataBaseHelper.getStatusListFav();
            } else {
                statusReads = dataBaseHelper.getStatusList(cat);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // false here, true in AllStatus.
        adapter = new AllAdapterStatusText(getContext(), statusReads, false);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        return trendingView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rui) {
            // Cleared first: the reattach runs onResume again, and a flag still set would repeat
            // the refresh without end.
            rui = false;
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * Checks only that an active network exists, not that it is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getActiveNetworkInfo() != null);
    }
}
