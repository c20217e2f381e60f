/*
 * Plays a game page in the SDK web screen. launch builds the play URL from GameInfo and sends the
 * GameInfo along. onCreate runs after WVActivity has built the bar and begun loading: it titles
 * the screen with the game name, hides the bar in little-program mode, and covers the page with
 * the host's splash image until a page finishes.
 */
package com.green.daosheng.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.green.daosheng.sdk.entity.GameInfo;
import com.green.daosheng.sdk.utis.OpenApi;

/**
 * The mini game screen: the game's page, covered by the host's splash image until it has loaded.
 */
public class PGActivity extends WVActivity {

    public static void launch(Activity activity, GameInfo gameInfo) {
        Intent intent = new Intent(activity, PGActivity.class);
        // taskParams joins with & when playUrl already has a query and with ? otherwise, so
        // play?a=1 gets & and play gets ?.
        intent.putExtra("url", gameInfo.playUrl + (gameInfo.playUrl.contains("?") ? "&" : "?") + gameInfo.taskParams);
        intent.putExtra("gameInfo", gameInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenApi api = OpenApi.getInstance();
        // Overrides the title that WVActivity set from api.getTitle().
        titleTv.setText(((GameInfo) getIntent().getSerializableExtra("gameInfo")).gameName);
        if (api.isLikeLittleProgram()) {
            findViewById(R.id.dy_title_bar).setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        int splash = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? api.getSplashLandScapeImageResource() : api.getSplashPortraitImageResource();
        ImageView splashIv = findViewById(R.id.dy_splash_iv);
        if (splash != -1) {
            splashIv.setImageResource(splash);
            splashIv.setVisibility(View.VISIBLE);
        }
        // Replaces setUpWebView's client after loading has begun. It is still a WebViewClient, so
        // links stay in the view, and it hides the splash on any finished page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                splashIv.setVisibility(View.GONE);
            }
        });
    }
}
