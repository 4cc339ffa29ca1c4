/*
 * Gives a fragment a paged list. Once its activity exists, it builds a loading dialog and wires
 * its list, pull-to-refresh and empty view through a PageListener. That listener calls getData
 * with page 1 on a pull, or with mPage + 1 when the list stops at its last row, so mPage has to
 * hold the last page loaded.
 */
package com.telrelix.huisend;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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
        // Runs here because initListView reads getView(); the layout must contain the listview,
        // refresh and empty views.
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
        new PageListener() {
            @Override
            void load(boolean first) {
                getData(first ? 1 : mPage + 1);
            }
        }.attach(refreshLayout, listView);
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
