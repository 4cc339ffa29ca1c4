/*
 * Binds order tracking steps into timeline rows, reusing inflated rows through a ViewHolder kept
 * in the view tag. The first step is highlighted, and the connector lines above and below each dot
 * are hidden at the ends of the list.
 */
package com.telrelix.huisend.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrelix.huisend.MyListviewAdapter;
import com.telrelix.huisend.R;
import com.telrelix.huisend.util.DateUtils;

public class OrderTrackAdapter extends MyListviewAdapter<OrderDetail.TrackBean> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_track, parent, false);
            holder.dot = convertView.findViewById(R.id.dot);
            holder.lineTop = convertView.findViewById(R.id.line_top);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom);
            holder.timeTx = convertView.findViewById(R.id.time);
            holder.stateTx = convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row is activated and every other row is set back to inactive, which
        // matters when a recycled first row is reused lower down.
        holder.dot.setActivated(position == 0);
        holder.stateTx.setActivated(position == 0);
        OrderDetail.TrackBean data = getItem(position);
        holder.stateTx.setText(data.getNote());
        // recycled rows must have both lines restored
        if (position == 0) {
            holder.lineTop.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else if (position == dataList.size() - 1) {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.GONE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        }
        // addtime is turned into display text through DateUtils.stampToDate.
        holder.timeTx.setText(DateUtils.stampToDate(data.getAddtime()));
        return convertView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    class ViewHolder {
        View dot;
        TextView stateTx;
        TextView timeTx;
        View lineTop;
        View lineBottom;
    }
}
