/*
 * Sends GET and POST calls through one OkHttpClient, rewriting their origin when the api.host
 * system property is set. Each outcome is posted to the main thread as body text or as a code and
 * message. getContext returns null until init has run, and HttpUrl relies on it to build signed
 * page addresses.
 */
package com.green.daosheng.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The SDK's HTTP requests: one shared client, answers delivered on the main thread. When the system
 * property api.host is set (e.g. http://127.0.0.1:8090), each request goes to that origin instead.
 */
public class Request {

    public static final OkHttpClient client = new OkHttpClient();

    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so this static field holds no Activity.
        Request.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void get(String url, Map<String, String> params, HttpCallback callback) {
        okhttp3.HttpUrl.Builder builder = okhttp3.HttpUrl.get(apiHost(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are percent-encoded, and a null value adds the bare name with no
                // =.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new okhttp3.Request.Builder().url(builder.build()).build(), callback);
    }

    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null becomes an empty string, since FormBody rejects null values.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        send(new okhttp3.Request.Builder().url(apiHost(url)).post(body.build()).build(), callback);
    }

    /**
     * An unset or empty property leaves the URL alone. Otherwise the path and query stay and the
     * scheme, host and port come from the property; /api/detail?id=7, for example, keeps both its
     * path and query.
     */
    private static String apiHost(String url) {
        String host = System.getProperty("api.host");
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        okhttp3.HttpUrl origin = okhttp3.HttpUrl.get(host);
        return okhttp3.HttpUrl.get(url).newBuilder()
                .scheme(origin.scheme()).host(origin.host()).port(origin.port()).build().toString();
    }

    private static void send(okhttp3.Request request, HttpCallback callback) {
        // A main-looper handler, so callbacks run on the UI thread whichever thread called get or
        // post.
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure("-1", e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // The body is read fully on OkHttp's thread, before the response closes.
                    String text = r.body().string();
                    if (r.isSuccessful()) {
                        main.post(() -> callback.onSuccess(text));
                    } else {
                        main.post(() -> callback.onFailure(String.valueOf(r.code()), r.message()));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
