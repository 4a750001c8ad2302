/*
 * Drives paging for a list: onScrolled calls the subclass's onLoadMore once the last visible item
 * comes within five positions of the end. The item count saved after the last growth and the
 * loading flag together stop repeated requests, and a new request is allowed only after the count
 * rises. A shrinking list, or a call to resetState, restarts page numbering from zero.
 */
package com.mivorix.quarryapp.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

//Loads more data for a linear list once the last visible item comes within visibleThreshold of the end

public abstract class InfiniteLinearRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * The trigger fires once the last visible index plus this value exceeds the item count.
     */
    private final int visibleThreshold = 5;
    private final int startingPageIndex = 0;
    /**
     * Starts at 1, so the first onLoadMore receives page 2. After a reset it restarts from 0, so
     * the next request receives page 1.
     */
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public InfiniteLinearRecyclerViewScrollListener(LinearLayoutManager mLayoutManager) {

        this.mLayoutManager = mLayoutManager;
    }

    /**
     * Returns the largest of the per-span last positions. For example, {7, 9, 8} gives 9, and an
     * empty array gives 0.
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

        // With no layout manager, the count is 0 and no load is requested.
        int totalItemCount = mLayoutManager != null ? mLayoutManager.getItemCount() : 0;
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // A smaller count means the list was cleared or replaced, so page numbering and the saved
        // count restart. Only an empty list also re-arms loading, so that the first items to
        // arrive clear it.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // Loading clears only once new items raise the count. A load that adds nothing keeps
        // loading set, and no further request is made until the count changes or resetState runs.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // For example, with 20 items and the last visible index at 15, 15 + 5 = 20 is not greater
        // than 20, so nothing happens. At index 16, 21 > 20 requests the next page.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }


    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    /**
     * Call this when the data set is replaced, so that paging starts again from page 0 with a
     * count of zero.
     */
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }
}
