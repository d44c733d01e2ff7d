/*
 * Hosts a bridge-enabled web page in a fragment and connects it to native screens, permissions and
 * app session data. The page URL comes from the "url" argument, or else the online web server's
 * home page. loadingUrl checks the network, then initWebView applies settings and loads the page,
 * and registerHandleFunction pushes platform, token, user and domain values to the page and
 * registers the handlers the page can call. The page-status callbacks share the loadError flag to
 * switch between the status view and the WebView. A photo request spans takePhoto,
 * onRequestPermissionsResult and onActivityResult through two stored fields, and updateUserInfo
 * makes onResume resend profile data after the profile screen closes.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.hwangjr.rxbus.RxBus;
import com.calvatix.common.MultipleStatusView;
import com.calvatix.dolphin.module_route.RecognizeInterface;
import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.NetStateUtils;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.employment.ui.AliyunPlayerActivity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.MajorDetailActivity;
import com.calvatix.socialsecurity.xiajin.app.service.DownloadService;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ShareUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayEmploymentActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayMedicalInsuranceAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayThirdStepActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.query.SocialCardMakeStatusActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host can call exit() on a back press: true means a page-history step was taken, and false
 * leaves the back press to the host.
 */
public class JsBridgeWebViewFrag extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain the status_view and webView ids that initView looks up.
        return inflater.inflate(R.layout.act_js_bridge_webview, container, false);
    }

    /**
     * The trailing space separates the tag from the message when it is concatenated into log
     * lines.
     */
    private final String TAG = "JsBridgeWebViewFrag ";

    /**
     * This request code differs from 18, which is used for permission prompts, so onActivityResult
     * can tell picker results apart.
     */
    private static final int PHOTO_REQUEST = 19;

    BridgeWebView webView;

    /**
     * Set by the takePhoto handler and held across the permission prompt and the picker, so
     * onActivityResult can answer the page call that asked for the photo.
     */
    private CallBackFunction takePhotoCallback;
    /**
     * Non-null only while a photo pick is waiting on the camera permission result;
     * onRequestPermissionsResult takes it and clears it.
     */
    private String pendingPhotoData;

    /**
     * Set when the profile-completion screen is launched (targets 102, and 2002 without an id
     * number); onResume resends user info once and resets it.
     */
    private boolean updateUserInfo = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = null;
        if (getArguments() != null) {
            // With no arguments, url stays null, and the next check treats that the same as an
            // empty string.
            url = (String) getArguments().get("url");
        }

        if (TextUtils.isEmpty(url)) {
            // This is the same /home/HomePage suffix that exit() treats as a root page it will not
            // go back from.
            url = ExtensionsKt.getServerHosts().get("online-web-server") + "/home/HomePage";
        }
        L.i(TAG + url);
        initView(view, url);
    }

    private MultipleStatusView mStatusView;

    private boolean loadError;

    /**
     * The status listener is attached before the first load so the first page start is seen, and
     * the retry button reuses this captured url rather than whatever page is current.
     */
    private void initView(View view, final String url) {
        mStatusView = view.findViewById(R.id.status_view);
        webView = view.findViewById(R.id.webView);
        webView.setPageStatusListener(new BridgeWebView.PageStatusListener() {
            // Clearing loadError here lets a retry that succeeds show content even after an
            // earlier failure.
            @Override
            public void onCustomPageStarted() {
                webView.setVisibility(View.GONE);
                mStatusView.showLoading();
                loadError = false;
            }

            // loadError stays true until the next page start, so the finished callback that
            // follows an error does not reveal the WebView.
            @Override
            public void onCustomPageError() {
                webView.setVisibility(View.GONE);
                mStatusView.showError();
                loadError = true;
            }

            @Override
            public void onCustomPageFinished() {
                // Example: the sequence start, error, finished keeps the error view, while start
                // then finished shows the page.
                if (!loadError) {
                    webView.setVisibility(View.VISIBLE);
                    mStatusView.showContent();
                }
            }
        });

        // Retry goes back through the connectivity check, so a still-offline device shows the
        // no-network state again.
        mStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingUrl(url);
            }
        });
        loadingUrl(url);
    }

    /**
     * Each online call reruns initWebView in full, so every retry reapplies settings, reloads the
     * URL, re-sends the startup values and re-registers all handlers.
     */
    private void loadingUrl(String url) {
        if (NetStateUtils.isNetworkConnected(getActivity())) {
            // The WebView stays hidden until onCustomPageFinished without an error makes it
            // visible.
            webView.setVisibility(View.GONE);
            initWebView(url);
        } else {
            webView.setVisibility(View.GONE);
            mStatusView.showNoNetwork();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers the time after onDestroy clears webView; the null callback means
        // no reply from the page is awaited.
        if (webView != null && updateUserInfo) {
            webView.callHandler("setUserInformation", getUserInfo(), null);
            updateUserInfo = false;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {

        // setWebContentsDebuggingEnabled exists only from API 19, and the bit test on
        // FLAG_DEBUGGABLE enables remote debugging only in debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BridgeWebView.setWebContentsDebuggingEnabled(
                    (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The default handler receives bridge messages that name no registered handler, such as
        // the send call at the end of registerHandleFunction.
        webView.setDefaultHandler(new DefaultHandler());
        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode (API 21+) lets a secure page load some insecure subresources
            // instead of blocking them all.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setGeolocationEnabled(false);
        webSettings.setUserAgentString(webSettings.getUserAgentString());

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // File access stays on, but file-scheme pages may not read other file URLs or other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // JavaScript must be on for any of the bridge calls below to work.
        webSettings.setJavaScriptEnabled(true);

        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        // 设置字体缩放比例
        webSettings.setTextZoom(100);

        // The scroll bars are drawn over the content, and the horizontal one is hidden.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setHorizontalScrollbarOverlay(true);

        // Only the URL is used: a download link in the page is handed to an outside app instead of
        // being fetched by the WebView.
        webView.setDownloadListener((url1, userAgent, contentDisposition, mimetype, contentLength) ->
                downloadByBrowser(url1));

        webView.loadUrl(url);
        registerHandleFunction();
    }

    /**
     * CATEGORY_BROWSABLE limits the targets to activities that accept links opened from a browser.
     */
    private void downloadByBrowser(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    // 注册函数
    private void registerHandleFunction() {
        // The page gets the value UserAgentInterceptor supplies as its header value, passed as the
        // setUserPlatform payload.
        String userAgent = UserAgentInterceptor.Companion.getUserAgentHeaderValue();
        L.d("setUserPlatform  userAgent " + userAgent);
        webView.callHandler("setUserPlatform", userAgent, data -> L.i(TAG + "setUserPlatform data from js " + data));
        webView.callHandler("setCurrentVersion", "1.0", data -> L.i(TAG + "setCurrentVersion data from js " + data));
        webView.callHandler("setTheme", "xiajin", data -> L.i(TAG + "setTheme data from js " + data));
        // A token is sent when the user is logged in or any token is stored. For example, a
        // logged-out state with a cached token still sends setToken; with neither, removeToken
        // asks the page to drop what it holds.
        if (AppSingleton.getInstance().getLogin() || !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            webView.callHandler("setToken", AppSingleton.getInstance().getToken(), data -> L.i(TAG + "reponse data from js " + data));
        } else {
            webView.callHandler("removeToken", "", null);
        }
        // getUserInfo returns "{}" when there is no current user, so the page always receives
        // valid JSON.
        webView.callHandler("setUserInformation", getUserInfo(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                L.i(TAG + "setUserInformation data from js " + data);
            }
        });
        // The same host JSON from getUrl is pushed here and is also returned whenever the page
        // calls getDomain.
        webView.callHandler("setDomain", getUrl(), data -> L.i(TAG + "setDomain data from js " + data));
        webView.callHandler("showConsole", "", null);

        webView.callHandler("showConsole", "", data -> L.i(TAG + "showConsole data from js " + data));

        webView.registerHandler("getDomain", (data, function) -> {
            L.i(TAG + "getDomain   = " + data);
            function.onCallBack(getUrl());
        });

        // Expects optional JSON fields businessType and userId, and always answers with JSON of
        // the form {"authId":..., "result":true|false}.
        webView.registerHandler("startAuth", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i(TAG + "handler = startAuth, data from web = " + data);
                ArrayMap<String, Object> postBodyMap = new ArrayMap<>();
                // The value -1 means no user id was given; it later selects mode 1 instead of 0 in
                // requestData.
                Long userId = -1L;
                String businessType = "onlineBusiness";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String btype = jsonObject.optString("businessType");
                    String userIdstr = jsonObject.optString("userId");
                    if (!TextUtils.isEmpty(btype)) {
                        businessType = btype;
                    }
                    // The literal text "null" counts as absent. The string form goes into the post
                    // body, and Long.decode gives the number, so "42" yields userId 42 and mode 0.
                    if (!TextUtils.isEmpty(userIdstr) && !"null".equalsIgnoreCase(userIdstr)) {
                        postBodyMap.put("userId", userIdstr);
                        userId = Long.decode(userIdstr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RecognizeRouteUtils mRecognizeRouteUtils = new RecognizeRouteUtils();
                // Without a stored token, no recognition request is made and the page gets an
                // immediate failure reply.
                if (AppSingleton.getInstance().getToken() != null) {
                    // The sixth argument is 0 when the page supplied a user id and 1 otherwise;
                    // the result comes back through one of the two interface callbacks.
                    mRecognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(),
                            postBodyMap,
                            businessType,
                            userId, getActivity(),
                            userId != -1 ? 0 : 1,
                            new RecognizeInterface() {
                                @Override
                                public void activeSucceed(String mAuthId, ArrayMap<String, Object> mpostBody) {

                                    JSONObject jsonObject = new JSONObject();
                                    try {

                                        jsonObject.put("authId", mAuthId);
                                        jsonObject.put("result", true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    L.i(TAG + "handler = startAuth, activeSucceed = " +
                                            jsonObject.toString() + " postBody " + mpostBody.toString());
                                    function.onCallBack(jsonObject.toString());
                                }

                                @Override
                                public void activeFail(@NotNull String mAuthId, ArrayMap<String, Object> mpostBody) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // An empty auth id is reported as "-1", matching the reply
                                        // used when no token exists.
                                        jsonObject.put("authId", TextUtils.isEmpty(mAuthId) ? "-1" : mAuthId);
                                        jsonObject.put("result", false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    L.i(TAG + "handler = startAuth, activeFail = " +
                                            jsonObject.toString() + " postBody " + mpostBody.toString());
                                    function.onCallBack(jsonObject.toString());
                                }
                            });
                } else {
                    JSONObject failObject = new JSONObject();
                    try {
                        failObject.put("authId", "-1");
                        failObject.put("result", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    function.onCallBack(failObject.toString());
                }
            }
        });

        // The callback is stored on both branches so onActivityResult can reply after the picker
        // returns.
        webView.registerHandler("takePhoto", (data, function) -> {
            L.i(TAG + "handler = takePhoto, data from web = " + data);

            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                takePhotoCallback = function;
                pendingPhotoData = data;
                // The fragment's own requestPermissions is used so the result arrives in this
                // fragment's onRequestPermissionsResult with code 18.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        18);
            } else {
                takePhotoCallback = function;
                pickPhoto(data);
            }
        });

        // The page sends a plain string here, not JSON.
        webView.registerHandler("backToNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i(TAG + "backToNative   = " + data);
                if ("1".equals(data)) {
                    // 刷新课程列表
                    startActivity(new Intent(getContext(), JsBridgeWebViewAct.class)
                            .putExtra("url",
                                    ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/mine/training/index" +
                                            "?isAppOpen=true&platform=native"));
                } else if ("2".equals(data)) {
                    // 刷新报名状态
                    RxBus.get().post("update_major_detail", "");

                }
                // The host activity is finished for every value, including values other than "1"
                // and "2", after any launch or event post.
                getActivity().finish();
            }
        });
        // Data is ignored and no reply is sent back to the page.
        webView.registerHandler("refreshCourseTest", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 刷新考试列表
                RxBus.get().post("update_course_test", "");
            }
        });
        // Data is JSON whose "target" field holds a second JSON string that is parsed again, e.g.
        // {"target":"{\"target\":\"2003\"}"}.
        webView.registerHandler("goToNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i(TAG + "goToNative   = " + data);

                /*
                target/101 登录界面/消息界面 String
                target/102 个人资料 String
                target/2001 我要交费 String
                target/2002 养老保险个人账户回款 String
                target/2003 零工社保交费 String
                target/2004 电子社卡核发进度 String
                 */
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String target = jsonObject.optString("target");
                    // An empty or "null" outer target shows the "under construction" toast and
                    // does nothing else.
                    if (TextUtils.isEmpty(target) || "null".equalsIgnoreCase(target)) {
                        Toast.makeText(getContext(), "正在建设中", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // If the inner string is not valid JSON, the catch below shows the same
                        // toast.
                        jsonObject = new JSONObject(target);

                        target = jsonObject.optString("target");
                        // isOpen defaults to "1", so the h5 branch is blocked only when the page
                        // sends some other value.
                        String isOpen = jsonObject.optString("isOpen", "1");
                        String action = jsonObject.optString("action");
                        String urlPath = jsonObject.optString("url");

                        // Targets are matched without regard to case and in this order. For 2001
                        // to 2004, tipToLogin's result gates the action, while for 101 its result
                        // is ignored.
                        if ("101".equalsIgnoreCase(target)) {
                            //                登录
                            OthersUtils.tipToLogin(getContext());
                        } else if ("message".equalsIgnoreCase(target)) {
                            //                跳转到消息界面
                            startActivity(new Intent(getContext(), SystemMessageActivity.class));
                        } else if ("2001".equalsIgnoreCase(target)) {
                            //                我要交费
                            if (OthersUtils.tipToLogin(getContext())) {

                                // A missing showSelf field gives false.
                                String insuranceType = jsonObject.optString("insuranceType");
                                String _title = jsonObject.optString("title");
                                boolean isShowSelfAccount = jsonObject.optBoolean("showSelf");
                                if (TextUtils.isEmpty(insuranceType)) {
                                    Toast.makeText(getContext(), "险种类型为空", Toast.LENGTH_LONG).show();
                                } else {
                                    // Only insurance type "390" goes to PayMedicalInsuranceAct;
                                    // every other non-empty type goes to PayThirdStepActivity with
                                    // the same three extras.
                                    if ("390".equals(insuranceType)) {
                                        startActivity(new Intent(getContext(), PayMedicalInsuranceAct.class)
                                                .putExtra("selectedInsuranceType", insuranceType)
                                                .putExtra("title", _title)
                                                .putExtra("showSelf", isShowSelfAccount));

                                    } else {
                                        startActivity(new Intent(getContext(), PayThirdStepActivity.class)
                                                .putExtra("selectedInsuranceType", insuranceType)
                                                .putExtra("title", _title)
                                                .putExtra("showSelf", isShowSelfAccount));
                                    }
                                }
                            }
                        } else if ("2002".equalsIgnoreCase(target)) {
                            //                养老保险个人账户回款
                            if (OthersUtils.tipToLogin(getContext())) {
                                // The page's id number wins; otherwise the current user's
                                // encrypted id is used. If both are empty, the profile screen
                                // opens and onResume later pushes the updated info.
                                String idNumber = jsonObject.optString("idNumber");
                                if (TextUtils.isEmpty(idNumber) && AppSingleton.getInstance().getCurrentUserInfo() != null) {
                                    idNumber = AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc();
                                }
                                if (TextUtils.isEmpty(idNumber)) {
                                    updateUserInfo = true;
                                    startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                                } else {
                                    L.d("idNumber " + idNumber);
                                    // The same id number is passed under both "IDNumber" and
                                    // "idNumber" keys.
                                    ARouter.getInstance()
                                            .build("/online/view/payBackMain")
                                            .withString("IDNumber", idNumber)
                                            .withString("idNumber", idNumber)
                                            .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                                            .withString("token", AppSingleton.getInstance().getToken())
                                            .withString("target", target)
                                            .navigation();
                                }
                            }
                        } else if ("2003".equalsIgnoreCase(target)) {
                            //                零工社保交费
                            if (OthersUtils.tipToLogin(getContext())) {
                                Intent intent = new Intent(getContext(), PayEmploymentActivity.class);
                                intent.putExtra("target", target);
                                startActivity(intent);
                            }
                        } else if ("2004".equalsIgnoreCase(target)) {
                            //                电子社卡核发进度
                            if (OthersUtils.tipToLogin(getContext())) {
                                Intent intent = new Intent(getContext(), SocialCardMakeStatusActivity.class);
                                intent.putExtra("target", target);
                                startActivity(intent);
                            }
                        } else if ("102".equalsIgnoreCase(target)) {
//                个人资料
                            updateUserInfo = true;
                            startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                        } else if ("1111".equalsIgnoreCase(target)) {
//                专业详情
                            String id = jsonObject.optString("id");
                            // A missing id is passed as an empty string.
                            startActivity(new Intent(getActivity(), MajorDetailActivity.class).putExtra("courseId", id));
                        } else if ("1".equals(isOpen) && "h5".equalsIgnoreCase(action) && !TextUtils.isEmpty(
                                urlPath)) {
//                标志为跳转h5页面  不分先后
                            String type = jsonObject.optString("type");
                            // The type prefixes the url field. For example, type "1" with url
                            // "abc" gives the training host plus
                            // "/#/pages/common/course/index?isAppOpen=true&id=abc", and an empty
                            // type uses url as given.
                            if (!TextUtils.isEmpty(type)) {
                                switch (type) {
                                    case "0":
                                        urlPath = ExtensionsKt.getServerHosts().get("employment-web-server") +
                                                "/#/pages/post/details/index?isAppOpen=true&id=" + urlPath;
                                        break;
                                    case "1":
                                        urlPath = ExtensionsKt.getServerHosts().get("training-web-server") +
                                                "/#/pages/common/course/index?isAppOpen=true&id=" + urlPath;
                                        break;
                                    case "2":
                                        urlPath = ExtensionsKt.getServerHosts().get("online-web-server") + urlPath;
                                        break;
                                    default:
                                        // An unknown non-empty type leaves a null url extra for
                                        // the new screen.
                                        urlPath = null;
                                        break;
                                }
                            }

                            Intent intent = new Intent(getContext(), JsBridgeWebViewAct.class);
                            intent.putExtra("url", urlPath);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), "正在建设中", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "正在建设中", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Empty data is ignored; webUrl and title are required, and no reply is sent to the page
        // in any case.
        webView.registerHandler("shareContent", (data, function) -> {

            try {
                if (!TextUtils.isEmpty(data)) {
                    L.i(data);
                    JSONObject jsonObject = new JSONObject(data);
                    String webUrl = jsonObject.optString("webUrl");
                    String imageUrl = jsonObject.optString("imageUrl");
                    String title = jsonObject.optString("title");
                    String description = jsonObject.optString("description");

                    if (TextUtils.isEmpty(webUrl)) {
                        Toast.makeText(getActivity(), "分享地址不能为空", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(getActivity(), "分享标题不能为空", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The app launcher icon resource is passed along with the page's image URL.
                    ShareUtils.showShareDialog(getActivity(), webUrl, title, description, imageUrl, R.mipmap.ic_launcher);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        // Missing fields become empty strings through optString, so the player still starts with
        // whatever was given.
        webView.registerHandler("openNativeVideo", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                L.i(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String videoUrl = jsonObject.optString("videoUrl");
                    String vodId = jsonObject.optString("vodId");
                    String courseId = jsonObject.optString("courseId");
                    String resourceId = jsonObject.optString("resourceId");
                    startActivity(new Intent(getActivity(), AliyunPlayerActivity.class)
                            .putExtra("videoUrl", videoUrl)
                            .putExtra("courseId", courseId)
                            .putExtra("resourceId", resourceId)
                            .putExtra("vodId", vodId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        // Unlike page download links, which go to an outside app, this path hands the URL to
        // DownloadService; the broad catch covers any parse failure.
        webView.registerHandler("downloadFile", (data, function) -> {
            L.d("downloadFile " + data.toString());
            try {
                JSONObject obj = new JSONObject(data);
                String url = obj.optString("url");
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(getActivity(), "文件路径为空", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getContext(), DownloadService.class);
                    intent.putExtra("url", url);
                    getActivity().startService(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Without storage permission, the permission is requested and a toast is shown, but this
        // save is not retried; the page must call again after the grant.
        webView.registerHandler("savePhotoToAlbum", (data, function) -> {

            L.i(TAG + "savePhotoToAlbum   = " + data);

            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // This request goes through the activity, not the fragment, so its result does not
                // reach this fragment's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        18);
                Toast.makeText(getActivity(), "没有开启保存权限", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONObject valObject = new JSONObject(data);

                    String base64 = valObject.optString("base64");
                    String imageUrl = valObject.optString("imageUrl");

                    // Inline base64 data wins over imageUrl when both are present.
                    if (!TextUtils.isEmpty(base64)) {
                        JsBridgeWebViewBiz.savePicture(base64, getActivity());
                    } else if (!TextUtils.isEmpty(imageUrl)) {
                        JsBridgeWebViewBiz.downloadImage(imageUrl, getActivity());
                    } else {
                        Toast.makeText(getActivity(), "参数为空", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
                }
            }

        });

        // The message has no handler name and no callback, so no reply is awaited.
        webView.send("hello");
    }

    /**
     * Example: with a current user, the result includes name, idNumber, phone, deviceToken,
     * deviceType "Android" and deviceVersion "Xiajin-" plus the app version; with none, it is
     * "{}".
     */
    private String getUserInfo() {
        JSONObject obj = new JSONObject();
        try {
            if (AppSingleton.getInstance().getCurrentUserInfo() != null) {
                obj.put("name", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
                obj.put("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
                obj.put("phone", AppSingleton.getInstance().getCurrentUserInfo().getUserPhoneEnc());
                obj.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
                obj.put("deviceType", "Android");
                obj.put("deviceVersion", "Xiajin-" + OthersUtils.getVersion(getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.i(TAG + "UserInfo data  " + obj.toString());
        return obj.toString();
    }

    /**
     * A host absent from the map leaves its key out, because org.json removes a key when a null
     * value is put.
     */
    private String getUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("local-app-server", ExtensionsKt.getServerHosts().get("local-app-server"));
            obj.put("raw-file-server", ExtensionsKt.getServerHosts().get("raw-file-server"));
            obj.put("online-file-server", ExtensionsKt.getServerHosts().get("online-file-server"));
            obj.put("hr-file-server", ExtensionsKt.getServerHosts().get("hr-file-server"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        L.i(TAG + "setDomain ob " + obj.toString());
        return obj.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 18 with no pending data is ignored. The data is cleared before picking so a
        // repeated result cannot reopen the picker, and on denial the page gets no reply.
        if (requestCode == 18 && pendingPhotoData != null) {
            String data = pendingPhotoData;
            pendingPhotoData = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto(data);
            }
        }
    }

    private void pickPhoto(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // When the page omits them, isCamera defaults to 2 and type to 3; pickPhotoDialog
            // interprets both values.
            int isCamera = jsonObject.optInt("isCamera", 2);
            int type = jsonObject.optInt("type", 3);

            JsBridgeWebViewBiz.pickPhotoDialog(getActivity(), isCamera, type, PHOTO_REQUEST);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d(TAG + " requestCode " + requestCode);

        // Only picker results with a stored callback are forwarded; resultCode is passed on so
        // onPicResult can handle a cancelled pick.
        if (requestCode == PHOTO_REQUEST && takePhotoCallback != null) {
            L.d(TAG + " takePhotoCallback  data " + data);

            JsBridgeWebViewBiz.onPicResult(getActivity(), requestCode, resultCode, data, takePhotoCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mStatusView != null) {
            mStatusView.cancelAnimation();
        }

        // Clearing the clients and loading blank content before destroy stops further page
        // callbacks into this fragment, and nulling webView makes onResume and exit do nothing.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.destroy();
            webView = null;
        }
    }

    public boolean exit() {
        // Pages whose original URL ends in /home/HomePage or /task/TaskPage count as roots. For
        // example, on ".../home/HomePage" this returns false even when history exists.
        if (webView != null && webView.canGoBack()
                && !webView.getOriginalUrl().endsWith("/home/HomePage")
                && !webView.getOriginalUrl().endsWith("/task/TaskPage")
        ) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
