/*
 * Shows an SDK page under a title bar styled from the OpenApi singleton. launch and jumpTaskDetail
 * put the URL and download mode in the Intent; onCreate reads them back, dresses the bar, sets up
 * the WebView and loads the URL. PGActivity, through this onCreate, and WVFragment also use
 * setUpWebView, which sends page downloads either to the system or to DLManager.
 */
package com.green.daosheng.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.green.daosheng.openapi.CustomConfig;
import com.green.daosheng.sdk.download.DLManager;
import com.green.daosheng.sdk.download.DownloadTask;
import com.green.daosheng.sdk.download.OnDLCallback;
import com.green.daosheng.sdk.http.HttpUrl;
import com.green.daosheng.sdk.utis.OpenApi;
import com.green.daosheng.sdk.utis.ToastUtils;
import com.green.daosheng.sdk.xutils.common.Callback;

import java.io.File;

/**
 * The SDK's web screen: a title bar dressed as the host set it on OpenApi, over a WebView.
 */
public class WVActivity extends AppCompatActivity {

    /**
     * Both fields are set in onCreate, so subclasses like PGActivity can use them only after
     * super.onCreate.
     */
    protected WebView webView;
    protected TextView titleTv;

    public static void launch(Context context, String url) {
        jumpTaskDetail(context, url, false);
    }

    /**
     * @param isFullDownload download links on the page are fetched by the SDK instead of the system
     */
    public static void jumpTaskDetail(Context context, String url, boolean isFullDownload) {
        Intent intent = new Intent(context, WVActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isFullDownload", isFullDownload);
        // A context that isn't an Activity, such as the application, can only start an activity
        // with FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy_web_activity);
        String url = getIntent().getStringExtra("url");
        OpenApi api = OpenApi.getInstance();
        titleTv = findViewById(R.id.dy_title_tv);
        TextView backTv = findViewById(R.id.dy_back_tv);
        TextView rightTv = findViewById(R.id.dy_right_tv);
        titleTv.setText(api.getTitle());
        // Colour resources count only when positive, so 0 keeps the layout's colours.
        if (api.getTitleBarColorRes() > 0) {
            findViewById(R.id.dy_title_bar).setBackgroundColor(ContextCompat.getColor(this, api.getTitleBarColorRes()));
        }
        if (api.getTitleColorRes() > 0) {
            int color = ContextCompat.getColor(this, api.getTitleColorRes());
            titleTv.setTextColor(color);
            backTv.setTextColor(color);
            rightTv.setTextColor(color);
        }
        // This runs every time: isDark() true asks for dark status bar icons, and false asks for
        // light ones.
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(api.isDark());
        // Null or empty text hides the right button, and then no listener is attached.
        if (TextUtils.isEmpty(api.getRightText())) {
            rightTv.setVisibility(View.GONE);
        } else {
            rightTv.setText(api.getRightText());
            rightTv.setOnClickListener(api.getOnClickListener());
        }
        backTv.setOnClickListener(v -> onBackPressed());
        // Back is hidden only when the flag is set and the URL under H5_HOST starts with home, so
        // other pages keep it. INVISIBLE keeps the button's space in the bar.
        if (CustomConfig.isHideMainBack && url != null && url.startsWith(HttpUrl.H5_HOST + "home")) {
            backTv.setVisibility(View.INVISIBLE);
        }
        webView = findViewById(R.id.dy_web_view);
        // The WebView is set up before loadUrl so that the settings, the host interface and the
        // download listener apply to the first page. A missing extra means the system handles
        // downloads.
        setUpWebView(webView, getIntent().getBooleanExtra("isFullDownload", false));
        webView.loadUrl(url);
    }

    /**
     * Back walks the page history first and closes the screen only from the first page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * JavaScript and DOM storage on, links kept inside, the host's JavaScript interface added.
     */
    static void setUpWebView(WebView webView, boolean isFullDownload) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient loads tapped links in this view instead of handing them to another
        // app; PGActivity swaps in its own client afterwards.
        webView.setWebViewClient(new WebViewClient());
        OpenApi api = OpenApi.getInstance();
        // The object is read from OpenApi at set-up time, so an object added later reaches only
        // WebViews set up after it.
        if (api.javaScriptInterfaceObj != null) {
            webView.addJavascriptInterface(api.javaScriptInterfaceObj, api.javaScriptInterfaceName);
        }
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Context context = webView.getContext();
            if (!isFullDownload) {
                // The URL goes to whichever app handles ACTION_VIEW. NEW_TASK is added because the
                // WebView's context need not be an Activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
            // The guessed name loses a trailing .apk, which DLManager adds back: app.apk saves as
            // app.apk, and page.bin saves as page.bin.apk.
            String name = URLUtil.guessFileName(url, contentDisposition, mimeType).replaceFirst("\\.apk$", "");
            // DLManager posts these callbacks on the main thread, where the toasts are made;
            // progress and cancel are ignored.
            DLManager.getInstance().startDownload(context, DownloadTask.builder(url, name), new OnDLCallback() {
                @Override
                public void onWaiting() {
                    ToastUtils.showShort(context, "开始下载");
                }

                @Override
                public void onSuccess(File apkFile) {
                    ToastUtils.showShort(context, "下载完成");
                }

                @Override
                public void onProgress(int progress, long total, long current, long speed) {

                }

                @Override
                public void onFailure(String code, String msg) {
                    ToastUtils.showShort(context, "下载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }
            });
        });
    }
}
