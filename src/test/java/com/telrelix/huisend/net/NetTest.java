package com.telrelix.huisend.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.Gson;
import com.net.myokhttp.BaseResp;
import com.net.myokhttp.ProgressCallback;
import com.net.myokhttp.StringCallback;
import com.sun.net.httpserver.HttpServer;
import com.telrelix.huisend.AppCase;
import com.telrelix.huisend.MyApp;
import com.telrelix.huisend.setting.LoginUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetTest extends AppCase {

    @Test
    public void getPostAndUploadSendTheTokenAndAnswerOnTheMainThread() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getRawQuery() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/x";
        MyApp.mUser = new Gson().fromJson("{\"token\":\"T1\",\"tokenSecret\":\"S1\"}", LoginUser.class);
        List<Boolean> onMain = new ArrayList<>();
        StringCallback callback = new StringCallback() {
            public void onSuccess(String resp) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            public void onFailure(int code) {
            }
        };
        long[] progress = new long[2];
        File file = File.createTempFile("upload", ".txt");
        Files.writeString(file.toPath(), "x".repeat(20000));
        MyOkHttp.getInstance().get(url, Map.of("a", "1"), callback);
        waitFor(() -> onMain.size() == 1);
        MyOkHttp.getInstance().post(url, Map.of("a", "1"), callback);
        waitFor(() -> onMain.size() == 2);
        MyOkHttp.getInstance().upload(url, null, Map.of("file", file), callback, new ProgressCallback() {
            public void onProgress(long currBytes, long totalBytes) {
                progress[0] = currBytes;
                progress[1] = totalBytes;
            }
        });
        waitFor(() -> onMain.size() == 3);
        http.stop(0);

        assertEquals(List.of(true, true, true), onMain);
        assertEquals("token=T1&tokenSecret=S1&a=1 ", requests.get(0));
        assertEquals("null token=T1&tokenSecret=S1&a=1", requests.get(1));
        String upload = requests.get(2);
        assertTrue(upload.matches("(?s).*name=\"token\".*T1.*name=\"tokenSecret\".*S1.*x{20000}.*"));
        // upload progress counts every byte of the body
        assertTrue(progress[1] > 20000);
        assertEquals(progress[1], progress[0]);
    }

    @Test
    public void gsonCallbackFallsBackToStatusAndMessage() throws Exception {
        // a refusal whose data does not parse as the type reaches onSuccess with data null
        List<BaseResp<LoginUser>> replies = new ArrayList<>();
        MyOkHttp.getInstance().post(Url.API_URL + "/Site/login", Map.of("username", RIDER, "password", "bad"), new GsonCallback<BaseResp<LoginUser>>() {
            public void onSuccess(BaseResp<LoginUser> resp) {
                replies.add(resp);
            }
        });
        waitFor(() -> replies.size() == 1);
        assertEquals(0, replies.get(0).getStatus());
        assertEquals("账号或密码错误", replies.get(0).getMsg());
        assertNull(replies.get(0).getData());
        // a handler that throws on a good reply runs once
        MyOkHttp.getInstance().post(Url.API_URL + "/Site/login", Map.of("username", RIDER, "password", PASSWORD), new GsonCallback<BaseResp<LoginUser>>() {
            public void onSuccess(BaseResp<LoginUser> resp) {
                replies.add(resp);
                throw new IllegalStateException();
            }
        });
        assertThrows(IllegalStateException.class, () -> waitFor(() -> replies.size() > 1));
        assertEquals(2, replies.size());
        // an HTTP error reaches onFailure, which by default says so
        MyOkHttp.getInstance().get(Url.IMG_URL + "missing", null, new GsonCallback<BaseResp>() {
            public void onSuccess(BaseResp resp) {
                replies.add(resp);
            }
        });
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertEquals(2, replies.size());
    }
}
