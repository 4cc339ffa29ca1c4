package com.telrelix.huisend.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrelix.huisend.AppCase;
import com.telrelix.huisend.R;

import org.junit.Test;

import java.util.List;

/**
 * The status precedence that the detail and the list rows share: 7, then refund "4", then 31,
 * then the action of 51, 21, 2 and 3.
 */
public class StatusRuleTest extends AppCase {
    // status, refund, shown status, action type (0 = no action)
    static final String[][] CASES = {
            {"7", "4", "已完成", "0"},
            {"31", "4", "已取消", "0"},
            {"31", "0", "配送中-待用户确认", "0"},
            {"51", "0", "已取消", "5"},
            {"21", "0", "待接单", "2"},
            {"2", "0", "配送中-待取货", "3"},
            {"3", "0", "配送中-待送达", "31"},
    };

    static String json(String[] c) {
        return "{status:'" + c[0] + "',refund:'" + c[1] + "',addtime:'1',pay_time:'1',goods:[],orderTrack:[]}";
    }

    @Test
    public void detailAndRowsApplyTheSamePrecedence() throws Exception {
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("id", "0"));
        // taps before an order has loaded do nothing
        detail.findViewById(R.id.mobile).performClick();
        detail.findViewById(R.id.ly_track).performClick();
        final int[] tapped = {-1};
        OrderListAdapter adapter = new OrderListAdapter();
        adapter.setActionListener(new OrderListAdapter.ActionListener() {
            public void onCallUser(Order order) {
            }

            public void onCallMer(Order order) {
            }

            public void onOprate(Order order, int type) {
                tapped[0] = type;
            }
        });
        for (String[] c : CASES) {
            detail.detail = new Gson().fromJson(json(c), OrderDetail.class);
            detail.oprateType = 0;
            detail.setData();
            assertEquals(c[0] + "/" + c[1], c[2], text(detail, R.id.tv_status));
            assertEquals(c[3], String.valueOf(detail.oprateType));
            assertEquals(c[3].equals("0") ? View.GONE : View.VISIBLE, detail.findViewById(R.id.oprate).getVisibility());

            adapter.setDataList(List.of(new Gson().fromJson(json(c), Order.class)));
            View row = adapter.getView(0, null, new FrameLayout(detail));
            assertEquals(c[2], ((TextView) row.findViewById(R.id.status)).getText().toString());
            tapped[0] = 0;
            row.findViewById(R.id.oprate).performClick();
            assertEquals(c[3], String.valueOf(tapped[0]));
        }
    }
}
