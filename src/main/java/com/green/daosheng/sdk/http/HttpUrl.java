package com.green.daosheng.sdk.http;

import com.green.daosheng.sdk.utis.OpenApi;
import com.green.daosheng.sdk.utis.UrlUtils;

/**
 * Addresses of the SDK's pages, signed with the media, user, task type and device parameters.
 */
public class HttpUrl {

    public static final String H5_HOST = "https://h5.taskhost.example/";

    public static String getHttpUrl(String path) {
        String url = H5_HOST + path;
        return url + (url.contains("?") ? "&" : "?")
                + UrlUtils.getSignWithParams(UrlUtils.getParamsMap(Request.getContext()), OpenApi.getInstance().getAppKey());
    }
}
