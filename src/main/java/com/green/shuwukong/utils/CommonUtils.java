/*
 * Reads manifest meta-data and the device's ANDROID_ID, and opens a QQ customer-service chat, each
 * through the caller's Context.
 */
package com.green.shuwukong.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.green.shuwukong.R;

public class CommonUtils {

    /**
     * A manifest meta-data value as text (aapt stores a number as an Integer), null when absent.
     */
    public static String getAppMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without any meta-data gives a null bundle, which is treated like a
            // missing name.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        // Since Android 8 the value differs per app signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens the QQ customer-service chat with the number in R.string.kefu_qq.
     */
    public static void startQQKeFuCRM(Context context) {
        // The customer-service number comes from the string resource, and only an app handling the
        // mqqwpa scheme can open this link.
        String url = "mqqwpa://im/chat?chat_type=crm&uin=" + context.getString(R.string.kefu_qq) + "&version=1";
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
