/*
 * Scroll listener that asks a subclass for more items when the list is scrolled to its end. On
 * each scroll event it reads counts from the LinearLayoutManager and calls loadMoreItems unless
 * isLoading or isLastPage is true.
 */
package com.fenvetra.hindidpstatus.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: 10 visible children from position 40 of 50 items gives 50 >= 50, so more
            // items load. The position check excludes -1, which is returned when no item is
            // visible. The check repeats on every scroll event, so isLoading must turn true once
            // loading starts, or loadMoreItems runs again.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
