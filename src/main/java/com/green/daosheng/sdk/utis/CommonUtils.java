/*
 * Reports installation by asking PackageManager for the package's info; NameNotFoundException
 * means the package is absent, so the result is false.
 */
package com.green.daosheng.sdk.utis;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
