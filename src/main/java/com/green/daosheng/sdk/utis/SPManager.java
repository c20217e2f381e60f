package com.green.daosheng.sdk.utis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in SharedPreferences so they outlive the process.
 */
public class SPManager {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("dy_sdk", Context.MODE_PRIVATE);
    }

    /** Stores an int or a boolean under its own type, anything else as a String. */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
