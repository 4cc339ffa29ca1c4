/*
 * Sets up each Robolectric test against a local RiderServer. Before every test it serves the
 * shipped stubs data, points the Url endpoints at that server and clears the fast-click guard.
 * After every test it tears down each launched screen and stops the server. Helpers stand in for a
 * user's steps: launching and following screens, signing in, tapping past the click guard, pulling
 * or scrolling a list, and idling the main looper until a condition holds. edited and serve
 * together let a test run against changed data.
 */
package com.telrelix.huisend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.setting.LoginActivity;
import com.telrelix.huisend.util.ClickUtil;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.RiderServer;

/** Base of the tests: the stubs/ server, Url pointed at it, and a user's steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    public static final String RIDER = "13800000001";
    public static final String PASSWORD = "123456";
    protected RiderServer server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        serve(new File("stubs/server/data.json"));
        // the fast-click guard keeps its time across tests
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With lastClickTime at 0, isFastClick lets the first click of a test through, whatever
        // the clock shows.
        last.setLong(null, 0);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                // A RuntimeException from one controller is ignored, so the others are still torn
                // down and the server still stops.
                controller.pause().stop().destroy();
            } catch (RuntimeException finished) {
            }
        }
        server.stop();
    }

    /** (Re)starts the server with that data and points Url at it. */
    protected void serve(File data) throws IOException {
        // Stopping the old server first lets a test swap data midway. The Url fields are static,
        // so they hold for every screen launched afterwards.
        if (server != null) {
            server.stop();
        }
        server = new RiderServer(data);
        String base = server.start();
        Url.API_URL = base + "/api";
        Url.IMG_URL = base + "/files/";
        Url.APP_UPDATE = base + "/AppUpdateInfo/checkUpApp";
        Url.APP_HISTORY = base + "/AppUpdateInfo/appUpInfoList";
        Url.AGREEMENT_URL = base + "/files/agreement.html";
        Url.PRIVACY_URL = base + "/files/privacy.html";
    }

    /** The shipped data as edit changes it, in a temporary file. */
    protected static File edited(Consumer<JsonObject> edit) throws IOException {
        // The shipped file is read fresh on each call, so one edit never leaks into another call
        // or into the shipped file.
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject();
        edit.accept(data);
        File file = File.createTempFile("data", ".json");
        Files.writeString(file.toPath(), data.toString());
        return file;
    }

    protected static JsonObject order(JsonObject data, String oid) {
        for (JsonElement order : data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("oid").getAsString().equals(oid)) {
                return order.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(oid);
    }

    /** The user scrolls to the end of the list and stops there. */
    protected static void scrollToEnd(ListView list) throws Exception {
        // A 100000 px tall layout fits every row, so getLastVisiblePosition equals getCount() - 1
        // and PageListener asks for the next page.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        // The scroll listener is private in AbsListView, so reflection reaches it to report the
        // idle state that a stopped scroll would report.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user pulls the list down. */
    protected static void pull(SwipeRefreshLayout refresh) throws Exception {
        // The refresh listener is private too; calling onRefresh directly makes PageListener ask
        // for page 1 without the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives create, start and resume. Keeping the controller lets stopServer tear the
        // screen down.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Starts the screen that the given one asked for, with its extras. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // followed once. Launching that same intent keeps its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Runs the main looper until done, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // Work posted from other threads runs only when the paused main looper is idled, so each
        // pass idles it and then sleeps 10 ms. On timeout it returns without failing, and the
        // caller's assertions decide.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the sign-in screen; waits for the user or a refusal. */
    protected LoginActivity signIn(String username, String password) throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // The agree view is clicked first. The toast count is taken before the attempt, so only a
        // new toast counts as a refusal.
        login.findViewById(R.id.agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        attempt(login, username, password);
        waitFor(() -> MyApp.mUser != null || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /** Fills in the account and password and taps sign-in. */
    protected static void attempt(LoginActivity login, String username, String password) {
        ((TextView) login.findViewById(R.id.phone)).setText(username);
        ((TextView) login.findViewById(R.id.pwd)).setText(password);
        tap(login.findViewById(R.id.confirm));
    }

    /** A click after a pause, past the fast-click guard. */
    protected static void tap(View view) {
        // Two seconds exceed ClickUtil's 1000 ms interval, so this click is never taken as a fast
        // click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
