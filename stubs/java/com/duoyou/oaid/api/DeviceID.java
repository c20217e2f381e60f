// Stand-in for the device's OAID service library. This machine has no OAID service: the OAID is the
// system property "oaid" when set, else the lookup reports an error.
package com.duoyou.oaid.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceID {

    private static String oaid = "";

    public static void getOAID(Context context, IGetter getter) {
        String value = System.getProperty("oaid");
        if (TextUtils.isEmpty(value)) {
            getter.onOAIDGetError(new IllegalStateException("no OAID service"));
            return;
        }
        oaid = value;
        getter.onOAIDGetComplete(value);
    }

    /** The last OAID reported, "" before any. */
    public static String getOAID() {
        return oaid;
    }

    /** A random id made once and kept. */
    public static String getUniqueID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = sp.getString("unique_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("unique_id", id).apply();
        }
        return id;
    }
}
