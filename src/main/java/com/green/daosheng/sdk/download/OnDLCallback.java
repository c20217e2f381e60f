/*
 * DLManager's events: onWaiting first, then any progress updates, then exactly one of onSuccess or
 * onFailure.
 */
package com.green.daosheng.sdk.download;

import com.green.daosheng.sdk.xutils.common.Callback;

import java.io.File;

public interface OnDLCallback {

    void onWaiting();

    void onSuccess(File apkFile);

    void onProgress(int progress, long total, long current, long speed);

    void onFailure(String code, String msg);

    void onCancelled(Callback.CancelledException cex);
}
