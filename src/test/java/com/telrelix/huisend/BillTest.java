package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelix.huisend.order.TotalBillRecordActivity;
import com.telrelix.huisend.order.UnsettleBillRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The fee screens, with the amount extra that the settings screen sends. */
public class BillTest extends AppCase {
    static final String RULE = "订单完成后配送费计入未结算，每周一统一结算；退款订单扣除对应配送费。";

    static String cell(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void checkRule(Activity screen) {
        screen.findViewById(R.id.rule).performClick();
        assertEquals(RULE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unsettledFees() throws Exception {
        signIn(RIDER, PASSWORD);
        UnsettleBillRecordActivity bills = launch(UnsettleBillRecordActivity.class, new Intent().putExtra("amount", "13.00"));
        waitFor(() -> bills.listView.getAdapter().getCount() == 2);
        assertEquals("13.00元", text(bills, R.id.unsettle_amount));
        assertEquals("HS202600001009", cell(bills.listView, 0, R.id.order_no));
        assertEquals("+7.00", cell(bills.listView, 0, R.id.amount));
        checkRule(bills);
    }

    @Test
    public void settledTotalsAndFees() throws Exception {
        signIn(RIDER, PASSWORD);
        TotalBillRecordActivity bills = launch(TotalBillRecordActivity.class, new Intent().putExtra("amount", "12.00"));
        waitFor(() -> bills.listView.getAdapter().getCount() == 3);
        assertEquals("12.00元", text(bills, R.id.total_settle_amount));
        assertEquals("￥12.00", text(bills, R.id.settle_amount));
        assertEquals("￥18.00", text(bills, R.id.total_order));
        assertEquals("￥6.00", text(bills, R.id.refund_amount));
        assertEquals("1", text(bills, R.id.refund_count));
        assertEquals("3", text(bills, R.id.receive_order));
        assertEquals("2", text(bills, R.id.arrive_order));
        // the refunded order's fee goes out
        assertEquals("-6.00", cell(bills.listView, 0, R.id.amount));
        assertEquals("+5.00", cell(bills.listView, 1, R.id.amount));
        checkRule(bills);
    }
}
