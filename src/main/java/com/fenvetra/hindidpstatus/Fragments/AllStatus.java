/*
 * Shows every text status from the local database as a vertical list. onCreateView loads
 * getStatusList through a DataBaseHelper on the host activity and binds it with an
 * AllAdapterStatusText. refreshMe and onResume both rebuild the view by detaching and reattaching
 * the fragment, which runs that load again.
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

import com.fenvetra.hindidpstatus.DataBaseHelper;
import com.fenvetra.hindidpstatus.R;
import com.fenvetra.hindidpstatus.adapter.AllAdapterStatusText;
import com.fenvetra.hindidpstatus.pojo.StatusRead;

import java.util.List;

public class AllStatus extends Fragment {

    private static final String TAG = "Trending";
    View trendingView;
    /**
     * Static, so it is shared by every AllStatus instance and is separate from the flags of the
     * other fragment classes; onResume acts on it once per true value.
     */
    static boolean rui = false;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    List<StatusRead> statusReads;
    DataBaseHelper dataBaseHelper;
    AllAdapterStatusText adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void retryPageLoad() {
    }

    /**
     * Unlike onResume, this refreshes unconditionally. getFragmentManager must be non-null, so the
     * fragment has to be added when this is called.
     */
    public void refreshMe() {

        getFragmentManager().beginTransaction().detach(this).attach(this).commit();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        trendingView = inflater.inflate(R.layout.fragment_trending, container, false);
        rv = (RecyclerView) trendingView.findViewById(R.id.main_recycler);
        dataBaseHelper = new DataBaseHelper(getActivity());
        statusReads = dataBaseHelper.getStatusList();

        adapter = new AllAdapterStatusText(getContext(), statusReads, true);
        // Vertical and not reversed, so item 0 sits at the top.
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
            // Cleared first so the resume that follows the reattach does not refresh again.
            rui = false;
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }

    }

    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getActiveNetworkInfo() != null);
    }
}
