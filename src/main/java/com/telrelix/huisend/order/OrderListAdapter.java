/*
 * Renders order rows in a ListView, reusing each row's child views through a Holder kept in the
 * view tag. Each row shows the time, contact, address, merchant, rider ("--" when empty) and fee.
 * The status label and action button follow the same code precedence as the detail screen. Call
 * taps and action taps are forwarded to the ActionListener given to setActionListener, with the
 * action mapped to 5, 2, 3 or 31, so that listener must be set before any row is tapped.
 */
package com.telrelix.huisend.order;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrelix.huisend.MyListviewAdapter;
import com.telrelix.huisend.R;
import com.telrelix.huisend.util.DateUtils;

public class OrderListAdapter extends MyListviewAdapter<Order> {

    ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false);

            holder.statusTx = view.findViewById(R.id.status);
            holder.statusInfoTx = view.findViewById(R.id.status_info);

            holder.orderTimeTx = view.findViewById(R.id.add_time);
            holder.receiverTx = view.findViewById(R.id.receiver);
            holder.addressTx = view.findViewById(R.id.address);
            holder.merNameTx = view.findViewById(R.id.mer_name);
            holder.merAddressTx = view.findViewById(R.id.mer_address);
            holder.priceTx = view.findViewById(R.id.price);
            holder.oprateTx = view.findViewById(R.id.oprate);
            holder.rider_name = view.findViewById(R.id.rider_name);
            holder.callUserV = view.findViewById(R.id.call_user);
            holder.callMerV = view.findViewById(R.id.call_mer);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final Order order = getItem(i);
        holder.orderTimeTx.setText(DateUtils.stampToDate(order.getAddtime()));
        holder.receiverTx.setText(order.getContact());
        holder.addressTx.setText(order.getAddress());
        holder.merNameTx.setText(order.getP_m_name());
        holder.merAddressTx.setText(order.getP_m_address());
        // Rows without a rider show "--", so a recycled row never keeps the previous order's rider
        // name.
        if (TextUtils.isEmpty(order.getRider_name())) {
            holder.rider_name.setText("--");
        } else {
            holder.rider_name.setText(order.getRider_name());
        }

        holder.priceTx.setText("￥" + order.getDis_fee());
        // Listeners are rebound on every call because a recycled row still holds the previous
        // row's order in its old closures.
        holder.callUserV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onCallUser(order);
            }
        });
        holder.callMerV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onCallMer(order);
            }
        });
        // Checked in this order: status "7", then refund "4", then status "31"; any of these hides
        // the action button, and every other status shows it.
        if (order.getStatus().equals("7")) {
            holder.statusTx.setText("已完成");
            holder.oprateTx.setVisibility(View.GONE);

        } else if (order.getRefund().equals("4")) {
            holder.statusTx.setText("已取消");
            holder.oprateTx.setVisibility(View.GONE);
        } else if (order.getStatus().equals("31")) {
            holder.statusTx.setText("配送中-待用户确认");
            holder.oprateTx.setVisibility(View.GONE);
        } else {
            holder.oprateTx.setVisibility(View.VISIBLE);


            if (order.getStatus().equals("51")) {
                holder.statusTx.setText("已取消");
                holder.oprateTx.setText("删除订单");
            } else if (order.getStatus().equals("21")) {
                holder.statusTx.setText("待接单");
                holder.oprateTx.setText("立即接单");
            } else if (order.getStatus().equals("2")) {
                holder.statusTx.setText("配送中-待取货");
                holder.oprateTx.setText("确认取货");
            } else if (order.getStatus().equals("3")) {
                holder.statusTx.setText("配送中-待送达");
                holder.oprateTx.setText("确认送达");
            } else {
                // An unlisted status shows neither the recycled row's status nor its action.
                holder.statusTx.setText("");
                holder.oprateTx.setVisibility(View.GONE);
            }
            // The type is worked out from the status at tap time, using the same mapping as
            // oprateType in OrderDetailActivity. The button is hidden in the unlisted-status
            // branch, so a visible button always carries one of the four codes.
            holder.oprateTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = 0;

                    if (order.getStatus().equals("51")) {
                        type = 5;
                    } else if (order.getStatus().equals("21")) {
                        type = 2;
                    } else if (order.getStatus().equals("2")) {
                        type = 3;
                    } else if (order.getStatus().equals("3")) {
                        type = 31;
                    }
                    Log.d("cyd", String.valueOf(type));

                    actionListener.onOprate(order, type);
                }
            });

        }


        return view;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class Holder {
        TextView statusTx, statusInfoTx;
        TextView orderTimeTx, receiverTx, addressTx;
        TextView merNameTx, merAddressTx;
        TextView rider_name;
        TextView priceTx, oprateTx;
        View callUserV, callMerV;
    }

    /**
     * Implemented by the host screen, which does the actual calling and the server operation for a
     * row's order.
     */
    interface ActionListener {
        void onCallUser(Order order);

        void onCallMer(Order order);

        void onOprate(Order order, int type);
    }
}
