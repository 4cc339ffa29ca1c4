/*
 * Wraps one lazily created OkHttpClient behind a single shared instance and sends every request
 * asynchronously with enqueue. get, post and upload each put the logged-in user's token and
 * tokenSecret first, then the caller's params, into the query, form or multipart body, and leave
 * the credentials out when no user is stored. Downloads send no credentials, and the progress
 * variant builds a derived client that carries an extra interceptor.
 */
package com.telrelix.huisend.net;

import android.content.pm.ApplicationInfo;

import com.telrelix.huisend.MyApp;
import com.net.myokhttp.ProgressCallback;
import com.net.myokhttp.ProgressInterceptor;
import com.net.myokhttp.ProgressListener;
import com.net.myokhttp.ProgressRequestBody;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class MyOkHttp {
    private OkHttpClient client;
    private static MyOkHttp instance;
    /**
     * Fallback content type for upload parts whose file name maps to no known type.
     */
    static MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Body-level logging is added only for debuggable builds, and that choice is fixed when the
     * single instance is first built.
     */
    private MyOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //打印请求日志
        if (isDebuggable()) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }
        client = builder.build();
    }

    private static boolean isDebuggable() {
        // If the application instance is not yet set, logging is treated as off.
        return MyApp.instance != null
                && (MyApp.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static MyOkHttp getInstance() {
        if (instance == null) {
            instance = new MyOkHttp();
        }
        return instance;
    }

    /**
     * Cancels queued and running calls; clients derived with newBuilder share this dispatcher, so
     * progress downloads are cancelled too.
     */
    public void cancelAll() {
        if (client == null) {
            return;
        }
        client.dispatcher().cancelAll();
    }

    public void get(String url, Map<String, String> params, Callback responseCallback) {
        // HttpUrl.parse returns null for a malformed or non-http url, so such a url fails here
        // with a NullPointerException.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        // addQueryParameter appends rather than replaces, so a caller param also named token is
        // sent twice; the order is token, tokenSecret, then the map's iteration order.
        if (MyApp.mUser != null) {
            builder.addQueryParameter("token", MyApp.mUser.getToken());
            builder.addQueryParameter("tokenSecret",MyApp.mUser.getTokenSecret());
        }

        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }

        Request request = new Request.Builder().url(builder.build()).build();

        Call call = client.newCall(request);
        call.enqueue(responseCallback);
    }

    public void download(String url, Callback responseCallback) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(responseCallback);
    }

    public void download(String url, Callback responseCallback, ProgressListener progresslistener) {
        Request request = new Request.Builder().url(url).build();
        // newBuilder keeps the shared connection pool and dispatcher, and the progress interceptor
        // applies only to this call's client.
        Call call = client.newBuilder()
                .addInterceptor(new ProgressInterceptor(progresslistener)).build()
                .newCall(request);
        call.enqueue(responseCallback);
    }

    /**
     * Uses the same credentials-first order as get, sent as a url-encoded form body.
     */
    public void post(String url, Map<String, String> params, Callback responseCallback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (MyApp.mUser != null) {
            builder.add("token",MyApp.mUser.getToken());
            builder.add("tokenSecret",MyApp.mUser.getTokenSecret());
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();

        Call call = client.newCall(request);
        call.enqueue(responseCallback);
    }

    /**
     * Each file part takes its field name from the map key, its file name from File.getName and
     * its type from guessMimeType. The whole body is wrapped so progressCallback can observe the
     * upload.
     */
    public void upload(String url, Map<String, String> params, Map<String, File> params_file, Callback responseCallback, ProgressCallback progressCallback) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (MyApp.mUser != null) {
            builder.addFormDataPart("token", MyApp.mUser.getToken());
            builder.addFormDataPart("tokenSecret",MyApp.mUser.getTokenSecret());
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        if (params_file != null) {
            for (Map.Entry<String, File> param : params_file.entrySet()) {
                // The file is read when OkHttp writes the body, not here, so a missing file fails
                // during the call.
                builder.addFormDataPart(param.getKey(), param.getValue().getName(), RequestBody.create(param.getValue(), guessMimeType(param.getValue().getName())));
            }
        }

        RequestBody requestBody = new ProgressRequestBody(builder.build(), progressCallback);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = client.newCall(request);
        call.enqueue(responseCallback);
    }

    public static MediaType guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // '#' is stripped before the lookup; a name whose extension is unmapped, for example one
        // with no extension, gets octet-stream.
        String contentTypeFor = fileNameMap.getContentTypeFor(path.replace("#", ""));
        if (contentTypeFor == null) {
            return MEDIA_TYPE_STREAM;
        }
        return MediaType.parse(contentTypeFor);
    }
}
