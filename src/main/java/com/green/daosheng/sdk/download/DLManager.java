/*
 * Saves one download per call from a new thread, through Request's shared OkHttp client, into the
 * app's external Downloads folder, and posts each later callback to the main looper. launchApp
 * opens an installed app by its launch intent.
 */
package com.green.daosheng.sdk.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.green.daosheng.sdk.http.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Fetches APKs into the app's download folder and opens installed apps.
 */
public class DLManager {

    private static final DLManager instance = new DLManager();

    public static DLManager getInstance() {
        return instance;
    }

    /**
     * Saves the URL as &lt;downloads&gt;/&lt;packageName&gt;.apk off the main thread; the callbacks run on the
     * main thread, onProgress each time the percent changes.
     */
    public void startDownload(Context context, DownloadTask task, OnDLCallback callback) {
        // Runs at once on the caller's thread, before the download thread starts.
        callback.onWaiting();
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), task.packageName + ".apk");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The response, and with it the body, is closed on every path, including the early
            // failure return.
            try (Response response = Request.client.newCall(new okhttp3.Request.Builder().url(task.url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status reports its code as text, such as "404", and writes no
                    // file.
                    String code = String.valueOf(response.code());
                    String msg = response.message();
                    main.post(() -> callback.onFailure(code, msg));
                    return;
                }
                // When the length is unknown it is -1, and progress then stays 0, so onProgress
                // fires only once, for the first chunk.
                long total = response.body().contentLength();
                long start = System.currentTimeMillis();
                long current = 0;
                int last = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        // Long arithmetic avoids overflow: 524288 of 2097152 bytes gives
                        // 524288*100/2097152 = 25.
                        int progress = total > 0 ? (int) (current * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            long bytes = current;
                            // Average bytes per second since reading began; max(1, …) avoids
                            // dividing by 0. For example, 1000000 bytes in 500 ms gives 2000000.
                            long speed = bytes * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            main.post(() -> callback.onProgress(progress, total, bytes, speed));
                        }
                    }
                }
                // Posted only after the streams have closed, so the file is complete.
                main.post(() -> callback.onSuccess(file));
            } catch (Exception e) {
                main.post(() -> callback.onFailure("-1", e.getMessage()));
            }
        }).start();
    }

    /**
     * The launch intent is null when the package isn't installed or has no launcher entry, and the
     * method then returns false.
     */
    public boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
