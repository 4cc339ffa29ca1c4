package com.telrelix.huisend.setting;

/**
 * Gson model of a newer app version: its number and the path of its APK under IMG_URL.
 */
public class AppVersion {
    private String version;
    private String path;

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }
}
