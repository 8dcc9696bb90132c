/*
 * Opens a policy page. ShowActivity puts the url into the "url" extra of an intent for this
 * activity, and onCreate reads it back and loads it into a WebView that fills the whole content.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Policy page: shows the url it was started with in a WebView. Back closes it.
 */
public class YinSiZhengCeActivity extends Activity {

    /**
     * The same key is used to write and to read the extra, and the tests read it by this literal
     * name.
     */
    private static final String URL = "url";

    public static void ShowActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, YinSiZhengCeActivity.class);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links on the page open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
