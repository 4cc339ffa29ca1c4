/*
 * Reads the installed app's versionName from the package manager; if the lookup fails, it returns
 * an empty string instead of throwing.
 */
package com.telrelix.huisend.util.update;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUpdate {
    /**
     * The installed versionName, e.g. "1.0".
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
