/*
 * Drives paging for a grid: as the user scrolls, it calls the subclass's onLoadMore when the last
 * visible item comes within two positions of the end. onScrolled compares the current item count
 * with the count saved after the last growth. The loading flag blocks further requests until the
 * adapter grows, and a shrinking count or resetState sends the page number back to zero.
 */
package com.mivorix.quarryapp.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

//Loads more data for a grid once the last visible item comes within visibleThreshold of the end

public abstract class InfiniteRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Small threshold: the load starts only when one of the last two items becomes visible.
     */
    private final int visibleThreshold = 2;
    private final int startingPageIndex = 0;
    /**
     * The first onLoadMore receives page 2, because this starts at 1 and is incremented before the
     * call.
     */
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public InfiniteRecyclerViewScrollListener(GridLayoutManager mLayoutManager) {

        this.mLayoutManager = mLayoutManager;
    }

    /**
     * Picks the highest position among the spans; for {3, 5, 4} it returns 5, and for an empty
     * array it returns 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }


    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;

        // A null manager counts as zero items, which never meets the trigger below.
        int totalItemCount = mLayoutManager != null ? mLayoutManager.getItemCount() : 0;
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // The count fell below the saved value, so numbering restarts at page 0. Loading is
        // re-armed only when the grid is now empty.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // New items have arrived since the last request, so the count is saved and another load is
        // allowed.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // For example, with 20 items and the last visible index at 18, 18 + 2 = 20 is not greater
        // than 20. Index 19, the final cell, gives 21 > 20 and triggers the load.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }


    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    /**
     * Restores the starting state so that a freshly filled grid pages from 0 again.
     */
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }
}
