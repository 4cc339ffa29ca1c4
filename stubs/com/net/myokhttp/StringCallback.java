// Stand-in for the app's outside HTTP helper library (com.net.myokhttp), which no registry serves.
package com.net.myokhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the reply body and hands it on on the main thread: onSuccess(body) for an HTTP success,
 * else onFailure(HTTP code), or onFailure(-1) when the request did not get through.
 */
public abstract class StringCallback implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String resp);

    public abstract void onFailure(int code);

    @Override
    public void onFailure(Call call, IOException e) {
        post(-1, null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            post(response.code(), response.isSuccessful() ? response.body().string() : null);
        } catch (IOException e) {
            post(-1, null);
        } finally {
            response.close();
        }
    }

    private void post(final int code, final String body) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    onSuccess(body);
                } else {
                    onFailure(code);
                }
            }
        });
    }
}
