/*
 * Shows a total earnings summary and a paged list of fee records from orderDisFeeList with type 1.
 * onCreate binds the views, sets up the list with a BillAdapter, shows the amount passed in the
 * intent and requests page mPage. Each successful reply refreshes the summary fields and wires the
 * rule button. It then replaces or extends the list.
 */
package com.telrelix.huisend.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huisend.MyListActivity;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.GsonCallback;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.util.DialogUtil;
import com.net.myokhttp.BaseResp;

public class TotalBillRecordActivity extends MyListActivity {
    TextView totalSettleAmountTx;
    TextView totalOrderAmountTx;
    TextView refundAmountTx;
    TextView refundCountTx;
    TextView receiveCountTx;
    TextView arriveCountTx;
    TextView settleAmountTx;
    BillAdapter adapter;
    /**
     * Total passed in the "amount" extra. It is shown with 元 in the header and with ￥ in the
     * settle field once data arrives.
     */
    String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_bill);
        back();
        title("详情");
        totalSettleAmountTx = findViewById(R.id.total_settle_amount);
        settleAmountTx = findViewById(R.id.settle_amount);
        totalOrderAmountTx = findViewById(R.id.total_order);
        refundAmountTx = findViewById(R.id.refund_amount);
        refundCountTx = findViewById(R.id.refund_count);
        receiveCountTx = findViewById(R.id.receive_order);
        arriveCountTx = findViewById(R.id.arrive_order);

        initListView();
        listView.setDivider(getResources().getDrawable(R.drawable.divider_line));
        adapter = new BillAdapter();
        listView.setAdapter(adapter);

        amount = getIntent().getStringExtra("amount") ;
        totalSettleAmountTx.setText(amount + "元");
        getData(mPage);
    }

    @Override
    public void getData(final int page) {

        String url = Url.API_URL + "/UserCenter/orderDisFeeList";
        paramMap.put("p", String.valueOf(page));
        // Type 1 selects this screen's records; UnsettleBillRecordActivity asks the same endpoint
        // with type 2.
        paramMap.put("type", "1");
        MyOkHttp.getInstance().get(url, paramMap, new GsonCallback<BaseResp<BillData>>() {
            @Override
            public void onFailure(int code) {
                loadComplete();
            }

            @Override
            public void onSuccess(final BaseResp<BillData> resp) {
                loadComplete();
                if (resp.isSuccess()) {
                    final BillData billData = resp.getData();
                    // The summary is rewritten from every successful page, so the totals shown are
                    // those of the last reply.
                    settleAmountTx.setText("￥" + amount);
                    totalOrderAmountTx.setText("￥" + billData.getOrder_total_price());
                    refundCountTx.setText(billData.getRefund_order_total_num());
                    refundAmountTx.setText("￥" + billData.getRefund_order_total_price());
                    receiveCountTx.setText(billData.getReceive_order_total_num());
                    arriveCountTx.setText(billData.getOrder_complete_total_num());
                    // The rule button gets its listener only after a successful reply. Each later
                    // reply replaces it with one showing that reply's rule text.
                    findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.alert(context, billData.getRule());
                        }
                    });
                    // mPage changes only on success. Page 1 clears the adapter, and later pages
                    // are added after the rows already there.
                    mPage = page;
                    if (page == 1) {
                        adapter.clearData();
                    }
                    adapter.addData(billData.getDistributionPrice());
                    setEmpty(adapter.isEmpty());
                }
            }
        });
    }
}
