/*
 * Fetches a task's details: the common page parameters plus id, signed over three of them and sent
 * as a GET whose reply arrives on the main thread.
 */
package com.green.daosheng.sdk.api;

import android.app.Activity;

import com.green.daosheng.sdk.http.HttpCallback;
import com.green.daosheng.sdk.http.Request;
import com.green.daosheng.sdk.utis.OpenApi;
import com.green.daosheng.sdk.utis.SignUtil;
import com.green.daosheng.sdk.utis.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class Api {

    /**
     * 任务详情
     */
    public static void getTaskDetailInfo(Activity activity, String taskId, HttpCallback callback) {
        Map<String, String> params = UrlUtils.getParamsMap(activity);
        params.put("id", taskId);
        // Signed as getTaskList signs: media_id, user_id and device_type only.
        Map<String, String> signed = new HashMap<>();
        // id, oaid, task_type and extra stay outside the signature. A missing key is copied as
        // null, which generateSignature skips.
        for (String key : new String[]{"media_id", "user_id", "device_type"}) {
            signed.put(key, params.get(key));
        }
        try {
            params.put("sign", SignUtil.generateSignature(signed, OpenApi.getInstance().getAppKey()));
        } catch (Exception e) {
            callback.onFailure("-1", "签名失败");
            return;
        }
        Request.get("https://api.taskhost.example/api/detail", params, callback);
    }
}
