package com.calvatix.energy_drink.template_social_android.view.activity.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.util.SnackbarUtil;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.MainActivity;

public class PayWebActivity extends BaseActivity {

  private WebView webView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);

    initActionBar("支付窗口", true, false);
    setHomeClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    setupWebView();
  }

  @Override protected void onRestart() {
    super.onRestart();
  }

  @SuppressLint("SetJavaScriptEnabled") private void setupWebView() {
    webView = (WebView) findViewById(R.id.pay_web);
    final CoordinatorLayout snackContainer = (CoordinatorLayout) findViewById(R.id.web_snack_container);
    webView.getSettings().setJavaScriptEnabled(true);
    // Remote inspection of the WebView is turned on only for debuggable builds, and only where the
    // API exists (KitKat and later).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
    webView.setWebViewClient(new WebViewClient() {
      @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // reject pages whose certificate cannot be verified
        handler.cancel();
      }

      // This is the older, string-based overload; its SDK check confines it to pre-Lollipop
      // devices and leaves newer ones to the overload below.
      @Override public WebResourceResponse shouldInterceptRequest(WebView view,
          @Nullable String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          if (null != url && !url.contains("<html>") && url.startsWith("ssiid://go")) {
            LogUtility.w("url:" + url);
            // The three flags clear the current task and start MainActivity as a fresh root, so
            // back cannot return to the payment screens; finish then closes this page.
            startActivity(new Intent(PayWebActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
          }
        }

        // Returning the default result lets the WebView load the request itself, whether or not it
        // matched.
        return super.shouldInterceptRequest(view, url);
      }

      @Override public WebResourceResponse shouldInterceptRequest(WebView view,
          WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

          // The request's Uri is turned into a string so the same prefix test as the older
          // overload applies.
          String url = request.getUrl().toString();
          if (null != url && !url.contains("<html>") && url.startsWith("ssiid://go")) {
            LogUtility.w("request url:" + url);
            startActivity(new Intent(PayWebActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
          }
        }
        return super.shouldInterceptRequest(view, request);
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The alert text goes to a snackbar in the coordinator layout. Confirming the JsResult and
        // returning true marks the alert as handled, so the page's script resumes without a native
        // dialog.
        SnackbarUtil.makeSnackbar(snackContainer, message, 4).show();
        result.confirm();
        return true;
      }
    });
    String payContent = getIntent().getStringExtra("payContent");
    // The page comes from the intent extra rather than a network address; with a null base URL,
    // relative links in it have no site to resolve against.
    webView.loadDataWithBaseURL(null, payContent, "text/html", "UTF-8", null);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Back first steps through pages the WebView has visited; only when no history is left does
    // the default handling take over.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }
}
