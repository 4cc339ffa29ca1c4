/*
 * Shows the unsettled amount passed in the intent and a paged list of fee records from
 * orderDisFeeList with type 2, reusing BillAdapter. onCreate sets up the list and asks for page
 * mPage. Each successful reply wires the rule button and fills the list.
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

public class UnsettleBillRecordActivity extends MyListActivity {
    TextView unsettleTx;
    BillAdapter adapter;
    String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsettle_bill);
        back();
        title("详情");
        unsettleTx = findViewById(R.id.unsettle_amount);
        initListView();
        listView.setDivider(getResources().getDrawable(R.drawable.divider_line));
        adapter = new BillAdapter();
        listView.setAdapter(adapter);
        amount = getIntent().getStringExtra("amount");
        // Set once from the extra; no reply changes it.
        unsettleTx.setText(amount + "元");
        getData(mPage);
    }

    @Override
    public void getData(final int page) {
        String url = Url.API_URL + "/UserCenter/orderDisFeeList";
        paramMap.put("p", String.valueOf(page));
        paramMap.put("type", "2");
        MyOkHttp.getInstance().get(url, paramMap, new GsonCallback<BaseResp<BillData>>() {
            @Override
            public void onFailure(int code) {
                loadComplete();
            }

            @Override
            public void onSuccess(final BaseResp<BillData> resp) {
                loadComplete();
                if (resp.isSuccess()) {
                    // The listener reads the rule from the captured reply when tapped, so the
                    // dialog shows the rule of the latest successful page.
                    findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.alert(context, resp.getData().getRule());
                        }
                    });
                    mPage = page;
                    // Page 1 clears old rows first and later pages append. A failed request leaves
                    // the list and mPage untouched.
                    if (page == 1) {
                        adapter.clearData();
                    }
                    adapter.addData(resp.getData().getDistributionPrice());
                    setEmpty(adapter.isEmpty());
                }
            }
        });
    }
}
