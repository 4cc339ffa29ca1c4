/*
 * Lists orders of type 5, under a finished-orders title, for a date range that starts as the whole
 * current month. A picked start or end date is checked against the other bound and, if accepted,
 * reloads from page 1. getData sends the page, the type and both bounds as yyyy-MM-dd through the
 * shared GET helper. On a successful response, page 1 replaces the list and later pages append.
 * Each order row can open the dialer for the customer or merchant number.
 */
package com.telrelix.huisend.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huisend.MyListActivity;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.GsonCallback;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.net.OrderListData;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.util.DialogUtil;
import com.telrelix.huisend.util.ToastUtil;
import com.net.myokhttp.BaseResp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FinishOrderActivity extends MyListActivity {
    OrderListAdapter adapter;
    TextView dateStartTx, dateEndTx;
    /**
     * calendar only supplies today's year, month and month length. calendarStart and calendarEnd
     * hold the chosen bounds that getData sends and the pickers compare against.
     */
    Calendar calendar = Calendar.getInstance(), calendarStart = Calendar.getInstance(),
            calendarEnd = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_order);
        back();
        title("完成订单");
        initListView();
        dateStartTx = findViewById(R.id.date_start);
        dateEndTx = findViewById(R.id.date_end);
        // Calendar.MONTH is zero-based, so March reads 2 and is shown as 3. These first labels are
        // unpadded, unlike the zero-padded ones the pickers write.
        int year = calendar.get(Calendar.YEAR),
                month = calendar.get(Calendar.MONTH) + 1,
                currentMonthMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only the day is changed, so both bounds keep today's time of day; getActualMaximum gives
        // 28 to 31 depending on the month.
        calendarStart.set(Calendar.DATE, 1);
        calendarEnd.set(Calendar.DATE, currentMonthMaxDay);
        dateStartTx.setText(year + "-" + month + "-1");
        dateEndTx.setText(year + "-" + month + "-" + currentMonthMaxDay);

        dateStartTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getDateDailog(context, new DialogUtil.OnDatePickListener() {
                    @Override
                    public void onDatePick(Date date) {
                        // after is strict, so a start equal to the end is accepted.
                        if (date.after(calendarEnd.getTime())) {
                            ToastUtil.show(context, "开始时间不能大于结束时间");
                        } else {
                            calendarStart.setTime(date);
                            dateStartTx.setText(sdf.format(date));
                            // Reloading from page 1 makes the success callback clear the old
                            // range's rows.
                            getData(1);
                        }
                    }
                });
            }
        });
        dateEndTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getDateDailog(context, new DialogUtil.OnDatePickListener() {
                    @Override
                    public void onDatePick(Date date) {
                        if (date.before(calendarStart.getTime())) {
                            ToastUtil.show(context, "结束时间不能小于开始时间");
                        } else {
                            calendarEnd.setTime(date);
                            dateEndTx.setText(sdf.format(date));
                            getData(1);
                        }
                    }
                });
            }
        });
        adapter = new OrderListAdapter();
        adapter.setActionListener(new OrderListAdapter.ActionListener() {
            @Override
            public void onCallUser(Order order) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + order.getMobile()));
                startActivity(intent);
            }

            @Override
            public void onCallMer(Order order) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + order.getP_m_tel()));
                startActivity(intent);
            }

            @Override
            public void onOprate(Order order, int action) {

            }
        });
        listView.setAdapter(adapter);
        getData(mPage);
    }

    @Override
    public void getData(final int page) {
        String url = Url.API_URL + "/Order/orderList";
        // put replaces these keys on each call, so a reused paramMap always carries the latest
        // page and range.
        paramMap.put("p", String.valueOf(page));
        paramMap.put("orderType", "5");
        paramMap.put("start_time", sdf.format(calendarStart.getTime()));
        paramMap.put("end_time", sdf.format(calendarEnd.getTime()));
        MyOkHttp.getInstance().get(url, paramMap, new GsonCallback<BaseResp<OrderListData<Order>>>() {

            @Override
            public void onSuccess(BaseResp<OrderListData<Order>> resp) {
                // Runs before the success check, so the loading state ends even when the server
                // rejects the request.
                loadComplete();
                if (resp.isSuccess()) {
                    // mPage advances only after a successful response, so it keeps the last page
                    // that actually loaded.
                    mPage = page;
                    if (page == 1) {
                        adapter.clearData();
                    }
                    adapter.addData(resp.getData().getOrderList());
                    setEmpty(adapter.isEmpty());
                }
            }

            @Override
            public void onFailure(int code) {
                loadComplete();
            }
        });
    }
}
