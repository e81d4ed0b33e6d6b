/*
 * Adds a footer with a progress view and a message to a ListView, and tracks paging and
 * pull-to-refresh state for subclasses that do the loading. Scrolling near the end calls loadMore,
 * which sets hasMore and reports onLoadingChanged(true). startLoadMore sets isLoadingMore and
 * starts the swipe spinner. A request made while either flag is set is remembered as pending and
 * replayed by onLoadComplete, which clears both flags. canLoadMore and getFooterText decide when
 * the footer shows a message.
 */
package com.brivitra.pushnotifications.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.pushnotifications.DrawableResources2;
import com.brivitra.pushnotifications.LayoutIds;

public abstract class LoadMoreHelper implements AbsListView.OnScrollListener {
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageView;
    private View progressView;


    /**
     * Set when the refresh timeout fired while a load was still running, so that resetRefreshState
     * later stops the spinner.
     */
    private boolean timedOut;
    private RefreshTimeoutTask refreshTimeout;
    private boolean hasMore = true;

    private boolean pendingRefresh;
    private boolean pendingLoadMore;
    private boolean isLoadingMore;

    protected LoadMoreHelper(ListView list, SwipeRefreshLayout swipeRefreshLayout) {

        initFooter(list);
        if (swipeRefreshLayout != null) {
            swipeRefresh = swipeRefreshLayout;
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }

        showProgress();

        list.setOnScrollListener(this);
    }

    private void initFooter(ListView list) {
        View loadMoreView = LayoutInflater.from(list.getContext()).inflate(LayoutIds.loadMoreFooter, null);

        list.addFooterView(loadMoreView);

        messageView = loadMoreView.findViewById(DrawableResources2.loadMoreText);
        progressView = loadMoreView.findViewById(DrawableResources2.loadMoreProgress);
    }


    /**
     * Keeps the spinner running while a timeout is armed and has not yet fired. Otherwise it stops
     * the spinner and clears the timeout state.
     */
    private void resetRefreshState() {
        if (!timedOut && refreshTimeout != null) {

            return;
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        timedOut = false;
        refreshTimeout = null;
    }

    private void showProgress() {
        messageView.setVisibility(View.GONE);
        if (swipeRefresh == null || !swipeRefresh.isRefreshing()) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the spinner. When a SwipeRefreshLayout exists and no timeout is armed, it posts a
     * RefreshTimeoutTask 2000 ms later.
     */
    private void startRefresh() {
        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }

        if (refreshTimeout == null && swipeRefresh != null) {
            refreshTimeout = new RefreshTimeoutTask();
            swipeRefresh.postDelayed(new RefreshTimeoutTask(), 2000);
        }


        showFooterState();
    }

    public int getThreshold() {
        return 30;
    }

    /**
     * Replays a pending loadMore in preference to a pending startLoadMore. The footer is not
     * updated while a loadMore is pending, and the spinner keeps running while a refresh is
     * pending. Since both flags are already false, the replayed call proceeds instead of pending
     * again.
     */
    public void onLoadComplete() {
        hasMore = false;
        isLoadingMore = false;

        if (!pendingLoadMore) {
            showFooterState();
        }

        if (!pendingRefresh) {
            resetRefreshState();
        }


        if (pendingRefresh || pendingLoadMore) {
            if (pendingLoadMore) {
                loadMore();
            } else {
                startLoadMore();
            }

            pendingLoadMore = false;
            pendingRefresh = false;
        }
    }

    public abstract String getFooterText();

    public abstract void onLoadingChanged(boolean isLoading);

    /**
     * True while either kind of load is in progress.
     */
    public boolean isLoading() {
        return hasMore || isLoadingMore;
    }

    public abstract void onRefreshRequested();

    public abstract void onResetRequested();

    public void reset() {
        showFooterState();
        resetRefreshState();
        messageView.setVisibility(View.GONE);
    }

    public void showFooterState() {
        progressView.setVisibility(View.GONE);

        if (!canLoadMore() && getFooterText() != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getFooterText());
        }
    }

    public abstract boolean canLoadMore();

    public void loadMore() {
        if (isLoadingMore || hasMore) {
            pendingLoadMore = true;
        } else {
            hasMore = true;
            onLoadingChanged(true);

            showProgress();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // True when fewer than getThreshold items lie below the last visible row. With 100 items
        // and 10 visible, first row 60 leaves 30 and does not load, while first row 61 leaves 29
        // and does. Being at the top suppresses loading.
        boolean atThreshold = getThreshold() > totalItemCount - (firstVisibleItem + visibleItemCount
        );
        boolean atTop = firstVisibleItem == 0;

        if (!hasMore && atThreshold && canLoadMore() && !atTop) {
            loadMore();
        }
    }

    /**
     * Drops any pending requests, marks a load as running, then asks the subclass to refresh and
     * reset.
     */
    public void refresh() {
        pendingRefresh = false;
        pendingLoadMore = false;
        pendingRefresh = false;
        hasMore = true;
        onRefreshRequested();

        onResetRequested();
        showProgress();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void startLoadMore() {
        if (hasMore || isLoadingMore) {
            pendingRefresh = true;
        } else {
            isLoadingMore = true;
            onLoadingChanged(false);
            startRefresh();
        }
    }

    public void resetToIdle() {
        showProgress();
        hasMore = true;
        onResetRequested();
    }

    /**
     * Only posted when swipeRefresh is set. It stops the spinner if no load is running when it
     * fires. Otherwise it marks timedOut so that the next resetRefreshState stops it.
     */
    private class RefreshTimeoutTask implements Runnable {
        @Override
        public void run() {
            if (!hasMore && !isLoadingMore) {
                swipeRefresh.setRefreshing(false);
                refreshTimeout = null;
            } else {
                timedOut = true;
            }
        }
    }
}
