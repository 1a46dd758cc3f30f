/*
 * Wraps one OkHttpClient for form-style GET and POST calls. buildRequest turns the url, params,
 * headers and tag into a Request, and enqueue runs it asynchronously. The response body is handed
 * over either as a String or parsed by Gson into the callback's responseType. The delivery helpers
 * post results to the callback through a main-looper Handler. Requests are tagged with their url
 * unless a tag is given, and cancel matches on that tag.
 */
package com.priteren.core.network.okhttp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.priteren.core.network.okhttp.cookie.PersistentCookieStore;
import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton sharing one client and cookie store; every callback except
 * onRequestBefore is posted to the main thread.
 */
public class OkHttpHelper {
    enum HttpMethodType {
        GET,
        POST
    }

    /**
     * Volatile so that the double-checked locking in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile OkHttpHelper instance;

    /**
     * Static but assigned only in the private constructor, so it is null until getInstance first
     * runs; cancel depends on it.
     */
    private static OkHttpClient client;

    private Gson gson;
    private Handler handler;

    private OkHttpHelper(Context context) {
        client = new OkHttpClient();
        // Connect and write time out after 10 seconds, reads after 30.
        client.setConnectTimeout(10L, TimeUnit.SECONDS);
        client.setWriteTimeout(10L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        // ACCEPT_ALL stores every cookie the server sets, in a store built from the first caller's
        // context.
        client.setCookieHandler(new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL));
        client.networkInterceptors().add(new StethoInterceptor());
        gson = new Gson();
        // A Handler on the main looper is what moves callbacks off OkHttp's worker threads.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each entry gets a leading "&", with keys as given and values URL-encoded. For example,
     * {a=1, b=x y} gives "&a=1&b=x%20y" in map order, and null params give "".
     */
    private String buildQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append("&");
                builder.append(entry.getKey() + "=" + Uri.encode(entry.getValue()));
            }
        }
        Log.i(OkHttpHelper.class.getSimpleName(), "params->" + builder.toString());
        return builder.toString();
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static OkHttpHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper(context);
                }
            }
        }
        return instance;
    }

    private void enqueue(Request request, BaseCallback callback) {
        // Runs synchronously on the caller's thread before the call is queued, unlike the other
        // hooks.
        callback.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Covers I/O problems such as timeouts, unreachable hosts and cancellation, and
                // reports them with the request because there is no response.
                deliverFailure(request, callback, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // True for status codes 200 to 299.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read a second time.
                    String body = response.body().string();
                    // Only an exact String type skips Gson; every other type, including Object, is
                    // parsed as JSON.
                    if (callback.responseType == String.class) {
                        deliverSuccess(response, body, callback);
                    } else {
                        try {
                            // A parse failure is reported through onError with the 2xx code, not
                            // through onFailure.
                            Object result = gson.fromJson(body, callback.responseType);
                            deliverSuccess(response, result, callback);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            deliverError(response, callback, e);
                        }
                    }
                } else {
                    // The other branch reports onError with a null exception, after releasing the body.
                    response.body().close();
                    deliverError(response, callback, null);
                }
            }
        });
    }

    private void deliverSuccess(Response response, Object result, BaseCallback callback) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, result);
            }
        });
    }

    private void deliverError(Response response, BaseCallback callback, Exception e) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The exception is null for non-2xx codes and set for parse errors, so callers can
                // tell the two cases apart by checking it.
                callback.onError(response, response.code(), e);
            }
        });
    }

    private void deliverFailure(Request request, BaseCallback callback, Exception e) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    /**
     * Uses the url as the tag, so cancel(url) aborts this request.
     */
    public void get(String url, Map<String, String> params, BaseCallback callback) {
        get(url, url, params, callback);
    }

    public void get(String url, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        get(url, url, params, headers, callback);
    }

    /**
     * Sends no extra headers.
     */
    public void get(String url, String tag, Map<String, String> params, BaseCallback callback) {
        get(url, tag, params, null, callback);
    }

    public void get(String url, String tag, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        enqueue(buildRequest(url, tag, params, headers, HttpMethodType.GET), callback);
    }

    /**
     * Uses the url as the tag.
     */
    private Request buildRequest(String url, Map<String, String> params, HttpMethodType type) {
        return buildRequest(url, url, params, type);
    }

    private Request buildRequest(String url, String tag, Map<String, String> params, HttpMethodType type) {
        return buildRequest(url, tag, params, null, type);
    }

    /**
     * Headers are added first. GET appends the query string to the url, starting it with "?" when
     * the url has none, and POST sends params as a form body, which is empty when params is null.
     */
    private Request buildRequest(String url, String tag, Map<String, String> params, Map<String, String> headers, HttpMethodType type) {
        Request.Builder builder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            addHeaders(headers, builder);
        }
        if (type == HttpMethodType.GET) {
            // An empty map takes the else branch, leaving the url untouched.
            if (params != null && params.size() > 0) {
                String query = buildQueryString(params);
                builder.url(url + (url.contains("?") ? query : query.replaceFirst("&", "?")));
            } else {
                builder.url(url);
            }
            builder.get();
        } else if (type == HttpMethodType.POST) {
            builder.url(url);
            // Null or empty params still send a POST with an empty form body.
            builder.post(buildFormBody(params));
        }
        // Every request gets a tag, and through the overloads it defaults to the url.
        builder.tag(tag);
        return builder.build();
    }


    private RequestBody buildFormBody(Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are added raw; FormEncodingBuilder does the form encoding.
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private void addHeaders(Map<String, String> headers, Request.Builder builder) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Log.i(OkHttpHelper.class.getSimpleName(), "headers->" + builder.toString());
    }

    /**
     * Aborts queued and running calls whose tag equals this one; by default that tag is the
     * request url.
     */
    public void cancel(String tag) {
        client.cancel(tag);
    }

    public void post(String url, Map<String, String> params, BaseCallback callback) {
        post(url, url, params, callback);
    }

    /**
     * Headers are always null here; postWithHeaders sends them.
     */
    public void post(String url, String tag, Map<String, String> params, BaseCallback callback) {
        enqueue(buildRequest(url, tag, params, HttpMethodType.POST), callback);
    }

    public void postWithHeaders(String url, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        // Uses the url as the tag, like the shorter post overload.
        enqueue(buildRequest(url, url, params, headers, HttpMethodType.POST), callback);
    }
}
