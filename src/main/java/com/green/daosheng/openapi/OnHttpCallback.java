/*
 * Host callback for getTaskList: the data array, or a failure code and message.
 */
package com.green.daosheng.openapi;

import org.json.JSONArray;

public interface OnHttpCallback {

    void onSuccess(JSONArray data);

    void onFailure(String code, String msg);
}
