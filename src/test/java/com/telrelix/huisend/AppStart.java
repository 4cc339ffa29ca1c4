/*
 * Drives the app from its launcher entry through sign-in and across every tab of the main screen,
 * printing the visible text of each screen on the way. The launcher activity is resolved from the
 * package manager and followed to sign-in, where the agreement is ticked before the attempt. Each
 * tab child is then clicked and its list waited on until it has rows. The activity-level print
 * writes a header and hands the window's decor view to the recursive view walker.
 */
package com.telrelix.huisend;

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
 * The start command (mvn -B test -Dtest=AppStart): the app as its users run it, on Robolectric
 * with the stubs/ server as backend; prints what each screen shows.
 */
public class AppStart extends AppCase {

    @Test
    public void start() throws Exception {
        // The entry comes from the manifest's launcher intent, so the test starts whatever
        // activity the app declares as its start.
        Intent launcher = MyApp.instance.getPackageManager().getLaunchIntentForPackage(MyApp.instance.getPackageName());
        Activity main = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        LoginActivity login = follow(main, LoginActivity.class);
        print(login, "sign-in");
        // The agreement must be ticked first; without it the attempt is refused with a toast and
        // the login screen never finishes.
        login.findViewById(R.id.agree).performClick();
        attempt(login, RIDER, PASSWORD);
        waitFor(login::isFinishing);
        MainActivity orders = follow(login, MainActivity.class);
        ViewGroup tabs = orders.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            // Fragments carry the tag "tab" plus the child index, so strip child i matches
            // fragment tab i.
            AdapterView<?> list = orders.getSupportFragmentManager().findFragmentByTag("tab" + i).getView().findViewById(R.id.listview);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            print(orders, "signed in as " + RIDER + ", tab " + (i + 1));
        }
    }

    static void print(Activity activity, String title) throws Exception {
        waitFor(() -> true);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + title + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    /** The visible texts, indented by depth; a list shows its rows. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Adapter views are tested before ViewGroup because they are ViewGroups too; each row is
        // built fresh from the adapter, so every row prints, not only laid-out children.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(indent + "- row " + (i + 1));
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        } else if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
    }
}
