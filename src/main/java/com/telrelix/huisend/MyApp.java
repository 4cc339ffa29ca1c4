package com.telrelix.huisend;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrelix.huisend.setting.LoginUser;
import com.telrelix.huisend.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the signed-in user and the open screens.
 */
public class MyApp extends Application {
    public static final String KEY_USER = "user";
    public static MyApp instance;
    public static LoginUser mUser;
    List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Restores the user that LoginActivity stored as JSON.
        String json = SpUtil.getString(KEY_USER);
        mUser = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, LoginUser.class);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open screen.
     */
    public void clearActivity() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * Drops the stored user and closes the open screens.
     */
    public void logout() {
        SpUtil.remove(KEY_USER);
        mUser = null;
        clearActivity();
    }
}
