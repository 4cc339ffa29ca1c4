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

import com.telrelix.huisend.order.OrderDetailActivity;
import com.telrelix.huisend.order.PhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

public class OrderDetailTest extends AppCase {

    /** The detail as a list row opens it. */
    OrderDetailActivity open(String oid, String mid) throws Exception {
        signIn(RIDER, PASSWORD);
        Intent intent = new Intent().putExtra("id", oid).putExtra("mid", mid);
        OrderDetailActivity detail = launch(OrderDetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.tv_status).length() > 0);
        return detail;
    }

    @Test
    public void detailFillsEverySectionAndItsActionReloads() throws Exception {
        // the merchant took the order just now: the auto-dispatch countdown runs
        serve(edited(data -> order(data, "1001").addProperty("shopJiedanTime", String.valueOf(System.currentTimeMillis() / 1000))));
        OrderDetailActivity detail = open("1001", "501");
        assertEquals("张女士", text(detail, R.id.receiver));
        assertEquals("西湖区天目山路100号", text(detail, R.id.address));
        assertEquals("13900001001", text(detail, R.id.mobile));
        assertEquals("老街面馆", text(detail, R.id.mer_name));
        assertEquals("0571-88880001", text(detail, R.id.mer_mobile));
        assertEquals("HS202600001001", text(detail, R.id.order_no));
        assertEquals("￥30.00", text(detail, R.id.order_amount));
        assertEquals("少放辣，到了打电话", text(detail, R.id.remark));
        assertEquals("(结算金额￥4.50)", text(detail, R.id.actual_dis_fee));
        assertEquals("商家已接单", text(detail, R.id.track_info));
        assertEquals(1, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("待接单", text(detail, R.id.tv_status));
        assertTrue(text(detail, R.id.tv_status_info).startsWith("自动派单："));

        // the one action posts, the detail reloads with the next state and action
        assertEquals("立即接单", text(detail, R.id.oprate));
        tap(detail.findViewById(R.id.oprate));
        waitFor(() -> text(detail, R.id.tv_status).equals("配送中-待取货"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("确认取货", text(detail, R.id.oprate));
    }

    @Test
    public void trackCallMapAndPhoto() throws Exception {
        OrderDetailActivity detail = open("1004", "502");
        detail.findViewById(R.id.ly_track).performClick();
        Dialog track = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ListView) track.findViewById(R.id.list)).getAdapter().getCount());
        track.findViewById(R.id.close).performClick();
        assertTrue(!track.isShowing());

        detail.findViewById(R.id.mobile).performClick();
        assertEquals("tel:13900001004", shadowOf(detail).getNextStartedActivity().getData().toString());

        // no map app, then one
        detail.findViewById(R.id.user_location).performClick();
        assertEquals("请先安装第三方导航软件", ShadowToast.getTextOfLatestToast());
        ComponentName map = new ComponentName("com.example.map", "com.example.map.MapActivity");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(map);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(map, geo);
        detail.findViewById(R.id.mer_location).performClick();
        assertEquals("geo:30.2801,120.1422", shadowOf(detail).getNextStartedActivity().getData().toString());

        // a product image opens the photo, a tap closes it
        ListView goods = detail.findViewById(R.id.listview);
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.img).performClick();
        PhotoActivity photo = follow(detail, PhotoActivity.class);
        assertEquals("goods.png", photo.getIntent().getStringExtra("img"));
        PhotoView view = photo.findViewById(R.id.photo);
        view.getOnViewTapListener().onViewTap(view, 1, 1);
        assertTrue(photo.isFinishing());
    }

    @Test
    public void mapWithoutCoordinatesSaysSo() throws Exception {
        OrderDetailActivity detail = open("1002", "502");
        detail.findViewById(R.id.user_location).performClick();
        assertEquals("暂未数据", ShadowToast.getTextOfLatestToast());
    }
}
