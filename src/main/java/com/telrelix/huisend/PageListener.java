package com.telrelix.huisend;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pulling a list down asks for page 1; stopping at its end asks for the next page.
 */
abstract class PageListener implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Loads page 1 when first, else the page after the last one loaded.
     */
    abstract void load(boolean first);

    void attach(SwipeRefreshLayout refreshLayout, ListView listView) {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            load(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
