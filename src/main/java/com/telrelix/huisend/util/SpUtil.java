/*
 * Reads and writes strings in the private "huisend" preferences through MyApp.instance, so the
 * application must be created first. apply writes to disk in the background, and a missing key
 * reads as null.
 */
package com.telrelix.huisend.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrelix.huisend.MyApp;

/**
 * Key-value storage in the app's preferences.
 */
public class SpUtil {
    private static SharedPreferences sp() {
        return MyApp.instance.getSharedPreferences("huisend", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, null);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
