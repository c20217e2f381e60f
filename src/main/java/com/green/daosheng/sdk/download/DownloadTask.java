/*
 * Holds what DLManager needs for one download: the source URL and the stem of the saved .apk name.
 */
package com.green.daosheng.sdk.download;

public class DownloadTask {
    public String url;
    public String packageName;

    public static DownloadTask builder(String url, String packageName) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.packageName = packageName;
        return task;
    }
}
