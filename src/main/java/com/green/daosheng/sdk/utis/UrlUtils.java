package com.green.daosheng.sdk.utis;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * The parameters each page and detail request carries, in a new map that the caller may extend.
     */
    public static Map<String, String> getParamsMap(Context context) {
        OpenApi api = OpenApi.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("media_id", api.getAppId());
        map.put("user_id", api.getUserId());
        map.put("device_type", "2");
        map.put("oaid", SPManager.getValue(context, "oaid", ""));
        map.put("task_type", String.valueOf(api.getTaskType()));
        if (!TextUtils.isEmpty(api.getExtra())) {
            map.put("extra", api.getExtra());
        }
        return map;
    }

    /**
     * "k=v&amp;…&amp;sign=…": the URL-encoded pairs, then their signature with the app key.
     */
    public static String getSignWithParams(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue())).append('&');
        }
        String sign = "";
        try {
            sign = SignUtil.generateSignature(params, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.append("sign=").append(sign).toString();
    }
}
