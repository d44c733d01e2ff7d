/*
 * Shows a feedback web page in a WebView and turns some of the page's links into native actions.
 * The page URL comes from the "path" intent extra. When a link is clicked, its URL is matched by
 * its ending: recognized endings open login, phone change, payment, profile completion, feedback
 * or face-recognition screens, and other links load in the WebView. Most of these actions first
 * pass OthersUtils.tipToLogin and checkUserInfoAndAddress. All state is read from AppSingleton:
 * token, login flag, user info and selected location. Each server call builds an ApiService on the
 * "society-app-server" host and is skipped when that host is not configured.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.view.SelectLocationActivity;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.ServicePhoneAdapter;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PhoneLoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ReplacePhoneActivity;

import io.reactivex.observers.DefaultObserver;

import java.io.IOException;

import okhttp3.ResponseBody;

public class FeedbackWebActivity extends UiBaseActivity {
    /**
     * Assigned in initView during onCreate. onKeyUp dereferences it, so it must not be used before
     * onCreate has run.
     */
    private WebView webView;
    /**
     * Read from the "path" extra before initView runs, because initView loads this URL as its last
     * step.
     */
    private String pageUrl;
    private long enterPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_web);
        // The title is a loading placeholder until onPageFinished replaces it with the page's own
        // title.
        initTitle("正在加载...", true, true);
        enterPage = getIntent().getLongExtra("enterPage", -1);
        // The toolbar home action finishes the activity at once. The hardware back key first steps
        // back through WebView history (see onKeyUp).
        setHomeAction(view -> finish());
        // The title bar's close slot is given a phone icon, and its click handler fetches the
        // hotline list instead of closing the screen.
        setCloseImage(R.drawable.ic_service_phone);
        setCloseActionVisible(true);

        setCloseAction(view -> loadServicePhone());

        pageUrl = getIntent().getStringExtra("path");

        initView();
    }


    /**
     * 加载客服热线
     */
    private void loadServicePhone() {
        // Location keys are added only when the selected location exists and province, city and
        // county are all non-empty. For example, if province and city are set but county is empty,
        // no location key is sent and the request body stays empty.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        if (AppSingleton.getInstance().getSelectedLocation() != null &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            arrayMap.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
            arrayMap.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
            arrayMap.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
        }

        // With a non-empty token, the logged-in endpoint is called with the token. With no token
        // but a known host, the anonymous endpoint below is called. If the host is missing,
        // nothing is requested and the user gets no feedback.
        if (ExtensionsKt.getServerHosts().get("society-app-server") != null && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class);
            // HttpObserver hands the decoded entity to the lambda. The lambda then branches on the
            // entity's resultCode.
            ApiManager.INSTANCE.toSubscribe(apiService.loadServicePhoneWithLogin(AppSingleton.getInstance().getToken(), arrayMap), new HttpObserver<>(this, true, entity -> {
                // Result code 0 is the only case that builds the bottom sheet, and it fills the
                // sheet from entity.getData().
                if (entity.getResultCode() == 0) {
                    final BottomSheetDialog dialog = new BottomSheetDialog(this);
                    dialog.setContentView(R.layout.service_phone_sheet);

                    TextView dialTimeRange = dialog.findViewById(R.id.dial_time_range);
                    // The first line is the description, and the second line is the service window
                    // in full-width parentheses. For example, with start "9:00" and end "17:00",
                    // the second line reads "（9:00~17:00）".
                    dialTimeRange.setText(entity.getData().getDescribe() + "\n" + "（" + entity.getData().getStartTime() + "~" + entity.getData().getEndTime() + "）");

                    RecyclerView servicePhoneList = dialog.findViewById(R.id.service_phone_list);
                    servicePhoneList.setItemAnimator(new DefaultItemAnimator());
                    servicePhoneList.setLayoutManager(new LinearLayoutManager(this));
                    // The sheet's height follows however many phone entries the server returns, so
                    // the list is not marked as fixed-size.
                    servicePhoneList.setHasFixedSize(false);

                    // The adapter receives the phone list exactly as returned by the server.
                    ServicePhoneAdapter adapter = new ServicePhoneAdapter(entity.getData().getPhoneInfo());
                    servicePhoneList.setAdapter(adapter);

                    View cancelDial = dialog.findViewById(R.id.cancel_dial);
                    cancelDial.setOnClickListener(view -> dialog.dismiss());
                    dialog.show();
                } else if (entity.getResultCode() == 9002) {
                    AppDialog.INSTANCE.noTitleDialog(this, entity.getMessage(), "去留言", "取消", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // Any other result code is turned into display text by ApiException and shown
                    // in a single-button dialog.
                    showError(ApiException.getApiExceptionMessage(entity));
                }
            }));
        } else if (ExtensionsKt.getServerHosts().get("society-app-server") != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class);
            ApiManager.INSTANCE.toSubscribe(apiService.loadServicePhoneWithoutLogin(arrayMap), new HttpObserver<>(this, true, entity -> {
                if (entity.getResultCode() == 0) {
                    final BottomSheetDialog dialog = new BottomSheetDialog(this);
                    dialog.setContentView(R.layout.service_phone_sheet);

                    TextView dialTimeRange = dialog.findViewById(R.id.dial_time_range);
                    dialTimeRange.setText(entity.getData().getDescribe() + "\n" + "（" + entity.getData().getStartTime() + "~" + entity.getData().getEndTime() + "）");

                    RecyclerView servicePhoneList = dialog.findViewById(R.id.service_phone_list);
                    servicePhoneList.setItemAnimator(new DefaultItemAnimator());
                    servicePhoneList.setLayoutManager(new LinearLayoutManager(this));
                    servicePhoneList.setHasFixedSize(false);

                    ServicePhoneAdapter adapter = new ServicePhoneAdapter(entity.getData().getPhoneInfo());
                    servicePhoneList.setAdapter(adapter);

                    View cancelDial = dialog.findViewById(R.id.cancel_dial);
                    cancelDial.setOnClickListener(view -> dialog.dismiss());
                    dialog.show();
                } else if (entity.getResultCode() == 9002) {
                    AppDialog.INSTANCE.noTitleDialog(this, entity.getMessage(), "去留言", "取消", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    showError(ApiException.getApiExceptionMessage(entity));
                }
            }));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Logs the URL about to load at warning level.
        L.w("pageUrl:" + pageUrl);
        webView = findViewById(R.id.feedback_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 设置点击网页里面的链接还是在当前的webview里跳转
                view.loadUrl(url);
                return true;
            }

        });
        // JavaScript is enabled so the page's scripts run. Their alert() calls reach the onJsAlert
        // handler set below.
        webView.getSettings().setJavaScriptEnabled(true);

        // This client handles certificate errors, the page title and link routing. The URL
        // decisions live in the String overload of shouldOverrideUrlLoading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page finishes, so the title follows the page's <title> while the
                // user navigates inside the WebView.
                setTitleText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The base WebViewClient implementation forwards the request's URL string to the
                // String overload below. Newer WebViews that call this overload therefore still go
                // through the same suffix routing.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
            }

            // Each branch matches the URL by suffix, and the first match wins. Returning true
            // consumes the click so the WebView stays on the current page; returning false lets it
            // load the URL. The suffixes do not overlap. For example,
            // ".../feedback/301/again_auth_border" does not end with "/feedback/301/again_auth",
            // so it reaches its own branch further down.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The phone-change screen opens only when OthersUtils.tipToLogin returns true. The
                // click is consumed either way, so the page never navigates to this URL.
                if (url.endsWith("/feedback/103/change_phone")) {
                    if (OthersUtils.tipToLogin(FeedbackWebActivity.this)) {
                        startActivity(new Intent(FeedbackWebActivity.this, ReplacePhoneActivity.class));
                    }
                    return true;
                } else if (url.endsWith("/feedback/104/code_login")) {
                    // Unlike the other branches, this one reads the login flag directly. A
                    // logged-in user gets a plain notice, and anyone else is sent to
                    // PhoneLoginActivity.
                    if (AppSingleton.getInstance().getLogin()) {
                        new AlertDialog.Builder(FeedbackWebActivity.this).setMessage("您已经登录了哦").show();
                    } else {
                        startActivity(new Intent(FeedbackWebActivity.this, PhoneLoginActivity.class));
                    }
                    return true;
                } else if (url.endsWith("/feedback/201/pay")) {
                    // Payment needs both gates to pass. When checkUserInfoAndAddress fails, it has
                    // already shown its own prompt, so nothing more is done here.
                    if (OthersUtils.tipToLogin(FeedbackWebActivity.this)) {
                        if (checkUserInfoAndAddress()) {
                            startActivity(new Intent(FeedbackWebActivity.this, PayPremiumsActivity.class));
                        }
                    }
                    return true;
                } else if (url.endsWith("/feedback/301/harry_up")) {
                    if (OthersUtils.tipToLogin(FeedbackWebActivity.this)) {
                        // The name and ID number must both be non-empty. If either is empty, a
                        // dialog offers to open AppendUserInfoActivity, and no request is sent.
                        if (TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            // The confirmation toast appears before the request is sent, so the
                            // user sees it whatever the server's outcome.
                            Toast.makeText(FeedbackWebActivity.this, "已收到您的反馈，正在为您处理哦", Toast.LENGTH_SHORT).show();
                            actionHarryUp();
                        }
                    }
                    return true;
                } else if (url.endsWith("/feedback/301/again_auth") || url.endsWith("/feedback/304/try_again")) {
                    if (OthersUtils.tipToLogin(FeedbackWebActivity.this)) {
                        if (checkUserInfoAndAddress()) {
                            // The selected location is dereferenced without a null check here.
                            // This relies on checkUserInfoAndAddress returning true only when the
                            // location is non-null. The route is launched with request code 1564.
                            ARouter.getInstance().build("/recognize/activity/main")
                                    .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                                    .withString("Authorization", AppSingleton.getInstance().getToken())
                                    .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                                    .withString("selectProvince", AppSingleton.getInstance().getSelectedLocation().getProvince())
                                    .withString("selectCity", AppSingleton.getInstance().getSelectedLocation().getCity())
                                    .withString("selectCounty", AppSingleton.getInstance().getSelectedLocation().getCounty())
                                    .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                                    .withString("businessType", "universal")
                                    .withString("parentAppVersion", OthersUtils.getVersion(FeedbackWebActivity.this))
                                    .navigation(FeedbackWebActivity.this, 1564);
                        }
                    }
                    return true;
                } else if (url.endsWith("feedback/301/again_auth_border")) {
                    if (OthersUtils.tipToLogin(FeedbackWebActivity.this)) {
                        if (!TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, "撤销后将会删除您最近一次的认证记录，是否确认？", "确认", "取消", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                    return true;
                } else if (url.endsWith("/feedback/302/query_auth")) {
                    if (OthersUtils.tipToLogin(FeedbackWebActivity.this)) {
                        // 仅提示补全资料和参保地
                        checkUserInfoAndAddress();
                    }
                    return true;
                } else if (url.endsWith("/feedback/303/representations")) {
                    // No login check is made. Representations, like the generic problem-feedback
                    // link below, go straight to FeedbackSubmitActivity.
                    startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                    return true;
                } else if (url.endsWith("/feedback/303/supplement_info")) {
                    if (OthersUtils.tipToLogin(FeedbackWebActivity.this)) {
                        if (TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, "检测到您的资料已完善，无需操作！", "好的", "反馈", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                                }
                            }).show();
                        }
                    }
                    return true;
                } else if (url.endsWith("/feedback/problem_feedback")) {
                    startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                    return true;
                } else if (url.endsWith("/feedback/304/collection_auth")) {
                    if (OthersUtils.tipToLogin(FeedbackWebActivity.this)) {
                        if (TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, "检测到您的资料已完善，无需操作！", "好的", "反馈", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
                                }
                            }).show();
                        }
                    }
                    return true;
                }
                // Unrecognized links return false, so the WebView loads them itself and ordinary
                // navigation stays inside this screen.
                return false;
            }
        });

        // Page alerts are shown as toasts instead of the default WebView alert dialog.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //这里写入你自定义的window alert
                Toast.makeText(FeedbackWebActivity.this, message, Toast.LENGTH_SHORT).show();
                // The JsResult must be confirmed when returning true. Otherwise the page's alert()
                // call never returns and its script stays blocked.
                result.confirm();
                return true;
            }
        });

        // The page is loaded only after both clients are installed, so the first page already gets
        // title updates and link routing.
        webView.loadUrl(pageUrl);
    }

    /**
     * 通知服务器催办
     */
    private void actionHarryUp() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // listId comes from the launching intent and defaults to 0 when the extra is absent.
        arrayMap.put("listId", getIntent().getLongExtra("listId", 0));

        // Sent only when the host is known and a token exists; there is no anonymous variant.
        // Otherwise the toast shown by the caller is the only effect.
        if (ExtensionsKt.getServerHosts().get("society-app-server") != null && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class);
            // The server's reply is only logged; success and failure look the same to the user.
            ApiManager.INSTANCE.toSubscribe(apiService.hurryUp(AppSingleton.getInstance().getToken(), arrayMap), new HttpObserver<>(this, true, entity -> L.d("hahahahha harry up" + entity.getResultCode() + "///" + entity.getMessage())));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key first walks back through WebView history. Only when there is no earlier
        // page does the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 检查用户资料和地址是否存在问题
     */
    boolean checkUserInfoAndAddress() {
        // Returns true only when the name and ID number are both non-empty and a selected location
        // exists. The checks run in that order, and at most one prompt is shown per call. The
        // location test is a null check only, so its province, city or county may still be empty.
        if (TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
            // Returning false stops the caller's action. The user has to complete the profile and
            // click the link again, because nothing resumes automatically.
            return false;
        }

        if (AppSingleton.getInstance().getSelectedLocation() == null) {
            // This prompt appears only after the name and ID checks have passed, so a user missing
            // both the profile and the location sees the profile prompt first.
            AppDialog.INSTANCE.noTitleDialog(FeedbackWebActivity.this, Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"), "立即补充", "放弃", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    // The isFeedback extra is passed along to SelectLocationActivity.
                    startActivity(new Intent(FeedbackWebActivity.this, SelectLocationActivity.class).putExtra("isFeedback", true));
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        }
        return true;
    }

    /**
     * 查询城乡居民养老参保信息
     */
    private void loadCxjmYanglaoUserInfo() {
        // The request carries the user's encrypted ID number and name, plus province, city and
        // county when all three are non-empty, as in loadServicePhone.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
        arrayMap.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        if (AppSingleton.getInstance().getSelectedLocation() != null &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            arrayMap.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
            arrayMap.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
            arrayMap.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
        }

        if (ExtensionsKt.getServerHosts().get("society-app-server") != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/insurance/v2.0/mobile/", ApiService.class);
            // Calls the insurance service under "/insurance/v2.0/mobile/", a different path from
            // the hotline and hurry-up calls.
            ApiManager.INSTANCE.toSubscribe(apiService.loadPayStatus(AppSingleton.getInstance().getToken(), arrayMap), new HttpObserver<>(this, true, entity -> {
                if (entity.getResultCode() == 0) {

                    // A null user level shows the can_not_auth message. A level equal to "1" opens
                    // face recognition, and any other value shows not_auth_user.
                    if (entity.getData().getUserLevel() != null) {

                        if (entity.getData().getUserLevel().equals("1")) {
                            // 人脸认证
                            ARouter.getInstance().build("/recognize/activity/main")
                                    .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                                    .withString("Authorization", AppSingleton.getInstance().getToken())
                                    .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                                    .withString("selectProvince", AppSingleton.getInstance().getSelectedLocation().getProvince())
                                    .withString("selectCity", AppSingleton.getInstance().getSelectedLocation().getCity())
                                    .withString("selectCounty", AppSingleton.getInstance().getSelectedLocation().getCounty())
                                    .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                                    .withString("businessType", "universal")
                                    .withString("parentAppVersion", OthersUtils.getVersion(this)).navigation(this, 1564);
                        } else {
                            AppDialog.INSTANCE.dialogWithSingleButton(this, getString(R.string.not_auth_user), "知道了", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }

                    } else {
                        AppDialog.INSTANCE.dialogWithSingleButton(this, getString(R.string.can_not_auth), "知道了", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                    }

                    // Runs after the level handling for every successful reply. A bind status of
                    // "0" triggers device-token registration.
                    if (entity.getData().getUserDeviceBindStatus().equals("0")) {
                        bindUserDeviceToken();
                    }

                } else {
                    // A non-zero result code is shown through showError, and device binding is
                    // skipped.
                    showError(ApiException.getApiExceptionMessage(entity));
                }
            }));
        }
    }

    private void bindUserDeviceToken() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // The body holds the device type, the push device token and a version string made of
        // "Xiajin-" followed by the app's versionName.
        arrayMap.put("deviceType", "Android");
        arrayMap.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
        try {
            // If the package lookup fails, the stack trace is printed, deviceVersion is left out
            // of the body, and the request is still sent.
            arrayMap.put("deviceVersion", "Xiajin-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ExtensionsKt.getServerHosts().get("society-app-server") != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/resident/v2.0/mobile/", ApiService.class);
            // Uses a plain DefaultObserver on the raw ResponseBody instead of HttpObserver, so the
            // outcome is only logged and no dialog is shown.
            ApiManager.INSTANCE.toSubscribe(apiService.bindUserDeviceToken(AppSingleton.getInstance().getToken(), arrayMap), new DefaultObserver<ResponseBody>() {
                @Override
                public void onNext(ResponseBody response) {
                    try {
                        // ResponseBody.string() reads the body once, and a read failure is only
                        // printed.
                        L.w("device token has send" + response.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    L.d("device token send complete!");
                }
            });
        }
    }

    /**
     * Shows errMsg in a dialog with one "知道了" button. Both listener callbacks simply dismiss it.
     */
    public void showError(String errMsg) {
        AppDialog.INSTANCE.dialogWithSingleButton(this, errMsg, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }
}
