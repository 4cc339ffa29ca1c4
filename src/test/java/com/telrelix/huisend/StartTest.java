/*
 * Checks the launcher and the sign-in screen. Without a user, the main screen finishes and starts
 * sign-in. With a user restored by the application's onCreate, it shows four tabs, and clicking a
 * tab leaves only that tab's fragment shown. The sign-in tests cover the local refusals in order,
 * a good sign-in that stores the user with its token, a wrong password, and the privacy link.
 */
package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.telrelix.huisend.setting.LoginActivity;
import com.telrelix.huisend.setting.WebViewActivity;
import com.telrelix.huisend.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launcher and the sign-in screen. */
public class StartTest extends AppCase {
    @Test
    public void launcherWithoutUserOpensSignIn() {
        MainActivity main = launch(MainActivity.class, null);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherRestoresStoredUserAndShowsTheFourTabs() throws Exception {
        signIn(RIDER, PASSWORD);
        // a new start of the app: MyApp restores the user that sign-in stored
        MyApp.mUser = null;
        // onCreate runs again after mUser is cleared, showing the application reads the user back
        // from what sign-in stored.
        MyApp.instance.onCreate();
        assertNotNull(MyApp.mUser);

        MainActivity main = launch(MainActivity.class, null);
        assertTrue(!main.isFinishing());
        LinearLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getChildCount());
        assertEquals("待接单", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isActivated());

        tabs.getChildAt(1).performClick();
        for (int i = 0; i < 4; i++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            // After clicking the second tab, fragment tab1 alone is shown and the other three are
            // hidden.
            assertEquals(i != 1, fragment.isHidden());
        }
    }

    @Test
    public void refusalsShowTheirToastAndSendNothing() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // The checks run in the order account, password, agreement. Each attempt fills the field
        // the previous one left empty, so the last is refused only because agree was never
        // clicked.
        attempt(login, "", PASSWORD);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        attempt(login, RIDER, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        attempt(login, RIDER, PASSWORD);
        assertEquals("请先同意隐私政策", ShadowToast.getTextOfLatestToast());
        // nothing was sent: the request params are filled only after the checks
        assertTrue(login.paramMap.isEmpty());
        // No activity was started either.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void goodSignInStoresUserAndOpensMain() throws Exception {
        LoginActivity login = signIn(RIDER, PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored user string carries the token returned at sign-in.
        assertTrue(SpUtil.getString(MyApp.KEY_USER).contains(MyApp.mUser.getToken()));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.agree).performClick();
        attempt(login, RIDER, "wrong");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves mUser null.
        assertNull(MyApp.mUser);
    }

    @Test
    public void privacyLinkOpensPrivacyPage() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.txt_shengming).performClick();
        WebViewActivity page = follow(login, WebViewActivity.class);
        assertEquals("隐私政策", text(page, R.id.title_name));
    }
}
