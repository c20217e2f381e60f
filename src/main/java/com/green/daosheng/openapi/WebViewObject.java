package com.green.daosheng.openapi;

/**
 * A host extends this with its @JavascriptInterface methods; the SDK's web screens add it to their WebView.
 */
public class WebViewObject {
}
