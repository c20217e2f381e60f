// Stand-in for the library that reads a channel written into a signed APK. No such APK exists here,
// so there is no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
