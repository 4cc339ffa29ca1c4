package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrelix.huisend.order.OrderListFragment;
import com.telrelix.huisend.setting.LoginActivity;

import org.junit.Test;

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
        MyApp.instance.onCreate();
        assertNotNull(MyApp.mUser);

        MainActivity main = launch(MainActivity.class, null);
        assertTrue(!main.isFinishing());
        LinearLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getChildCount());
        assertEquals("待接单", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isActivated());

        // each tab's list holds its own orders from the server: 待取货 has the rider's status-2 order
        OrderListFragment pickup = (OrderListFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertEquals(2, pickup.getStatu());
        ListView list = pickup.getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());

        tabs.getChildAt(1).performClick();
        for (int i = 0; i < 4; i++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertEquals(i != 1, fragment.isHidden());
        }
    }
}
