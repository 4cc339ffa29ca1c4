package com.telrelix.huisend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelix.huisend.setting.LoginActivity;

import org.junit.Test;

/**
 * The start command (README): runs the app as its users do, with Robolectric as the host and the
 * stubs/ rider server as its backend, and prints what each screen shows.
 * Run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppCase {

    @Test
    public void start() throws Exception {
        Intent launcher = MyApp.instance.getPackageManager().getLaunchIntentForPackage(MyApp.instance.getPackageName());
        Activity main = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        LoginActivity login = follow(main, LoginActivity.class);
        print(login);

        System.out.println("== signing in as " + RIDER);
        ((TextView) login.findViewById(R.id.phone)).setText(RIDER);
        ((TextView) login.findViewById(R.id.pwd)).setText(PASSWORD);
        login.findViewById(R.id.agree).performClick();
        login.findViewById(R.id.confirm).performClick();
        waitFor(() -> login.isFinishing());
        MainActivity orders = follow(login, MainActivity.class);
        ViewGroup tabs = orders.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            AdapterView<?> list = orders.getSupportFragmentManager().findFragmentByTag("tab" + i).getView().findViewById(R.id.listview);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            print(orders);
        }
    }

    static void print(Activity activity) {
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    /** The visible texts, one a line, indented by depth; lists show each row. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "- row " + (i + 1));
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        } else if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getText() + "] (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
    }
}
