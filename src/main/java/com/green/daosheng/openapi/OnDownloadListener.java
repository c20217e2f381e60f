/*
 * Host callbacks for download(): waiting, progress, the saved APK, or a failure code and message.
 */
package com.green.daosheng.openapi;

import java.io.File;

public interface OnDownloadListener {

    void onWaiting();

    void onSuccess(File apkFile);

    void onProgress(int progress, long total, long current, long speed);

    void onFailure(String code, String msg);
}
