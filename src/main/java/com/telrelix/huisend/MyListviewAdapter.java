package com.telrelix.huisend;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: rows come from dataList.
 */
public abstract class MyListviewAdapter<T> extends BaseAdapter {
    protected List<T> dataList = new ArrayList<>();

    /**
     * Keeps the given list itself, so the caller may add to it and notify.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
