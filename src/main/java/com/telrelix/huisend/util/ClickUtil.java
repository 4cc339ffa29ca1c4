package com.telrelix.huisend.util;

import android.os.SystemClock;

public class ClickUtil {
    private static final long INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * True for a click within INTERVAL of the one before it.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
