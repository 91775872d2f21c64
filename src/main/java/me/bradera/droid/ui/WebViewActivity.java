/*
 * Shows the privacy policy or terms of service page in a WebView. The caller puts a WebViewType in
 * the "web_view_type" extra. onCreate takes the title and address from that type, passes the
 * address through Config.host and loads it. The WebViewClient turns the progress indicator on and
 * off as pages start and finish. Back walks the WebView history before leaving the screen.
 */
package me.bradera.droid.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.bradera.droid.R;
import me.bradera.droid.utils.Config;

import me.bradera.droid.utils.Logger;

public class WebViewActivity extends BaseActivity {

    public static final String TAG = "WebViewActivity";

    /**
     * Assigned in onCreate and read by onBackPressed.
     */
    private WebView webView = null;

    /**
     * Each constant supplies a title string and a page address. The default branches return 0 and
     * null and are reached only by a constant added without its own case.
     */
    public enum WebViewType {

        privacyPolicy, tos;

        public int getTitleRes() {
            switch (this) {

                case privacyPolicy:
                    return R.string.prefs_privacy_policy;
                case tos:
                    return R.string.prefs_tos;
                default:
                    return 0;
            }
        }

        public String getUrl() {
            switch (this) {

                case privacyPolicy:
                    return "https://vendor.example/privacy-policy";
                case tos:
                    return "https://vendor.example/tos";
                default:
                    return null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView, and closes the activity only
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.log(TAG, "onCreate Start");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_layout);
        webView = findViewById(R.id.webview);

        // JavaScript is enabled for every page loaded here.
        webView.getSettings().setJavaScriptEnabled(true);

        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log(TAG, "onPageFinished started");
                showProgress(false);
                Logger.log(TAG, "onPageFinished ended");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                Logger.log(TAG, "onPageStarted started");
                super.onPageStarted(view, url, favicon);
                showProgress(true);
                Logger.log(TAG, "onPageStarted ended");
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebViewType webViewType = (WebViewType)getIntent().getSerializableExtra("web_view_type");
        // Without a type there is nothing to load, so the screen closes straight away and the else
        // branch skips the load.
        if(webViewType == null) {
            finish();
        }

        else {
            setTitle(webViewType.getTitleRes());
            webView.loadUrl(Config.host(webViewType.getUrl()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // The up arrow closes the activity directly, without walking back through WebView
                // history as the back key does.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
