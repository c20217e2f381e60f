// Stand-in for starting the analytics service, which is not rebuilt here: it only logs.
package com.green.shuwukong.utils.ranger;

import android.content.Context;
import android.util.Log;

public class RangersUtils {

    public static void init(Context context) {
        Log.i("json", "analytics started for " + context.getPackageName());
    }
}
