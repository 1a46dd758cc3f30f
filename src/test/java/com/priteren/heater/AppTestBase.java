/*
 * Shared Robolectric base for the app tests. Before each test it starts ApiServer on a free
 * loopback port and sets heater.api to that server. After each test it drains the main looper,
 * stops the server and clears the interceptors on the helper's static OkHttp client. The helpers
 * let tests talk to the server directly (call, register), drive the real login screen (loginAs),
 * follow started activities (next), fake answers (answer), simulate pulls and drags, and wait for
 * asynchronous results by idling the main looper (await).
 */
package com.priteren.heater;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priteren.core.network.okhttp.OkHttpHelper;
import com.priteren.heater.util.Policy;
import com.priteren.heater.view.activity.LoginActivity;
import com.priteren.stubs.api.ApiServer;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh API stand-in on 127.0.0.1 and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 gives every test a new server on a free port, so no test sees another test's
        // accounts or devices.
        server = ApiServer.start(0);
        System.setProperty("heater.api", "http://127.0.0.1:" + server.port());
    }

    /** Runs what is left on the main looper, such as ButterKnife re-enabling clicks after a click. */
    @After
    public void stopServer() throws Exception {
        ShadowLooper.idleMainLooper();
        server.stop();
        // The client is static and outlives each test, so an interceptor added by answer would
        // otherwise keep faking responses in later tests.
        client().interceptors().clear();
    }

    /** The app's one OkHttp client. */
    protected static OkHttpClient client() throws Exception {
        // Called first so the helper has done its setup before its static client field is read.
        OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());
        Field field = OkHttpHelper.class.getDeclaredField("client");
        field.setAccessible(true);
        return (OkHttpClient) field.get(null);
    }

    /**
     * From here on the app's requests get this HTTP code and JSON body in place of the stand-in's
     * answer; returns the urls answered so.
     */
    protected static List<String> answer(int code, String body) throws Exception {
        // Copy-on-write because the interceptor appends from OkHttp's threads while the test reads
        // the list on the main thread.
        List<String> urls = new CopyOnWriteArrayList<>();
        // The interceptor never calls chain.proceed, so no request reaches the network. Every
        // later request on this client gets this code and body, until stopServer clears the
        // interceptors.
        client().interceptors().add(chain -> {
            urls.add(chain.request().urlString());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code)
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        });
        return urls;
    }

    /** Pulls the list until the app has asked twice: a pull the first answer left unfinished blocks the next. */
    protected static void pullTwice(View list, List<String> asked) {
        // Each round drags once and then checks the count. await idles the looper and sleeps 10 ms
        // between rounds, and fails after 10 s.
        await(() -> {
            // Drags from y 20 down to y 320.
            drag(list, 20, 300);
            return asked.size() >= 2;
        });
    }

    /** A finger drag on the list from y to y + dy, slow enough not to fling. */
    protected static void drag(View list, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and are spaced 500 ms apart. For example, a 300
        // px drag then takes 500 ms for the move and another 500 ms before the lift.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive from OkHttp's threads. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time; once it passes, the assertion fails with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs callbacks already posted to the main looper, including those posted by OkHttp
            // threads since the last round.
            ShadowLooper.idleMainLooper();
            try {
                // The sleep gives OkHttp's threads time to deliver instead of spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more drain, so work posted by the callback that met the condition has also run.
        ShadowLooper.idleMainLooper();
    }

    /** Posts a form to the stand-in (key, value, key, value...) and returns the answer. */
    protected String call(String pathAndMethod, String session, String... form) throws IOException {
        // Talks to ApiServer directly over HttpURLConnection, bypassing the app's OkHttp client,
        // so interceptors added by answer do not affect it.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + pathAndMethod).openConnection();
        // With doOutput set and no method chosen, HttpURLConnection sends the body below as a
        // POST.
        connection.setDoOutput(true);
        if (session != null) {
            // The session goes as a plain JSESSIONID request header, not as a cookie.
            connection.setRequestProperty("JSESSIONID", session);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // Only values are URL-encoded and keys are appended as given. For example, newpassword
            // with the value "a b&c=d" becomes newpassword=a+b%26c%3Dd.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an error status, getInputStream throws IOException, which propagates to the test.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // \A matches only at the start of input, so the single token is the whole body; an
            // empty body makes next throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Registers the phone at the stand-in; the SMS code is its first password, which is returned. */
    protected String register(String phone) throws IOException {
        // sendCode must come first so the server holds a code for the phone that register can use.
        call("apiLoginAction.do?method=sendCode", null, "username", phone);
        String code = server.codeFor(phone);
        call("apiLoginAction.do?method=register", null, "username", phone, "authcode", code);
        return code;
    }

    /** Registers the phone, binds the given devices to it and logs in through the login screen. */
    protected void loginAs(String phone, String... hardids) throws IOException {
        String password = register(phone);
        // Takes the session out of the login JSON. Splitting "JSESSIONID":"v" on quotes gives "",
        // JSESSIONID, :, v, so index 3 is the value.
        String session = new Scanner(call("apiLoginAction.do?method=login", null, "username", phone, "password", password))
                .findInLine("\"JSESSIONID\":\"[^\"]+\"").split("\"")[3];
        for (String hardid : hardids) {
            call("apiDeviceAction.do?method=add", session, "device.hardid", hardid);
        }
        // Done before the login screen is built, so the screen starts with the rule already
        // accepted.
        Policy.getInstance().markRuleAccepted(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.acb_login).performClick();
        // Waits with peek, which leaves the started intent in place for next() or the caller to
        // take.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** Builds the activity the given one started last, with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // Consumes the recorded intent, so it cannot be read again afterwards.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device names a list shows, rows after the refresh header. */
    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 because position 0 is the refresh header. A row that is not laid out yields
        // null, so a comparison keeps failing until every row is bound.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            names.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_device_name)).getText().toString());
        }
        return names;
    }
}
