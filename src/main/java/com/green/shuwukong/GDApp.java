/*
 * Application subclass that starts the ad SDK, keeps a static list of live activities, and on
 * Android 10 and later passes an asynchronously fetched OAID to DyIdApi. The SDK gets its app id,
 * key and channel from manifest meta-data, or empty id and key when that data is unusable. The
 * lifecycle callbacks keep the activity list current, and exit() walks that list to finish every
 * tracked activity, which CkActivity relies on to close the app.
 */
package com.green.shuwukong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.duoyou.dyid.sdk.openapi.DyIdApi;
import com.duoyou.oaid.api.DeviceID;
import com.duoyou.oaid.api.IGetter;
import com.green.daosheng.openapi.DyAdApi;
import com.green.daosheng.sdk.utis.OpenApi;
import com.green.shuwukong.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GDApp extends Application {

    /**
     * Set in onCreate, so getApp returns null until the Application has been created.
     */
    private static Application app;

    private static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        String appId = CommonUtils.getAppMetaData(app, "dy-task-appId");
        String appKey = CommonUtils.getAppMetaData(app, "dy-task-appKey");
        String channel = CommonUtils.getAppMetaData(app, "dy-task-channel");
        // An app id that is empty or contains "dy-task-" is treated as unset. The SDK is then
        // started with empty id and key, and the channel is read from HumeSDK only when the
        // permission flag is already true; otherwise the meta-data channel is kept.
        if (TextUtils.isEmpty(appId) || appId.contains("dy-task-")) {
            if (OpenApi.getInstance().isAgreePermissions()) {
                channel = HumeSDK.getChannel(GDApp.this);
            }
            appId = "";
            appKey = "";
            DyAdApi.getDyAdApi().init(app, appId, appKey, channel);
        } else {
            DyAdApi.getDyAdApi().init(app, appId, appKey, channel);
        }
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i("json", "getname = " + activity.getClass().getName());
                // Add and remove use the same name filter, so the list only holds activities it
                // will later drop. Activities whose class name contains "CheckActivity" are never
                // tracked and exit() leaves them open.
                if (!activity.getClass().getName().contains("CheckActivity")) {
                    activityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (!activity.getClass().getName().contains("CheckActivity")) {
                    activityList.remove(activity);
                }
            }
        });

        try {
            // Below Android 10 no OAID lookup is started; the try only covers exceptions thrown
            // while the lookup is being started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10 获取OAID
                getThirdOAIDDelay(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Application getApp() {
        return app;
    }

    public static void exit() {
        try {
            for (Activity activity : activityList) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 10 获取第三方OAID
     */
    public void getThirdOAIDDelay(Context context) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                Log.i("json", "oaid third = " + result);
                // An empty result or a lookup error leaves DyIdApi's OAID unset.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                DyIdApi.getApi().setOAID(context, result);
            }

            @Override
            public void onOAIDGetError(Exception error) {

            }
        });
    }
}
