package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrelix.huisend.order.Order;
import com.telrelix.huisend.order.OrderDetailActivity;
import com.telrelix.huisend.order.OrderListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderListTest extends AppCase {
    MainActivity main;

    void openMain() throws Exception {
        main = follow(signIn(RIDER, PASSWORD), MainActivity.class);
    }

    OrderListFragment tab(int index) {
        return (OrderListFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** The row of that order in the tab's list, as the list shows it. */
    View row(int tab, String oid) throws Exception {
        ListView list = tab(tab).listView;
        waitFor(() -> indexOf(list, oid) >= 0);
        return list.getAdapter().getView(indexOf(list, oid), null, list);
    }

    static Order item(OrderListFragment tab, int position) {
        return (Order) tab.listView.getAdapter().getItem(position);
    }

    static int indexOf(ListView list, String oid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((Order) list.getAdapter().getItem(i)).getOid().equals(oid)) {
                return i;
            }
        }
        return -1;
    }

    void waitCount(int tab, int count) throws Exception {
        waitFor(() -> tab(tab).listView.getAdapter().getCount() == count);
        assertEquals(count, tab(tab).listView.getAdapter().getCount());
    }

    @Test
    public void listPagesRefreshesAndOpensDetail() throws Exception {
        // 12 orders wait for a rider: two pages
        serve(edited(data -> {
            for (int i = 0; i < 10; i++) {
                JsonObject copy = order(data, "1001").deepCopy();
                copy.addProperty("oid", "20" + i);
                copy.addProperty("addtime", String.valueOf(1700000000 + i));
                data.getAsJsonArray("orders").add(copy);
            }
        }));
        openMain();
        OrderListFragment waiting = tab(0);
        waitCount(0, 10);
        // page 1 is newest first
        assertEquals("1001", item(waiting, 0).getOid());
        scrollToEnd(waiting.listView);
        waitCount(0, 12);
        assertEquals(2, waiting.mPage);
        // an empty page keeps the list
        scrollToEnd(waiting.listView);
        waitFor(() -> waiting.mPage == 3);
        assertEquals(12, waiting.listView.getAdapter().getCount());
        // pulling reloads page 1 in place of the list
        pull(waiting.refreshLayout);
        waitCount(0, 10);
        assertEquals(View.GONE, waiting.emptyView.getVisibility());

        waiting.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));
        assertEquals("501", detail.getStringExtra("mid"));
    }

    @Test
    public void rowActionsMoveTheOrderThroughItsStates() throws Exception {
        openMain();
        // accept: the order leaves 待接单 for 待取货
        row(0, "1001").findViewById(R.id.oprate).performClick();
        waitCount(1, 2);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tab(0).listView.getAdapter().getCount());
        // pick up, then deliver: 配送中, then waiting for the customer
        row(1, "1001").findViewById(R.id.oprate).performClick();
        waitCount(2, 3);
        row(2, "1001").findViewById(R.id.oprate).performClick();
        waitFor(() -> item(tab(2), 0).getStatus().equals("31"));
        View delivered = row(2, "1001");
        assertEquals("配送中-待用户确认", ((TextView) delivered.findViewById(R.id.status)).getText().toString());
        assertEquals(View.GONE, delivered.findViewById(R.id.oprate).getVisibility());
        // the last order to pick up goes: the empty view shows
        row(1, "1003").findViewById(R.id.oprate).performClick();
        waitCount(1, 0);
        assertEquals(View.VISIBLE, tab(1).emptyView.getVisibility());
        // delete the cancelled order
        row(3, "1010").findViewById(R.id.oprate).performClick();
        waitCount(3, 1);
    }

    @Test
    public void rowCallsCustomerAndMerchant() throws Exception {
        openMain();
        View row = row(0, "1001");
        row.findViewById(R.id.call_user).performClick();
        assertEquals("tel:13900001001", shadowOf(main).getNextStartedActivity().getData().toString());
        row.findViewById(R.id.call_mer).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88880001", dial.getData().toString());
    }
}
