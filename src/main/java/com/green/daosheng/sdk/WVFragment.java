package com.green.daosheng.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.green.daosheng.sdk.http.HttpUrl;

/**
 * The task list as a fragment a host puts into its own screen.
 */
public class WVFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        WVActivity.setUpWebView(webView, false);
        webView.loadUrl(HttpUrl.getHttpUrl("home"));
        return webView;
    }
}
