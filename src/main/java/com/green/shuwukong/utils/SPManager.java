package com.green.shuwukong.utils;

import com.green.shuwukong.GDApp;

/**
 * The app's stored values, kept in the SDK's store so that both read one user_id.
 */
public class SPManager {

    public static boolean getValue(String key, boolean defValue) {
        return com.green.daosheng.sdk.utis.SPManager.getValue(GDApp.getApp(), key, defValue);
    }

    public static String getValue(String key, String defValue) {
        return com.green.daosheng.sdk.utis.SPManager.getValue(GDApp.getApp(), key, defValue);
    }

    public static void putValue(String key, Object value) {
        com.green.daosheng.sdk.utis.SPManager.putValue(GDApp.getApp(), key, value);
    }
}
