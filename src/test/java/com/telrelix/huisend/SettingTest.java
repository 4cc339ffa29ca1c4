/*
 * Checks the settings screen and what it opens, against the stub server. Covered are the profile
 * and fee totals, the extras each entry sends, the agreement page and the dial dialog. Password
 * change, logout and token expiry, the two fee record lists and the completed orders' date range
 * are covered too. openSettings signs in, follows the main screen's settings button and waits for
 * the profile to show. open clicks one entry and checks only the activity the started intent
 * names, without running it. The date test places the served orders at noon on days computed from
 * FIRST and LAST, so it holds on whatever day it runs.
 */
package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelix.huisend.order.FinishOrderActivity;
import com.telrelix.huisend.order.Order;
import com.telrelix.huisend.order.TotalBillRecordActivity;
import com.telrelix.huisend.order.UnsettleBillRecordActivity;
import com.telrelix.huisend.setting.ChangePwdActivity;
import com.telrelix.huisend.setting.LoginActivity;
import com.telrelix.huisend.setting.LoginUser;
import com.telrelix.huisend.setting.SettingActivity;
import com.telrelix.huisend.setting.VersionListActivity;
import com.telrelix.huisend.setting.WebViewActivity;
import com.telrelix.huisend.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

/** The settings screen and the screens it opens, with the extras it sends. */
public class SettingTest extends AppCase {
    /** Signs in and opens the settings from the main screen. */
    SettingActivity openSettings() throws Exception {
        MainActivity main = follow(signIn(RIDER, PASSWORD), MainActivity.class);
        main.findViewById(R.id.setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        // The name stays empty until the profile arrives, so this wait keeps the tests from
        // reading the profile fields too early.
        waitFor(() -> text(setting, R.id.user_name).length() > 0);
        return setting;
    }

    /**
     * Robolectric queues started intents, and getNextStartedActivity takes the oldest, so each
     * call checks exactly the one its own click produced.
     */
    Intent open(SettingActivity setting, int id, Class<?> screen) {
        setting.findViewById(id).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void profileTotalsAndEntries() throws Exception {
        SettingActivity setting = openSettings();
        assertEquals("王小明", text(setting, R.id.user_name));
        assertEquals("浙江省 杭州市 西湖区", text(setting, R.id.address));
        assertEquals(RIDER, text(setting, R.id.tel_num));
        assertEquals("￥13.00", text(setting, R.id.unsettle_amount));
        assertEquals("￥12.00", text(setting, R.id.total_amount));
        assertEquals("当前版本号：v1.0", text(setting, R.id.version));

        open(setting, R.id.change_pwd, ChangePwdActivity.class);
        // The record screens get the amounts as plain numbers, without the ￥ that settings shows.
        assertEquals("13.00", open(setting, R.id.unsettlev, UnsettleBillRecordActivity.class).getStringExtra("amount"));
        assertEquals("12.00", open(setting, R.id.totalv, TotalBillRecordActivity.class).getStringExtra("amount"));
        open(setting, R.id.finish_order, FinishOrderActivity.class);
        open(setting, R.id.ly_version, VersionListActivity.class);
        open(setting, R.id.ly_yinsi, WebViewActivity.class);
        Intent agreement = open(setting, R.id.ly_xieyi, WebViewActivity.class);
        // The agreement intent is launched for real to check the title it sets and the URL its
        // WebView loads.
        WebViewActivity page = launch(WebViewActivity.class, agreement);
        assertEquals("用户协议", text(page, R.id.title_name));
        assertEquals(com.telrelix.huisend.net.Url.AGREEMENT_URL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // the ICP record opens in the browser; the cancellation dialog dials the number
        setting.findViewById(R.id.tv_beian).performClick();
        assertEquals("https://beian.miit.gov.cn", shadowOf(setting).getNextStartedActivity().getData().toString());
        setting.findViewById(R.id.zhuxiao).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, "400-0000-000", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        dialog.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText appends to found. After the second search, index 0 is the number found
        // first and index 1 is the 确定 button.
        found.get(1).performClick();
        assertEquals("tel:400-0000-000", shadowOf(setting).getNextStartedActivity().getData().toString());
    }

    @Test
    public void changePasswordIsCheckedThenNeededAtSignIn() throws Exception {
        signIn(RIDER, PASSWORD);
        ChangePwdActivity screen = launch(ChangePwdActivity.class, null);
        // Each step holds the old password, the new one, the repeat and the expected toast. The
        // six toasts all differ, so the wait below cannot pass on the previous step's toast. Only
        // the last step should finish the screen.
        String[][] steps = {
                {"", "", "", "请输入原密码"},
                {PASSWORD, "", "", "请输入新密码"},
                {PASSWORD, "abc", "", "请再次输入新密码"},
                {"bad", "abc", "abc", "原密码错误"},
                {PASSWORD, "abc", "abd", "两次输入的新密码不一致"},
                {PASSWORD, "abc", "abc", "修改成功"},
        };
        for (String[] step : steps) {
            ((TextView) screen.findViewById(R.id.pwd_origin)).setText(step[0]);
            ((TextView) screen.findViewById(R.id.new_pwd)).setText(step[1]);
            ((TextView) screen.findViewById(R.id.new_pwd_again)).setText(step[2]);
            screen.findViewById(R.id.confirm).performClick();
            waitFor(() -> step[3].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
            assertEquals(step[3].equals("修改成功"), screen.isFinishing());
        }
        // With mUser cleared, each sign-in starts fresh. The old password now leaves mUser null,
        // and the new one sets it.
        MyApp.mUser = null;
        signIn(RIDER, PASSWORD);
        assertNull(MyApp.mUser);
        signIn(RIDER, "abc");
        assertNotNull(MyApp.mUser);
    }

    @Test
    public void logoutDropsTheUserAndItsTokenIsRefused() throws Exception {
        SettingActivity setting = openSettings();
        // Kept so it can be put back after logout, bringing back a token the server now refuses.
        LoginUser user = MyApp.mUser;
        setting.findViewById(R.id.logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> MyApp.mUser == null);
        // Logout also removes the stored user, so a later onCreate has nothing to restore.
        assertNull(SpUtil.getString(MyApp.KEY_USER));
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // token expiry: a reply of status 2 drops the user, closes the screens and opens sign-in
        MyApp.mUser = user;
        // Launching settings with the stale user sends its token. The status 2 reply clears the
        // user, shows the expiry toast and finishes the screen.
        SettingActivity again = launch(SettingActivity.class, null);
        waitFor(() -> MyApp.mUser == null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        // with no profile, the fee entries open nothing
        again.findViewById(R.id.unsettlev).performClick();
        again.findViewById(R.id.totalv).performClick();
        // Neither fee click queued an intent, so the next started activity is still the sign-in
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The text that both record screens show in an alert when their rule button is clicked.
     */
    static final String RULE = "订单完成后配送费计入未结算，每周一统一结算；退款订单扣除对应配送费。";

    /**
     * Builds a fresh row for the position and reads one TextView from it.
     */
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
        // Fees show signed with two decimals, so a credit of 7 reads +7.00.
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
        // The summary adds up: 18.00 in orders less 6.00 refunded leaves the 12.00 settled.
        assertEquals("￥6.00", text(bills, R.id.refund_amount));
        assertEquals("1", text(bills, R.id.refund_count));
        assertEquals("3", text(bills, R.id.receive_order));
        assertEquals("2", text(bills, R.id.arrive_order));
        // the refunded order's fee goes out
        assertEquals("-6.00", cell(bills.listView, 0, R.id.amount));
        assertEquals("+5.00", cell(bills.listView, 1, R.id.amount));
        checkRule(bills);
    }

    /**
     * LAST is the day before next month's 1st, so month length and leap years need no special
     * case; in a leap February, March 1 minus one day gives the 29th.
     */
    static final LocalDate FIRST = LocalDate.now().withDayOfMonth(1);
    static final LocalDate LAST = FIRST.plusMonths(1).minusDays(1);

    /**
     * Epoch seconds at noon in the system zone, so a timestamp read back in that zone falls well
     * inside its calendar day.
     */
    static String noon(LocalDate day) {
        return String.valueOf(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    /**
     * Sets the date with a zero-based month, as DatePicker expects, and confirms it. It then idles
     * the main looper so the posted result runs before the caller checks.
     */
    static void pick(FinishOrderActivity screen, int id, LocalDate day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String oid(ListView list, int row) {
        return ((Order) list.getAdapter().getItem(row)).getOid();
    }

    @Test
    public void completedOrdersFollowThePickedRange() throws Exception {
        // the rider's completed orders: last month, the 1st, the last day, next month
        serve(edited(data -> {
            order(data, "1006").addProperty("addtime", noon(FIRST.minusDays(1)));
            order(data, "1007").addProperty("addtime", noon(FIRST));
            order(data, "1008").addProperty("addtime", noon(LAST));
            order(data, "1009").addProperty("addtime", noon(LAST.plusDays(1)));
        }));
        signIn(RIDER, PASSWORD);
        FinishOrderActivity screen = launch(FinishOrderActivity.class, null);
        ListView list = screen.listView;
        // Only 1007 and 1008 fall in the range the screen starts with; 1008 is newer and comes
        // first.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("1008", oid(list, 0));
        assertEquals("1007", oid(list, 1));

        // the range ends on the 1st: page 1 again, with only that day's order
        pick(screen, R.id.date_end, FIRST);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1007", oid(list, 0));
        assertEquals(FIRST.toString(), text(screen, R.id.date_end));
        // The request parameter is in yyyy-MM-dd form, the same as LocalDate.toString.
        assertEquals(FIRST.toString(), screen.paramMap.get("end_time"));

        // a start after the end is refused and sends nothing
        pick(screen, R.id.date_start, LAST);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // start_time still holds the 1st, so the refused pick changed no request parameter.
        assertEquals(FIRST.toString(), screen.paramMap.get("start_time"));
        // The start field shows year-month-1 without zero padding, unlike the end field, and keeps
        // the 1st after the refused pick.
        assertEquals(FIRST.getYear() + "-" + FIRST.getMonthValue() + "-1", text(screen, R.id.date_start));
    }
}
