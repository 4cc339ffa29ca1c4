package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrelix.huisend.order.FinishOrderActivity;
import com.telrelix.huisend.order.TotalBillRecordActivity;
import com.telrelix.huisend.order.UnsettleBillRecordActivity;
import com.telrelix.huisend.setting.ChangePwdActivity;
import com.telrelix.huisend.setting.LoginActivity;
import com.telrelix.huisend.setting.LoginUser;
import com.telrelix.huisend.setting.SettingActivity;
import com.telrelix.huisend.setting.VersionListActivity;
import com.telrelix.huisend.setting.WebViewActivity;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class SettingTest extends AppCase {

    /** Signs in and opens the settings from the main screen. */
    SettingActivity openSettings() throws Exception {
        MainActivity main = follow(signIn(RIDER, PASSWORD), MainActivity.class);
        main.findViewById(R.id.setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        waitFor(() -> text(setting, R.id.user_name).length() > 0);
        return setting;
    }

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
        assertEquals("13.00", open(setting, R.id.unsettlev, UnsettleBillRecordActivity.class).getStringExtra("amount"));
        assertEquals("12.00", open(setting, R.id.totalv, TotalBillRecordActivity.class).getStringExtra("amount"));
        open(setting, R.id.finish_order, FinishOrderActivity.class);
        open(setting, R.id.ly_version, VersionListActivity.class);
        assertEquals(1, open(setting, R.id.ly_yinsi, WebViewActivity.class).getIntExtra("type", -1));
        Intent agreement = open(setting, R.id.ly_xieyi, WebViewActivity.class);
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
        found.get(1).performClick();
        assertEquals("tel:400-0000-000", shadowOf(setting).getNextStartedActivity().getData().toString());
    }

    @Test
    public void changePasswordIsCheckedThenNeededAtSignIn() throws Exception {
        signIn(RIDER, PASSWORD);
        ChangePwdActivity screen = launch(ChangePwdActivity.class, null);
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
        MyApp.mUser = null;
        signIn(RIDER, PASSWORD);
        assertNull(MyApp.mUser);
        signIn(RIDER, "abc");
        assertNotNull(MyApp.mUser);
    }

    @Test
    public void logoutDropsTheUserAndItsTokenIsRefused() throws Exception {
        SettingActivity setting = openSettings();
        LoginUser user = MyApp.mUser;
        setting.findViewById(R.id.logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> MyApp.mUser == null);
        assertNull(MyApp.instance.getSharedPreferences("huisend", 0).getString(MyApp.KEY_USER, null));
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // token expiry: a reply of status 2 drops the user, closes the screens and opens sign-in
        MyApp.mUser = user;
        SettingActivity again = launch(SettingActivity.class, null);
        waitFor(() -> MyApp.mUser == null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
