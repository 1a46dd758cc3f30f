/*
 * Drives OkHttpHelper's get, post and postWithHeaders against ApiServer and small local
 * HttpServers, and records which BaseCallback method answers each call. Each request gets its own
 * Recorder, and the test blocks on it with await, which idles the main looper until a callback
 * lands. await also checks that onRequestBefore ran and that the callback ran on the main looper.
 * The tests cover parsing into the declared type, query and form encoding, session headers, a 404,
 * an unparsable body, a refused connection, and a cookie that survives a rebuilt helper singleton.
 */
package com.priteren.core.network.okhttp;

import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.priteren.heater.AppTestBase;
import com.priteren.heater.model.LoginResultModel;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class OkHttpHelperTest extends AppTestBase {

    /** Records the one callback that arrives; subclass it anonymously so BaseCallback reads T. */
    static class Recorder<T> extends BaseCallback<T> {
        /**
         * Which callback fired: "failure", "error" or "success"; it stays null until then, and
         * await polls for it.
         */
        String what;
        T result;
        int code;
        Exception error;
        /**
         * Overwritten by done with whether the callback ran on the main looper; await requires it
         * to be true.
         */
        boolean onMain = true;
        /**
         * Set by onRequestBefore; await requires that it was set.
         */
        boolean before;

        @Override
        public void onRequestBefore() {
            before = true;
        }

        @Override
        public void onFailure(Request request, Exception e) {
            done("failure", null, 0, e);
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            done("error", null, code, e);
        }

        @Override
        public void onSuccess(Response response, T result) {
            done("success", result, response.code(), null);
        }

        /**
         * what is written last, so once await sees it non-null the result, code and error are
         * already filled in.
         */
        private void done(String what, T result, int code, Exception error) {
            // Robolectric runs the main looper on the test thread, so this is true only when the
            // helper delivered the callback through the main looper rather than on an OkHttp
            // thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            this.result = result;
            this.code = code;
            this.error = error;
            this.what = what;
        }

        Recorder<T> await() {
            AppTestBase.await(() -> what != null);
            assertTrue(before && onMain);
            return this;
        }
    }

    /**
     * Reads the pairs as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Nulls the private static instance field by reflection, so the next getInstance builds a new
     * helper; cookiesOutliveTheHelper uses this to show that cookies persist beyond one helper.
     */
    private static OkHttpHelper newHelper() throws Exception {
        Field instance = OkHttpHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getPostAndPostWithHeadersReachTheServer() throws Exception {
        String base = "http://127.0.0.1:" + server.port() + "//";
        String password = register("13800000001");
        OkHttpHelper helper = OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());

        // Typed as LoginResultModel, so success delivers a parsed model that carries the session;
        // the String recorders below get the raw body instead.
        Recorder<LoginResultModel> login = new Recorder<LoginResultModel>() { };
        helper.post(base + "apiLoginAction.do?method=login", map("username", "13800000001", "password", password), login);
        assertEquals("success", login.await().what);
        assertTrue(login.result.isSuccess());
        String session = login.result.getJSESSIONID();

        Recorder<String> get = new Recorder<String>() { };
        // The same login sent as a GET, with the pairs in the query string.
        helper.get(base + "apiLoginAction.do?method=login", map("username", "13800000001", "password", password), get);
        assertTrue(get.await().result.contains("\"success\":true"));

        // a url without "?" gets one, and values that hold " ", "&" or "=" arrive whole
        call("apiLoginAction.do?method=sendCode", null, "username", "13800000001");
        call("apiUserAction.do?method=newPassword", null, "username", "13800000001",
                "authcode", server.codeFor("13800000001"), "newpassword", "a b&c=d");
        Recorder<String> query = new Recorder<String>() { };
        helper.get(base + "apiLoginAction.do", map("method", "login", "username", "13800000001", "password", "a b&c=d"), query);
        assertTrue(query.await().result.contains("\"success\":true"));

        Recorder<String> add = new Recorder<String>() { };
        // The session travels as a JSESSIONID request header; getList with the same session then
        // shows that the device was bound to this account.
        helper.postWithHeaders(base + "apiDeviceAction.do?method=add", map("device.hardid", "h00e04c819201"), map("JSESSIONID", session), add);
        assertTrue(add.await().result.contains("\"success\":true"));
        assertTrue(call("apiDeviceAction.do?method=getList", session).contains("h00e04c819201"));
    }

    @Test
    public void errorsReachOnErrorAndOnFailure() throws Exception {
        String base = "http://127.0.0.1:" + server.port() + "//";
        OkHttpHelper helper = OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());

        Recorder<String> missing = new Recorder<String>() { };
        // A null params map is accepted. The unknown action answers 404, which reaches onError
        // with that code and no exception.
        helper.post(base + "noSuchAction.do?method=none", null, missing);
        assertEquals("error", missing.await().what);
        assertEquals(404, missing.code);
        assertNull(missing.error);

        Recorder<Integer> unparsable = new Recorder<Integer>() { };
        // The answer is a 200 JSON body that cannot be parsed as Integer, so onError gets code 200
        // and the JsonSyntaxException.
        helper.post(base + "apiLoginAction.do?method=login", map("username", "1", "password", "2"), unparsable);
        assertEquals("error", unparsable.await().what);
        assertEquals(200, unparsable.code);
        assertTrue(unparsable.error instanceof JsonSyntaxException);

        int closedPort;
        // Binds a free port and closes it at once, leaving nothing listening there, so the GET is
        // refused and onFailure gets a ConnectException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder<String> refused = new Recorder<String>() { };
        helper.get("http://127.0.0.1:" + closedPort + "/", null, refused);
        assertEquals("failure", refused.await().what);
        assertTrue(refused.error instanceof ConnectException);

        try {
            // A raw anonymous subclass gives BaseCallback no type argument to read, and its
            // construction must throw.
            new Recorder() { };
            fail("a callback without a type argument was accepted");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void cookiesOutliveTheHelper() throws Exception {
        // Port 0 lets the OS choose. The handler echoes the request's Cookie header, which is the
        // text "null" when absent, and always sets token=abc.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Set-Cookie", "token=abc; Path=/");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/cookie";
            Recorder<String> first = new Recorder<String>() { };
            newHelper().get(url, null, first);
            // The first helper had no cookie to send. The second, a new instance, still sends the
            // cookie set on the first response, so the stored cookie is not tied to one helper.
            assertEquals("null", first.await().result);
            Recorder<String> second = new Recorder<String>() { };
            newHelper().get(url, null, second);
            assertEquals("token=abc", second.await().result);
        } finally {
            http.stop(0);
        }
    }
}
