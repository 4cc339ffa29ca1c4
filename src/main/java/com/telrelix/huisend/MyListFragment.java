package com.telrelix.huisend;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrelix.huisend.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment with a paged list, as MyListActivity: pulling down loads page 1, reaching the end
 * loads the next page.
 */
public abstract class MyListFragment extends Fragment {
    protected Map<String, String> paramMap = new HashMap<>();
    protected Dialog loadDialog;
    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;
    protected View emptyView;
    protected int mPage = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDialog = DialogUtil.loadDialog(getContext());
        initListView();
    }

    @Override
    public void onDestroyView() {
        loadDialog.dismiss();
        super.onDestroyView();
    }

    protected void initListView() {
        View root = getView();
        listView = root.findViewById(R.id.listview);
        refreshLayout = root.findViewById(R.id.refresh);
        emptyView = root.findViewById(R.id.empty);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(1);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getData(mPage + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    protected void loadComplete() {
        refreshLayout.setRefreshing(false);
        loadDialog.dismiss();
    }

    protected void setEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public abstract void getData(int page);
}
