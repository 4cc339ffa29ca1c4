/*
 * Lists orders of one status, fetched page by page from the orderList endpoint. Each row can dial
 * the customer or merchant, open the order detail screen or send an order operation. newInstance
 * stores the status in the arguments and onCreate reads it back. onActivityCreated then builds the
 * adapter and click handlers, and onResume starts the first fetch. getData and oprateOrder share
 * the inherited paramMap and loading dialog. A successful operation posts an OrderEvent on
 * EventBus and reloads page 1.
 */
package com.telrelix.huisend.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telrelix.huisend.MyListFragment;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.GsonCallback;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.net.OrderListData;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.util.ToastUtil;
import com.net.myokhttp.BaseResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderListFragment extends MyListFragment {
    /**
     * Status code read from the "statu" argument in onCreate and sent as orderType on every list
     * request.
     */
    int statu;
    OrderListAdapter adapter;
    List<Order> dataList = new ArrayList<>();
    /**
     * Becomes true on the first successful list reply and is never reset in this class, so later
     * resumes do not fetch again.
     */
    private boolean isLoad;

    public int getStatu() {
        return statu;
    }

    /**
     * Passes the status through the fragment arguments, which the framework keeps when it
     * recreates the fragment, so onCreate can read it back.
     */
    public static OrderListFragment newInstance(int statu) {
        Bundle bundle = new Bundle();
        bundle.putInt("statu", statu);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statu = getArguments().getInt("statu");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_list, container, false);
    }

    /**
     * onResume runs after onActivityCreated, so the adapter exists before any reply arrives. Page
     * mPage is requested again on each resume until a page has loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isLoad) {
            getData(mPage);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new OrderListAdapter();
        adapter.setDataList(dataList);
        // The two call actions use ACTION_DIAL, which opens the dialer with the number filled in
        // but does not place the call. The operate action forwards the chosen type to oprateOrder.
        adapter.setActionListener(new OrderListAdapter.ActionListener() {
            @Override
            public void onCallUser(Order order) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + order.getMobile());
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void onCallMer(Order order) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + order.getP_m_tel());
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void onOprate(Order order, int type) {
                oprateOrder(order, type);
            }
        });
        listView.setAdapter(adapter);
        // Reflects whatever dataList already holds before any reply arrives.
        setEmpty(adapter.isEmpty());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped order's id, merchant id and its three time values to
                // OrderDetailActivity under the keys id, mid, receive, arrive and auto.
                Intent intent = new Intent();
                intent.setClass(getContext(), OrderDetailActivity.class);
                intent.putExtra("id", adapter.getItem(position).getOid());
                intent.putExtra("mid", adapter.getItem(position).getP_m_id());
                intent.putExtra("receive", adapter.getItem(position).getRiderJiedanTime());
                intent.putExtra("arrive", adapter.getItem(position).getRiderSongdaTime());
                intent.putExtra("auto", adapter.getItem(position).getAutoReceiveOrderTime());
                startActivity(intent);
            }
        });
    }

    @Override
    public void getData(final int page) {
        // Shown here; both callbacks below call loadComplete.
        loadDialog.show();
        String url = Url.API_URL + "/Order/orderList";
        // paramMap is shared with oprateOrder, which clears it, so page and orderType are put
        // again on every call.
        paramMap.put("p", String.valueOf(page));
        paramMap.put("orderType", String.valueOf(statu));
        MyOkHttp.getInstance().get(url, paramMap, new GsonCallback<BaseResp<OrderListData<Order>>>() {
            @Override
            public void onFailure(int code) {
                loadComplete();
            }

            @Override
            public void onSuccess(BaseResp<OrderListData<Order>> resp) {
                loadComplete();
                if (resp.isSuccess()) {
                    // mPage advances only on a successful reply, so a failed page leaves it at the
                    // last page loaded. Page 1 replaces the list and any other page appends, so
                    // loading 2 after 1 shows both pages' orders.
                    mPage = page;
                    isLoad = true;
                    if (page == 1) {
                        adapter.clearData();
                    }
                    // dataList is the list handed to the adapter, so appending here and then
                    // notifying redraws the rows.
                    dataList.addAll(resp.getData().getOrderList());
                    adapter.notifyDataSetChanged();
                    setEmpty(adapter.isEmpty());
                }
            }
        });
    }

    public void oprateOrder(Order order, final int type) {
        loadDialog.show();
        // Clears the list query so p and orderType are not sent with the operation.
        paramMap.clear();
        String url = Url.API_URL + "/Order/operateOrder";
        paramMap.put("orderId", order.getOid());
        paramMap.put("merchantId", order.getP_m_id());
        paramMap.put("type", String.valueOf(type));
        MyOkHttp.getInstance().post(url, paramMap, new GsonCallback<BaseResp>() {
            @Override
            public void onFailure(int code) {
                loadDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResp resp) {
                loadDialog.dismiss();
                // The server message is shown whether or not the operation succeeded.
                ToastUtil.show(getContext(), resp.getMsg());
                if (resp.isSuccess()) {
                    // On success, other listeners are told through EventBus, and this list is
                    // reloaded from page 1 to show the changed order.
                    EventBus.getDefault().post(new OrderEvent());
                    getData(1);
                }
            }
        });
    }
}
