// Plain stand-in for the push service's client (com.tencent.android.tpush), which is not rebuilt
// here: a token made once per install and kept in preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        return token;
    }
}
