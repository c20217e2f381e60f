/*
 * Request's answer, delivered on the main thread: the reply body text, or an error code and
 * message.
 */
package com.green.daosheng.sdk.http;

public interface HttpCallback {

    void onSuccess(String result);

    void onFailure(String code, String msg);
}
