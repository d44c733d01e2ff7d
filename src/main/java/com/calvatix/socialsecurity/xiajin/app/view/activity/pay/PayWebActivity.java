package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.util.SnackbarUtil;

@Route(path = "/pay/web")
public class PayWebActivity extends UiBaseActivity {

    /**
     * Set once in initView; onKeyUp reads it to walk the page history.
     */
    private WebView payWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTitle("支付窗口", true, false);
        setHomeAction(v-> finish());
        initView();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        payWeb = findViewById(R.id.pay_web);
        CoordinatorLayout container = findViewById(R.id.web_snack_container);
        WebSettings settings = payWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        // Remote debugging of page contents needs KitKat or later and is turned on only in
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        payWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, @Nullable String url) {
                // Below Lollipop only this string overload is called; on newer systems the request
                // overload handles the URL, and its super call can reach this one, so the version
                // check keeps a URL from being acted on twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    url2NativeAction(url);
                }
                // Returning the default result lets the WebView load the resource itself; the
                // interception only watches URLs.
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    url2NativeAction(url);
                }
                return super.shouldInterceptRequest(view, request);
            }

        });
        payWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is shown in a long snackbar in the layout's CoordinatorLayout
                // instead of a system dialog.
                SnackbarUtil.longSnackbar(container, message, SnackbarUtil.ALERT).show();
                // Confirming completes the JavaScript alert so the page script can continue;
                // returning true marks the alert as handled here.
                result.confirm();
                return true;
            }
        });
        String payContent = getIntent().getStringExtra("payContent");
        // The HTML is rendered straight from the string, with no base URL and no history URL.
        payWeb.loadDataWithBaseURL(null, payContent, "text/html", "UTF-8", null);
    }

    private void url2NativeAction(String url) {
        L.w("request url:" + url);
        // Null input and strings containing an html tag are page data rather than navigation URLs,
        // so they are skipped.
        if (url == null || url.contains("<html>")) return;
        if (!url.startsWith("ssiid://go")) return;
        switch (url.length() >= "ssiid://go/".length() ? url.substring("ssiid://go/".length()) : "") {
            case "home":
                // CLEAR_TOP reuses a PayPremiumsActivity already in the task and drops the screens
                // above it.
                startActivity(new Intent(PayWebActivity.this, PayPremiumsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case "back":
                finish();
                break;
            // Any unknown route, including the empty one, just closes the payment window, the same
            // as back.
            default:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        // While the page has history, the back key goes back one page; only when there is none
        // does the usual key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && payWeb.canGoBack()) {
            payWeb.goBack();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
}
