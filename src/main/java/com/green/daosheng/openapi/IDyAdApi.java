/*
 * Declares what a host calls on the SDK through the OpenApi instance that DyAdApi returns. It
 * covers setup with app id, key and channel, and setters for the user, OAID, title bar, splash
 * images, extra and callbacks. It also opens the list, detail, mine, mini program and web screens,
 * and offers download and installed-app helpers. Methods that return IDyAdApi let calls be chained
 * on the result.
 */
package com.green.daosheng.openapi;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.green.daosheng.sdk.WVFragment;

import java.util.Map;

/**
 * What a host app calls on the task-wall SDK; {@link DyAdApi#getDyAdApi()} hands it out.
 */
public interface IDyAdApi {

    IDyAdApi init(Context context, String appId, String appKey, String channel);

    IDyAdApi init(Context context, String appId, String appKey, String channel, boolean isAutoGetOA);

    IDyAdApi setUserId(String userId);

    void jumpAdList(Context context, String userId, int taskType);

    void jumpAdList(Context context, int taskType);

    void jumpAdDetail(Context context, String userId, String taskId);

    void jumpAdDetail(Context context, String userId, String taskId, Map<String, String> params);

    void jumpMine(Context context, String userId);

    WVFragment getAdListFragment(String userId, int taskType);

    WVFragment getAdListFragment(int taskType);

    /**
     * WVActivity applies OpenApi's title bar and title colour resources only when they are
     * positive, so 0 keeps the layout's colours.
     */
    IDyAdApi setTitleBarColor(int titleBarColorRes);

    IDyAdApi setTitleBarColor(int titleBarColorRes, int titleColorRes, boolean isDark);

    IDyAdApi setTitle(String title);

    void startWebViewActivity(Context context, String url);

    IDyAdApi setOAID(String oaid);

    /**
     * PGActivity shows a splash only when OpenApi's getter for the current orientation gives
     * something other than -1.
     */
    IDyAdApi setSplashPortraitImageResource(int id);

    IDyAdApi setSplashLandscapeImageResource(int id);

    IDyAdApi setIsLikeLittleProgram(boolean isLikeLittleProgram);

    IDyAdApi setRightText(String text, View.OnClickListener onClickListener);

    IDyAdApi putOAID(Context context, String oaid);

    IDyAdApi getTaskList(String userId, TaskListParams params, OnHttpCallback onHttpCallback);

    IDyAdApi changeTaskDetailHost(String taskDetailHost);

    void launchLittleProgram(Activity activity, String userId, String taskId);

    void setOnNeedLoginCallback(OnNeedLoginCallback onNeedLoginCallback);

    /**
     * WVActivity.setUpWebView adds OpenApi's object under its name, when non-null, to each WebView
     * it sets up afterwards.
     */
    IDyAdApi addWebViewJavascriptInterface(WebViewObject javaScriptInterfaceObj, String javaScriptInterfaceName);

    IDyAdApi setExtra(String extra);

    void setOnPayInterceptorCallback(OnPayInterceptorCallback onPayInterceptorCallback);

    void download(Context context, String apkUrl, String packageName, OnDownloadListener onDownloadListener);

    void startApp(Context context, String packageName);

    int checkAppInstalled(Context context, String packageName);

    String getSdkVersion();
}
