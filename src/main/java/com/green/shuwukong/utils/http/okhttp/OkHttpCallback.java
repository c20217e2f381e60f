/*
 * Gives the app's HTTP callbacks their own type; it adds nothing to HttpCallback.
 */
package com.green.shuwukong.utils.http.okhttp;

import com.green.daosheng.sdk.http.HttpCallback;

public interface OkHttpCallback extends HttpCallback {
}
