package com.green.shuwukong.utils.http.okhttp;

import com.green.daosheng.sdk.http.Request;

import java.util.Map;

/**
 * The app's requests, sent through the SDK's Request; post paths are relative to the app server.
 */
public class OkRequest {

    private static final String BASE_URL = "https://api.upgrade.example/";

    public static void get(Map<String, String> data, String url, OkHttpCallback callback) {
        Request.get(url, data, callback);
    }

    public static void post(Map<String, String> data, String path, OkHttpCallback callback) {
        Request.post(BASE_URL + path, data, callback);
    }
}
