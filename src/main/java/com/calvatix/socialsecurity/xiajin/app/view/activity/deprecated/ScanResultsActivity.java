/*
 * Shows the result of a scanned QR code under a "Scan result" title. initView loads a given URL
 * into the qr_web WebView with JavaScript enabled. Its listeners cancel the load on an SSL
 * certificate error and turn page alert() calls into toasts. The home action and the home menu
 * item both close the screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;

/**
 * 二维码扫描请求
 */
public class ScanResultsActivity extends UiBaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        initActionBar();
        initData();
    }

    private void initActionBar() {
        initTitle("扫描结果", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the home item and returns whatever the base class returns.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
    }

    /**
     * The parameter is loaded directly as a URL, so the caller must pass a full address.
     */
    private void initView(String cardnum) {
        WebView wv;
        wv = findViewById(R.id.qr_web);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;//返回true,会在当前WebView加载url
            }
        });
        wv.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the page from loading when its certificate fails
                // validation.
                handler.cancel();
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // The message is shown as a toast, and confirm() is called so the page's alert
                // call returns right away without a native dialog.
                Toast.makeText(ScanResultsActivity.this, message,Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }
        });
        wv.loadUrl(cardnum);
    }
}
