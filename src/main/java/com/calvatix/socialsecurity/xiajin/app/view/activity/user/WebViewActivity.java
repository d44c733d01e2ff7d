/*
 * Shows the page given in the launching Intent's detailUrl extra in a ProgressWebView, and lets
 * that page get the session token, the announcement id and a city code. The host of that first URL
 * is kept as trustedHost. isTrustedUrl compares later URLs against it to decide which
 * get_ssiid_token requests are answered locally and which http links go to an external app. A
 * progress overlay shown at start fades out once, on whichever of onPageFinished or
 * onReceivedSslError fires first. Page scripts reach the Mobile object, whose methods return
 * values and also push them back through javascript callbacks on the UI thread.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.ProgressWebView;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    private ProgressWebView webView;
    /**
     * Read from the Intent in onCreate and handed to the page by getTokenAndId; null when the
     * extra is absent.
     */
    private String         announcementId;
    /**
     * Fixed in onCreate and never changed. It is null when detailUrl is absent, which makes every
     * isTrustedUrl check return false.
     */
    private String         trustedHost;

    // 初始化定位
    private AMapLocationClient locationClient = null;
    private String mCityCode;

    /**
     * Starts true so the overlay is visible. The web client sets it false before fading, so the
     * fade runs at most once per activity.
     */
    private boolean       showProgress  = true;
    private FrameLayout   progress;
    /**
     * Turns a numeric error type reported by the page into message text using AppSingleton's error
     * table, for the toast in shouldOverrideUrlLoading.
     */
    public static String getApiExceptionMessage(int type) {
        return AppSingleton.getInstance().getErrorMessage().get(type);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on. Translucent status is cleared and
        // bar-background drawing enabled so the colorPrimaryDark colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_social_h5_web);

        progress = findViewById(R.id.fl_progress);
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        announcementId = getIntent().getStringExtra("announcementId");
        String url = getIntent().getStringExtra("detailUrl");
        // Only the host is kept. For a detailUrl with host H, any later URL whose host equals H,
        // ignoring case, is trusted whatever its scheme or path.
        trustedHost = url != null ? Uri.parse(url).getHost() : null;

        L.w("simple web view -> url : " + url);

        // initView must run before loadPage, because webView is only assigned there.
        initView();
        loadPage(url);
    }

    private void loadPage(String url) {
        webView.loadUrl(url);
    }

    /**
     * Returns false for a null URL, when no start host is known, or when Uri.parse finds no host,
     * since equalsIgnoreCase(null) is false.
     */
    private boolean isTrustedUrl(String url) {
        if (url == null || trustedHost == null) {
            return false;
        }
        return trustedHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void initView() {
        locationClient = new AMapLocationClient(getApplicationContext());

        webView = findViewById(R.id.social_web_view);


        if (locationClient != null)
            locationClient.startAssistantLocation();

        // Page scripts see JSInterface as window.Mobile. It is registered in initView, which runs
        // before loadPage, so it exists for the first page.
        webView.addJavascriptInterface(new JSInterface(), "Mobile");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        //是否阻塞网络图像
        settings.setBlockNetworkImage(false);
        //https页面只允许加载http的图片等被动内容，不允许http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setGeolocationEnabled(false);

        webView.getSettings().setUserAgentString(settings.getUserAgentString());
        //隐藏webview滚动条，但是可以滑动
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //设置webView的缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        //允许访问 content provider
        settings.setAllowContentAccess(true);
        //开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load that hit a certificate error is cancelled, not continued. The overlay
                // is still dismissed so it does not cover the page forever.
                handler.cancel();
                if (showProgress) {
                    showProgress = false;
                    progressShow();
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (showProgress) {
                    showProgress = false;
                    progressShow();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    L.w("request url:" + url);
                    if (url != null && !url.contains("<html>")) {
                        if (url.endsWith("/get_ssiid_token") && isTrustedUrl(url)) {
                            String token = CommonSingleton.INSTANCE.getToken();
                            String idNumber = AppSingleton.getInstance().getIdNumber();
                            String tokenAndId = token + "##" + idNumber;
                            if (token != null && idNumber != null) {
                                // 对get_token的请求 直接返回token和身份证号
                                L.w("response: +++++++ token and id");

                                return new WebResourceResponse("text/plain", "utf-8",
                                        new ByteArrayInputStream(tokenAndId.getBytes()));
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    L.w("request: +++++++ from " + request.getUrl().toString());
                    if (request.getUrl() != null && !request.getUrl().toString().contains("<html>")) {
                        if (request.getUrl().toString().contains("/get_ssiid_token")
                                && isTrustedUrl(request.getUrl().toString())) {
                            String token = CommonSingleton.INSTANCE.getToken();
                            if (token != null) {
                                // 对get_token的请求 直接返回token
                                L.w("response: +++++++ token");

                                return new WebResourceResponse("text/plain", "utf-8",
                                        new ByteArrayInputStream(token.getBytes()));

                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && !url.contains("<html>")) {
                    // The error type is the last path segment; for example, …/show_ssiid_error/3
                    // toasts the message for type 3 and loads nothing. With a trailing slash,
                    // split drops the empty last piece, so parseInt gets "show_ssiid_error",
                    // throws, and the URL is loaded instead.
                    if (url.contains("/show_ssiid_error/")) {
                        String[] split = url.split("/");
                        if (split.length > 0) {
                            try {
                                String typeValue = split[split.length - 1];
                                if (!TextUtils.isEmpty(typeValue)) {
                                    Toast.makeText(WebViewActivity.this, getApiExceptionMessage(Integer.parseInt(typeValue)), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                view.loadUrl(url);
                            }
                        }
                        return true;
                    }
                }
                if (url != null && url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url != null && url.startsWith("http") && !isTrustedUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * show progress
     */
    private void progressShow() {
        // Fades the overlay from opaque to clear over 100 ms and sets it GONE only when the fade
        // ends. Otherwise the invisible view would stay laid out over the page.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                L.d("onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                L.d("onAnimationRepeat");
            }
        });
        progress.startAnimation(anim);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. The default handling, which closes the activity,
        // runs only when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Loading stops and the cache is cleared before destroy(), because the WebView must
            // not be used after it is destroyed.
            webView.stopLoading();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
        if (locationClient != null) {
            locationClient.stopAssistantLocation();
            locationClient.onDestroy();
        }

        // Cookies and the WebView database files are wiped on every exit, so session data from the
        // page does not carry over to the next visit.
        clearWebViewCache();

    }

    /**
     * @param errorMsg 错误码提示信息
     * @description 显示单独对话框
     */
    private void showSingleDialog(String errorMsg) {

        if (WebViewActivity.this.isFinishing()) {
            return;
        }

        if (errorMsg != null) {

            AppDialog.INSTANCE.dialogWithSingleButton(WebViewActivity.this, errorMsg, "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View action) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View action) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }).show();
        }
    }

    /**
     * 清除H5缓存
     */
    private void clearWebViewCache() {
        // CookieSyncManager.createInstance must be called before CookieManager on older Android
        // versions.
        CookieSyncManager.createInstance(WebViewActivity.this);
        CookieManager.getInstance().removeAllCookie();

        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    /**
     * Android calls these methods on a WebView background thread, not the UI thread. That is why
     * each callback into the page is posted with runOnUiThread before webView.loadUrl.
     */
    private class JSInterface {

        @JavascriptInterface
        public void backToPopView() {
            finish();
        }

        @JavascriptInterface
        public String getToken(String message) {

            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    L.w(" ---  javascript:ssiidTokenCallback");
                    webView.loadUrl("javascript:ssiidTokenCallback(\"" + CommonSingleton.INSTANCE.getToken()
                            + "\")");
                }
            });
            String token = CommonSingleton.INSTANCE.getToken();
            L.w(" ---  simple web view -> token requested");
            return token;
        }

        @JavascriptInterface
        public String getTokenAndId(String message) {

            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    L.w(" ---  javascript:ssiidTokenCallback");
                    webView.loadUrl("javascript:ssiidTokenCallback(\"" + CommonSingleton.INSTANCE.getToken()
                            + "\")");
                }
            });
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", CommonSingleton.INSTANCE.getToken());
                jsonObject.put("announcementId", announcementId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            L.w(" ---  simple web view -> token requested, announcementId : " + announcementId);
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getLocation(String message) {

            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:ssiidLocationCallback(\" " + mCityCode + "\")");
                }
            });
            return mCityCode;
        }

    }
}
