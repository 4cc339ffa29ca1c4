package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telrelix.huisend.setting.LoginActivity;
import com.telrelix.huisend.setting.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {

    private void attempt(LoginActivity login, String username, String password) throws Exception {
        ((TextView) login.findViewById(R.id.phone)).setText(username);
        ((TextView) login.findViewById(R.id.pwd)).setText(password);
        tap(login.findViewById(R.id.confirm));
    }

    @Test
    public void refusalsShowTheirToastAndSendNothing() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        attempt(login, "", PASSWORD);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        attempt(login, RIDER, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        attempt(login, RIDER, PASSWORD);
        assertEquals("请先同意隐私政策", ShadowToast.getTextOfLatestToast());
        // nothing was sent: the request params are filled only after the checks
        assertTrue(login.paramMap.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void goodSignInStoresUserAndOpensMain() throws Exception {
        LoginActivity login = signIn(RIDER, PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApp.instance.getSharedPreferences("huisend", 0).getString(MyApp.KEY_USER, "").contains(MyApp.mUser.getToken()));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.agree).performClick();
        attempt(login, RIDER, "wrong");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(MyApp.mUser);
    }

    @Test
    public void privacyLinkOpensPrivacyPage() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.txt_shengming).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -1));
        WebViewActivity page = launch(WebViewActivity.class, intent);
        assertEquals("隐私政策", text(page, R.id.title_name));
    }
}
