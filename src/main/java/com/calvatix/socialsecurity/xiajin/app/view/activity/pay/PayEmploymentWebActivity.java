package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.util.SnackbarUtil;

public class PayEmploymentWebActivity extends UiBaseActivity {
    private WebView payWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTitle("支付窗口", true, false);
        setHomeAction(view -> back());

        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initView() {
        payWeb = findViewById(R.id.pay_web);
        final CoordinatorLayout container = findViewById(R.id.web_snack_container);

        WebSettings webSettings = payWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Remote debugging of web contents is turned on only on KitKat and later, and only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        payWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, @Nullable String url) {
                // 容错处理
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Below Lollipop only this string overload is called, so the scheme check
                    // happens here; the super result is still returned so the request loads
                    // normally.
                    url2NativeAction(url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // 检查请求地址是否为本地操作
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String requestUrl = request.getUrl().toString();
                    url2NativeAction(requestUrl);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.isForMainFrame()) {
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }
            }
        });
        payWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are shown as snackbars; confirm lets the page script continue, and
                // returning true suppresses the default dialog.
                SnackbarUtil.longSnackbar(container, message, SnackbarUtil.ALERT).show();
                result.confirm();
                return true;
            }
        });

        String payContent = getIntent().getStringExtra("payContent");

        // A null base URL loads the HTML as plain data with no origin.
        payWeb.loadDataWithBaseURL(null, payContent, "text/html", "UTF-8", null);
    }

    private void url2NativeAction(String url) {
        L.w("request url:" + url);
        if (url != null && !url.contains("<html>") && url.startsWith("ssiid://go")) {
            String action = url.length() >= 11 ? url.substring(11) : "";
            switch (action) {
                case "back":
                    back();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key steps back through web history first; only with no history does it set
        // 100111 and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && payWeb.canGoBack()) {
            payWeb.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100111, new Intent());
            finish();
        }

        return super.onKeyUp(keyCode, event);
    }

    private void back() {
        // Same result code as the back key path, so the caller reacts the same way to either exit.
        setResult(100111, new Intent());
        finish();
    }

}
