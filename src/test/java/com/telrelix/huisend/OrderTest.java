/*
 * Exercises the main screen's order tabs and the order detail against the stub server. The helpers
 * look up tab fragments by the tag "tab" plus index, find an order's row by oid in a tab's
 * adapter, and wait until a tab reaches a count. All of them read the main field, so openMain must
 * run first. Tests needing other data replace the served data with an edited copy before signing
 * in. The tests walk orders through accept, pick-up, deliver and delete, check paging and
 * pull-to-refresh, and check the detail's sections, action, track dialog, dialing, map and photo.
 */
package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrelix.huisend.order.Order;
import com.telrelix.huisend.order.OrderDetailActivity;
import com.telrelix.huisend.order.OrderListFragment;
import com.telrelix.huisend.order.PhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/** The order lists of the main screen and the order detail. */
public class OrderTest extends AppCase {
    /**
     * Set by openMain and null until then, so tab, row and waitCount fail if a test skips it.
     */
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
        // The list fills only after its data arrives, so the test waits for the oid. The index is
        // looked up again afterwards. A null convert view builds a fresh row whose buttons can be
        // clicked directly.
        waitFor(() -> indexOf(list, oid) >= 0);
        return list.getAdapter().getView(indexOf(list, oid), null, list);
    }

    static Order item(OrderListFragment tab, int position) {
        return (Order) tab.listView.getAdapter().getItem(position);
    }

    /**
     * Linear scan by oid. It returns -1 while the adapter is null or holds no match, so it can be
     * polled before the list is set up.
     */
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
        // If the wait ends without the count reached, this assertion reports the expected and
        // actual counts.
        assertEquals(count, tab(tab).listView.getAdapter().getCount());
    }

    @Test
    public void listPagesRefreshesAndOpensDetail() throws Exception {
        // 12 orders wait for a rider: two pages
        serve(edited(data -> {
            // Ten copies of order 1001 get oids 200 to 209 and addtime 1700000000 plus i, so i=3
            // gives oid 203. With the two waiting orders already served, that makes 12: a full
            // first page of 10 and a second page of 2.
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
        // back on the screen, the loaded pages are not fetched again
        controllers.get(1).pause().resume();
        assertTrue(!waiting.loadDialog.isShowing());
        // an empty page keeps the list
        scrollToEnd(waiting.listView);
        // The third page comes back empty, yet mPage still advances to 3 while the count stays 12.
        waitFor(() -> waiting.mPage == 3);
        assertEquals(12, waiting.listView.getAdapter().getCount());
        // pulling reloads page 1 in place of the list
        pull(waiting.refreshLayout);
        waitCount(0, 10);
        // The reloaded list has rows, so the empty view stays hidden.
        assertEquals(View.GONE, waiting.emptyView.getVisibility());

        // After the reload, position 0 is 1001 again. The started intent carries its oid as "id"
        // and 501 as "mid".
        waiting.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));
        assertEquals("501", detail.getStringExtra("mid"));
    }

    @Test
    public void rowCallsAndActionsMoveTheOrderThroughItsStates() throws Exception {
        openMain();
        View row = row(0, "1001");
        row.findViewById(R.id.call_user).performClick();
        // Each call button starts an intent whose data is a tel: URI of a phone number from the
        // served order.
        assertEquals("tel:13900001001", shadowOf(main).getNextStartedActivity().getData().toString());
        row.findViewById(R.id.call_mer).performClick();
        assertEquals("tel:0571-88880001", shadowOf(main).getNextStartedActivity().getData().toString());
        // accept: the order leaves 待接单 for 待取货
        row.findViewById(R.id.oprate).performClick();
        // Accepting moves 1001 into tab 1, which then holds 2 orders, and tab 0 drops from 2 to 1.
        waitCount(1, 2);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        waitCount(0, 1);
        // pick up, then deliver: 配送中, then waiting for the customer
        row(1, "1001").findViewById(R.id.oprate).performClick();
        waitCount(2, 3);
        row(2, "1001").findViewById(R.id.oprate).performClick();
        // The wait is on status code 31, not a count, because after delivery the order stays in
        // tab 2 and only its status changes.
        waitFor(() -> item(tab(2), 0).getStatus().equals("31"));
        View delivered = row(2, "1001");
        assertEquals("配送中-待用户确认", ((TextView) delivered.findViewById(R.id.status)).getText().toString());
        // In this state the row offers no action, so its action button is gone.
        assertEquals(View.GONE, delivered.findViewById(R.id.oprate).getVisibility());
        // the last order to pick up goes: the empty view shows
        row(1, "1003").findViewById(R.id.oprate).performClick();
        waitCount(1, 0);
        assertEquals(View.VISIBLE, tab(1).emptyView.getVisibility());
        // delete the cancelled order
        row(3, "1010").findViewById(R.id.oprate).performClick();
        waitCount(3, 1);
    }

    /** The detail, with the extras that a list row sends. */
    OrderDetailActivity open(String oid, String mid) throws Exception {
        // Builds the same extras a list row sends. It then waits for the status text, which stays
        // empty until the detail's data arrives.
        Intent intent = new Intent().putExtra("id", oid).putExtra("mid", mid);
        OrderDetailActivity detail = launch(OrderDetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.tv_status).length() > 0);
        return detail;
    }

    @Test
    public void detailFillsEverySectionAndItsActionReloads() throws Exception {
        // the merchant took the order just now: the auto-dispatch countdown runs
        serve(edited(data -> order(data, "1001").addProperty("shopJiedanTime", String.valueOf(System.currentTimeMillis() / 1000))));
        signIn(RIDER, PASSWORD);
        OrderDetailActivity detail = open("1001", "501");
        assertEquals("张女士", text(detail, R.id.receiver));
        assertEquals("老街面馆", text(detail, R.id.mer_name));
        assertEquals("HS202600001001", text(detail, R.id.order_no));
        assertEquals("少放辣，到了打电话", text(detail, R.id.remark));
        assertEquals("(结算金额￥4.50)", text(detail, R.id.actual_dis_fee));
        assertEquals("商家已接单", text(detail, R.id.track_info));
        assertEquals(1, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("待接单", text(detail, R.id.tv_status));
        assertTrue(text(detail, R.id.tv_status_info).startsWith("自动派单："));

        // the one action posts, the detail reloads with the next state and action
        assertEquals("立即接单", text(detail, R.id.oprate));
        tap(detail.findViewById(R.id.oprate));
        // The post makes the detail reload, so the test waits for the next status; the action
        // button's label changes with it.
        waitFor(() -> text(detail, R.id.tv_status).equals("配送中-待取货"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("确认取货", text(detail, R.id.oprate));
    }

    @Test
    public void trackCallMapPhotoAndNoCoordinates() throws Exception {
        signIn(RIDER, PASSWORD);
        OrderDetailActivity detail = open("1004", "502");
        detail.findViewById(R.id.ly_track).performClick();
        Dialog track = ShadowDialog.getLatestDialog();
        // Order 1004 has 2 track entries, and the dialog hides on its close button.
        assertEquals(2, ((ListView) track.findViewById(R.id.list)).getAdapter().getCount());
        track.findViewById(R.id.close).performClick();
        assertTrue(!track.isShowing());

        detail.findViewById(R.id.mobile).performClick();
        assertEquals("tel:13900001004", shadowOf(detail).getNextStartedActivity().getData().toString());

        // no map app, then one
        detail.findViewById(R.id.user_location).performClick();
        // With no activity that handles a geo intent, the click shows a toast and starts nothing.
        assertEquals("请先安装第三方导航软件", ShadowToast.getTextOfLatestToast());
        ComponentName map = new ComponentName("com.example.map", "com.example.map.MapActivity");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(map);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // Registers a map activity on Robolectric's package manager with a VIEW/DEFAULT filter for
        // the geo scheme. The next location click then resolves and starts a geo: intent with
        // latitude before longitude.
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(map, geo);
        detail.findViewById(R.id.mer_location).performClick();
        assertEquals("geo:30.2801,120.1422", shadowOf(detail).getNextStartedActivity().getData().toString());

        // a product image opens the photo, a tap closes it
        ListView goods = detail.findViewById(R.id.listview);
        // Row 0 built from the adapter has an image whose click starts the photo screen, with the
        // image name as the extra img.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.img).performClick();
        PhotoActivity photo = follow(detail, PhotoActivity.class);
        assertEquals("goods.png", photo.getIntent().getStringExtra("img"));
        PhotoView view = photo.findViewById(R.id.photo);
        // The tap listener is invoked directly instead of by touch events; the tap at (1,1)
        // finishes the photo screen.
        view.getOnViewTapListener().onViewTap(view, 1, 1);
        assertTrue(photo.isFinishing());

        // Order 1002 has no user coordinates, so the click shows the no-data toast instead of
        // starting a map intent.
        open("1002", "502").findViewById(R.id.user_location).performClick();
        assertEquals("暂未数据", ShadowToast.getTextOfLatestToast());
    }
}
