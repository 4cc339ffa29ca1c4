/*
 * Decides what the launcher shows: with no stored user it opens LoginActivity and finishes;
 * otherwise it builds one OrderListFragment per child view of the tabs row, all inside
 * R.id.container, and shows only the selected one. Tab i gets order type i + 1 and the tag "tab" +
 * i, so the lists always match the tabs one to one. The screen stays registered with EventBus
 * while it lives, and each OrderEvent makes every list reload page 1.
 */
package com.telrelix.huisend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrelix.huisend.order.OrderEvent;
import com.telrelix.huisend.order.OrderListFragment;
import com.telrelix.huisend.setting.LoginActivity;
import com.telrelix.huisend.setting.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the sign-in screen when no user is stored, else the order lists, one tab per
 * order type (1 待接单, 2 待取货, 3 配送中, 4 已取消).
 */
public class MainActivity extends BaseActivity {
    LinearLayout tabs;
    List<OrderListFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so tabs and fragments stay unset on a screen that
        // finishes here.
        if (MyApp.mUser == null) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.setting).setOnClickListener(this);
        tabs = findViewById(R.id.tabs);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setOnClickListener(this);
            // A recreated screen gets its fragments back from the manager.
            OrderListFragment fragment = (OrderListFragment) manager.findFragmentByTag("tab" + i);
            if (fragment == null) {
                fragment = OrderListFragment.newInstance(i + 1);
                transaction.add(R.id.container, fragment, "tab" + i);
            }
            fragments.add(fragment);
        }
        // commitNow adds the fragments at once, so select(0) can show and hide them straight away
        // in its own transaction.
        transaction.commitNow();
        select(0);
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the list of the given tab and hides the others.
     */
    void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // Tab i and fragment i share an index: tapping the third tab gives select(2), which
            // activates that tab and shows the list of order type 3.
            tabs.getChildAt(i).setActivated(i == index);
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitNow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.setting) {
            startActivity(new Intent(context, SettingActivity.class));
        } else if (tabs.indexOfChild(v) >= 0) {
            select(tabs.indexOfChild(v));
        }
    }

    /**
     * An order changed: every list reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        for (OrderListFragment fragment : fragments) {
            fragment.getData(1);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
