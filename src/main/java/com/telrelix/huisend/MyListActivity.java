package com.telrelix.huisend;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A screen with a paged list: pulling down loads page 1, reaching the end loads the next page.
 */
public abstract class MyListActivity extends BaseActivity {
    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;
    protected View emptyView;
    protected int mPage = 1;

    /**
     * Finds the list, its pull-to-refresh and its empty view in the layout already set.
     */
    protected void initListView() {
        listView = findViewById(R.id.listview);
        refreshLayout = findViewById(R.id.refresh);
        emptyView = findViewById(R.id.empty);
        new PageListener() {
            @Override
            void load(boolean first) {
                getData(first ? 1 : mPage + 1);
            }
        }.attach(refreshLayout, listView);
    }

    /**
     * Stops the refresh indicator and the loading dialog.
     */
    protected void loadComplete() {
        refreshLayout.setRefreshing(false);
        loadDialog.dismiss();
    }

    protected void setEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public abstract void getData(int page);
}
