// Stand-in for the app's outside HTTP helper library (com.net.myokhttp), which no registry serves.
package com.net.myokhttp;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
