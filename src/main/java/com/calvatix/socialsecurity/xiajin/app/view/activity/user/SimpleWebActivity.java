/*
 * Shows a web page from the "detailUrl" extra in a JavaScript-enabled WebView and titles the
 * screen from the "title" extra, or from the page title once it loads. Some navigations whose URLs
 * end in "reason/..." are turned into app actions instead of page loads. Back from the toolbar or
 * the hardware key moves through the WebView history before it closes the screen. JavaScript
 * alerts appear as toasts.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calvatix.dolphin.module_route.view.SelectLocationActivity;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

public class SimpleWebActivity extends UiBaseActivity {

    private WebView webView;
    /**
     * Null or empty when the caller passed no title, which lets onPageFinished fill the title bar
     * from the page.
     */
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);
        title = getIntent().getStringExtra("title");
        initTitle(TextUtils.isEmpty(title) ? "" : title, true, false);
        // Moves back in the page history first; only when there is none does home close the
        // activity.
        setHomeAction(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        final String detailUrl = getIntent().getStringExtra("detailUrl");
        L.w("simple web view -> url : " + detailUrl);
        initView(detailUrl);
    }

    private void initView(String url) {
        webView = findViewById(R.id.simple_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书校验失败时拒绝加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only runs when no title was passed in, so a caller's title is never overwritten
                // by the page's own title.
                if (TextUtils.isEmpty(title)) {
                    setTitleText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @Nullable String url) {
                // Null URLs, and URLs that contain "<html>", skip the suffix checks and go to the
                // default handler, which returns false so the WebView loads them itself.
                if (url == null || url.contains("<html>")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                L.w("url:" + url);
                // The suffixes are checked in order and only at the end of the URL. A match
                // returns true, so the WebView never loads that URL.
                if (url.endsWith("reason/query_again")) {
                    // RESULT_OK tells the calling activity the page asked to query again.
                    setResult(RESULT_OK);
                    finish();
                } else if (url.endsWith("reason/reselect_area")) {
                    // Opens location selection with the current user and token taken from
                    // AppSingleton, then closes this page.
                    startActivity(new Intent(SimpleWebActivity.this, SelectLocationActivity.class)
                            .putExtra("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                            .putExtra("Authorization", AppSingleton.getInstance().getToken()));
                    finish();
                } else if (url.endsWith("reason/check_self")) {
                    finish();
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(SimpleWebActivity.this, message, Toast.LENGTH_SHORT).show();
                // confirm() completes the page's alert() call, so the script can go on after the
                // toast. Returning true means the default alert dialog is not shown.
                result.confirm();
                return true;
            }
        });

        webView.loadUrl(url);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key-up, where Activity's default back handling runs, so a page with history
        // goes back instead of the screen closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
