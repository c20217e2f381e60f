package com.green.daosheng.sdk.utis;

import org.json.JSONObject;

public class JSONUtils {

    /** True when status_code is 200, as a number or as a string. */
    public static boolean isResponseOK(String result) {
        try {
            return new JSONObject(result).optInt("status_code") == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** The reply's "data" object; an empty one when it is missing or the text isn't JSON. */
    public static JSONObject formatJSONObjectWithData(String result) {
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
