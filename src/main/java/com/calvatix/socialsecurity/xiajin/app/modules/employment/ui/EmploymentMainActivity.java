/*
 * Hosts a JsBridge web page and, when the page asks, a native recent-contacts chat list, video
 * capture and upload, photo picking and sharing. onCreate loads the "url" extra, and a page-status
 * listener drives the status view and the isLoadSuccess/loadError flags that back-key handling
 * reads. The handlers registered after loading push the token, domains and user info to the page
 * and accept its requests. Replies go back through stored CallBackFunction fields once
 * onActivityResult or a presenter view callback fires. Video results go from checkNet through an
 * optional confirmation dialog, VideoPreprocess, presenter.getUploadAuth, showUploadAuth and
 * presenter.uploadFile, ending at uploadSuccess.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.employment.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.NetStateUtils;
import com.calvatix.socialsecurity.module_common.util.PreferencesUtil;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.AppDialog.ButtonActionListener;
import com.calvatix.socialsecurity.module_video.VideoPreprocess;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UploadAuthBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.manager.IMManager;
import com.calvatix.socialsecurity.xiajin.app.presenter.EmploymentMainPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.JsonUtil;
import com.calvatix.socialsecurity.xiajin.app.util.NetUtility;
import com.calvatix.socialsecurity.xiajin.app.util.ShareUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IEmploymentMainView;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.JsBridgeWebViewBiz;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class EmploymentMainActivity extends UiBaseActivity implements IEmploymentMainView {
    /**
     * Prefix for every log line written by this activity; the value is kept as it stands.
     */
    private final String TAG = "JsBridgeWebViewFrag ";
    /**
     * Request code passed to pickPhotoDialog and matched in onActivityResult to route the photo
     * result to takePhotoCallback.
     */
    private static final int PHOTO_REQUEST = 0x13;
    BridgeWebView webView;
    /**
     * Reply channel of the latest takePhoto call; each new call overwrites it, so only the most
     * recent page request gets the picked photo.
     */
    private CallBackFunction takePhotoCallback;
    /**
     * Raw takePhoto data parked while the camera permission is requested; set only when the
     * permission is missing and cleared in onRequestPermissionsResult, so a stray permission
     * result without a pending request does nothing.
     */
    private String pendingPhotoData;

    private MultipleStatusView mStatusView;
    /**
     * Reply channel of the latest recordVideo call, answered with the upload result or, for
     * request 1000, with the returned resultData.
     */
    private CallBackFunction recordVideoCallback;
    private RecentContactsFragment recentContactsFragment;
    private FrameLayout messageFrame;
    private LinearLayout imErrorLinear;
    private LinearLayout msgLinear;
    /**
     * When true, onResume pushes fresh user info to the page and resets the flag so the push
     * happens once.
     */
    private boolean updateUserInfo = false;
    /**
     * Allows exactly one IM token refresh after a login failure with status 302; cleared after
     * that first refresh.
     */
    private boolean isRefreshToken = true;
    /**
     * Last "isOpen" value sent by switchIM; page errors, kick-out events and IM login success read
     * it to decide whether the message area is shown.
     */
    private boolean isIMTab;
    /**
     * True only after a page finishes without an error; while false, the back key simply closes
     * the activity.
     */
    private boolean isLoadSuccess;
    /**
     * Set by the error callback so that the finished event that still follows a failed load does
     * not reveal the web view.
     */
    private boolean loadError;
    /**
     * Created with this activity as its view, so its results come back through the
     * IEmploymentMainView methods further down.
     */
    private EmploymentMainPresenter presenter = new EmploymentMainPresenter(this);
    //上传
    private String mFilePath;
    /**
     * Returned by presenter.uploadFile; kept so a user cancel can clear its queued files.
     */
    private VODUploadClient mUploadClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employment_main);
        // Registration lets updateIMStatus receive "im_account_kick_out" events; it is undone in
        // onDestroy.
        RxBus.get().register(this);
        ButterKnife.bind(this);
        // May be null or empty, in which case initView shows the error state instead of loading.
        String url = getIntent().getStringExtra("url");
        initView(url);

    }

    private void initView(String url) {
        // Created eagerly but only attached to messages_fragment the first time the IM tab opens
        // with a logged-in, not kicked-out account.
        recentContactsFragment = new RecentContactsFragment();
        imErrorLinear = findViewById(R.id.im_error_linear);
        messageFrame = findViewById(R.id.messages_fragment);
        TextView loginImTv = findViewById(R.id.login_im_tv);
        loginImTv.setOnClickListener(view -> loginIM());
        mStatusView = findViewById(R.id.employment_status_view);
        msgLinear = findViewById(R.id.msg_linear);
        webView = findViewById(R.id.webView);
        // The web view stays hidden from page start until a page finishes cleanly, with the status
        // view covering it meanwhile.
        webView.setPageStatusListener(new BridgeWebView.PageStatusListener() {
            @Override public void onCustomPageStarted() {
                webView.setVisibility(View.GONE);
                mStatusView.showLoading();
                isLoadSuccess = false;
                loadError = false;
            }

            @Override public void onCustomPageError() {
                webView.setVisibility(View.GONE);
                // With the IM tab open, the message area would sit over the error view, so it and
                // the contact list are hidden too.
                if (isIMTab) {
                    msgLinear.setVisibility(View.GONE);
                    hideRecentContactsFragment();
                }
                mStatusView.showError();
                isLoadSuccess = false;
                loadError = true;
            }

            @Override public void onCustomPageFinished() {
                // A failed page still reports finished; loadError keeps the error view up in that
                // case.
                if (!loadError) {
                    webView.setVisibility(View.VISIBLE);
                    mStatusView.showContent();
                    isLoadSuccess = true;
                }
            }
        });

        if (TextUtils.isEmpty(url)) {
            mStatusView.showError();
            Toast.makeText(this, "未获取到地址", Toast.LENGTH_SHORT).show();
        } else {
            // The retry listener captures the same url and is installed only when a url exists, so
            // an empty url leaves a retry button that does nothing.
            mStatusView.setOnRetryClickListener(v -> {
                //重试
                mStatusView.showLoading();
                loadingUrl(url);
            });
            loadingUrl(url);
        }
    }

    private void loadingUrl(String url) {
        // When offline nothing is loaded and no handlers are registered until a retry finds a
        // connection. Each successful retry runs initWebView again, reapplying the settings and
        // registering the handlers once more.
        if (NetStateUtils.isNetworkConnected(this)) {
            webView.setVisibility(View.GONE);
            initWebView(url);
        } else {
            webView.setVisibility(View.GONE);
            mStatusView.showNoNetwork();
        }
    }

    /**
     * Sets the callback before adding the fragment; callers check isAdded first, so the fragment
     * is added at most once.
     */
    private void addRecentContactsFragment() {
        //初始化消息列表
        recentContactsFragment.setCallback(new RecentContactsCallback() {
            @Override public void onRecentContactsLoaded() {
            }

            @Override public void onUnreadCountChange(int unreadCount) {
                L.i("未读消息：" + unreadCount);
                // Forwards the unread count as a string, e.g. 5 becomes "5", to the page's
                // setUnreadMsgCount handler; the page's reply is ignored.
                webView.callHandler("setUnreadMsgCount", String.valueOf(unreadCount), data -> {

                });
            }

            @Override public void onItemClick(RecentContact recent) {
                // Only team and P2P sessions open a chat; super teams show a toast and any other
                // session type is ignored.
                if (recent.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                    ToastHelper.showToast(EmploymentMainActivity.this, "超大群开发者按需实现");
                } else if (recent.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(EmploymentMainActivity.this, recent.getContactId());
                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    NimUIKit.startP2PSession(EmploymentMainActivity.this, recent.getContactId());
                }
            }

            @Override public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                return null;
            }

            @Override public String getDigestOfTipMsg(RecentContact recentContact) {
                return null;
            }
        });
        // commitAllowingStateLoss lets this run from late bridge or login callbacks after state is
        // saved, at the cost that the change may be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().add(R.id.messages_fragment, recentContactsFragment).commitAllowingStateLoss();
    }

    private void hideRecentContactsFragment() {
        // The guard lets error and kick-out paths call this before the fragment was ever added.
        if (recentContactsFragment != null && recentContactsFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(recentContactsFragment).commitAllowingStateLoss();
        }
    }

    private void showRecentContactsFragment() {
        // No isAdded guard here; every caller checks isAdded first and calls
        // addRecentContactsFragment otherwise.
        getSupportFragmentManager().beginTransaction().show(recentContactsFragment).commitAllowingStateLoss();
    }

    @Override public void onResume() {
        super.onResume();
        //如果重新登录用户信息改变  更新
        if (webView != null && updateUserInfo) {
            webView.callHandler("setUserInformation", getUserInfo(), null);
            updateUserInfo = false;
        }
    }


    private void initWebView(String url) {
        //设置默认handler
        webView.setDefaultHandler(new DefaultHandler());
        WebSettings webSettings = webView.getSettings();
        //设置webView属性
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode, available from API 21, lets a secure page load some insecure
            // sub-resources; older versions keep their default.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setGeolocationEnabled(false);
        // Writes the current user agent back unchanged, so the default string is kept.
        webSettings.setUserAgentString(webSettings.getUserAgentString());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        // 是否允许通过file url加载的Javascript读取本地文件，默认值 false
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(true);
        // Loading starts first and the bridge handlers are registered right after, within the same
        // call.
        webView.loadUrl(url);
        // Because initWebView may run again on retry, this registration and the initial pushes
        // repeat on each successful reload attempt.
        registerHandleFunction();
    }

    /**
     * 描述：注册方法
     */
    private void registerHandleFunction() {
        //用于向页面发送当前移动端的APP版本号
        webView.callHandler("setCurrentVersion", "1.0", data -> L.i(TAG + "setCurrentVersion data from js " + data));
        //用于向页面发送当前用户的主题信息
        webView.callHandler("setTheme", "taian", data -> L.i(TAG + "setTheme data from js " + data));
        //用于向页面发送当前用户的TOKEN信息
        webView.callHandler("setToken", AppSingleton.getInstance().getToken(), data -> {
        });

        // Sends the same domain JSON that the getDomain handler returns on request; see getUrl for
        // its keys.
        webView.callHandler("setDomain", getUrl(), data -> {
        });

        //显示控制台
        webView.callHandler("showConsole", "", null);
        //向页面发送域名列表
        webView.registerHandler("getDomain", (data, function) -> function.onCallBack(getUrl()));
        //用于向页面发送当前登录用户的基础信息
        webView.callHandler("setUserInformation", getUserInfo(), data -> {
        });
        //用于返回上级页面
        webView.registerHandler("backToNative", (data, function) -> {
            // Closes the activity whatever data the page sends and never answers the callback.
            L.i(TAG + "backToNative   = " + data);
            finish();
        });
        //用于切换消息列表的显示，或发起单聊
        webView.registerHandler("switchIM", (data, function) -> {
            L.i(TAG + "switchIM   = " + data);
            // Two modes: data with a "userId" key starts a single chat, and data without it
            // toggles the message list by "isOpen".
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("userId")) {
                    // For example {"userId":"42","userName":"A"} passes both checks and asks the
                    // presenter for the chat account, which arrives in showAccid; an empty id or
                    // name stops with a toast.
                    String userId = jsonObject.optString("userId");
                    String userName = jsonObject.optString("userName");
                    if (TextUtils.isEmpty(userId)) {
                        Toast.makeText(this, "用户id不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(userName)) {
                        Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A kicked-out account gets the re-login dialog instead of a chat.
                    if (AppSingleton.getInstance().getImIsKickOut()) {
                        showLoginImDialog();
                        return;
                    }
                    // 获取accid
                    presenter.getAccid(userId, userName);
                } else {
                    // A missing or non-boolean "isOpen" reads as false, which takes the hide
                    // branch.
                    isIMTab = jsonObject.optBoolean("isOpen");
                    if (isIMTab) {
                        msgLinear.setVisibility(View.VISIBLE);
                        // No cached IM info means no login yet, so the error panel is shown; its
                        // login_im_tv button calls loginIM.
                        if (AppSingleton.getInstance().getImInfo() == null) {
                            messageFrame.setVisibility(View.GONE);
                            imErrorLinear.setVisibility(View.VISIBLE);
                        } else {
                            if (AppSingleton.getInstance().getImIsKickOut()) {
                                messageFrame.setVisibility(View.GONE);
                                imErrorLinear.setVisibility(View.VISIBLE);
                            } else {
                                messageFrame.setVisibility(View.VISIBLE);
                                // Attaches the list on first open and only re-shows it afterwards.
                                if (recentContactsFragment != null) {
                                    if (recentContactsFragment.isAdded()) {
                                        showRecentContactsFragment();
                                    } else {
                                        addRecentContactsFragment();
                                    }
                                }
                            }
                        }
                    } else {
                        msgLinear.setVisibility(View.GONE);
                        imErrorLinear.setVisibility(View.GONE);
                        hideRecentContactsFragment();
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; the page receives no reply.
                e.printStackTrace();
            }
        });
        //用于向APP发送启动视频录制器请求
        webView.registerHandler("recordVideo", (data, function) -> {
            L.i(TAG + "recordVideo   = " + data);
            // The callback is stored before parsing, so even invalid data replaces the previous
            // reply channel.
            recordVideoCallback = function;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // For example {"isCamera":0} records up to 60 seconds with request 188, and
                // {"isCamera":1} opens a single-video gallery pick of up to 60 seconds with
                // request 1990. Any other value, or a missing key, opens nothing.
                if (jsonObject.has("isCamera")) {
                    int isCamera = jsonObject.optInt("isCamera");
                    // 0是相机 1是相册
                    if (isCamera == 0) {
                        PictureSelector.create(EmploymentMainActivity.this)
                                .openCamera(PictureMimeType.ofVideo())
                                .recordVideoSecond(60)
                                .forResult(188);
                    } else if (isCamera == 1) {
                        PictureSelector.create(EmploymentMainActivity.this)
                                .openGallery(PictureMimeType.ofVideo())
                                .minSelectNum(1)// 最小选择数量
                                .maxSelectNum(1)
                                .previewVideo(true)
                                .glideOverride(160, 160)
                                .isCamera(false)
                                .videoMaxSecond(60)
                                .forResult(1990);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        //用于向APP发送分享信息
        webView.registerHandler("shareContent", (data, function) -> {
            try {
                // Empty data is ignored silently; webUrl and title are required, while imageUrl
                // and description may be empty strings.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    String webUrl = jsonObject.optString("webUrl");
                    String imageUrl = jsonObject.optString("imageUrl");
                    String title = jsonObject.optString("title");
                    String description = jsonObject.optString("description");
                    if (TextUtils.isEmpty(webUrl)) {
                        Toast.makeText(EmploymentMainActivity.this, "分享地址不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(EmploymentMainActivity.this, "分享标题不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The launcher icon resource is passed along with the share fields.
                    ShareUtils.showShareDialog(EmploymentMainActivity.this, webUrl, title, description, imageUrl, R.mipmap.ic_launcher);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        //用于返回上级页面
        webView.registerHandler("backToNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i(TAG + "backToNative   = " + data);
                finish();
            }
        });

        webView.registerHandler("takePhoto", (data, function) -> {
            L.i(TAG + "handler = takePhoto, data from web = " + data);
            // Without the camera permission, the callback and data are parked and the permission
            // is requested with code 18. Picking resumes only if it is granted; on denial the page
            // gets no reply.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                takePhotoCallback = function;
                pendingPhotoData = data;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        18);
            } else {
                takePhotoCallback = function;
                // The callback is saved before the dialog opens because the picked photo returns
                // later through onActivityResult.
                pickPhoto(data);
            }
        });
        // Sends "hello" to the page through the bridge's unnamed message channel.
        webView.send("hello");
    }

    private void pickPhoto(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Absent keys default to 2 and 3, and both values are passed to pickPhotoDialog
            // unchanged.
            int isCamera = jsonObject.optInt("isCamera", 2);
            int type = jsonObject.optInt("type", 3);
            JsBridgeWebViewBiz.pickPhotoDialog(this, isCamera, type, PHOTO_REQUEST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending data is cleared before the grant check, so a denial also discards the
        // request and a later result with code 18 does nothing.
        if (requestCode == 18 && pendingPhotoData != null) {
            String data = pendingPhotoData;
            pendingPhotoData = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto(data);
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent is ignored for every request code, leaving the page's callback unanswered.
        if (intent != null) {
            if (requestCode == 1000) {
                String resultData = intent.getStringExtra("resultData");
                // Newlines are stripped from resultData before it is handed to the page.
                resultData = resultData.replace("\n", "");//去掉换行符
                if (recordVideoCallback != null) {
                    recordVideoCallback.onCallBack(resultData);
                }
                L.i(resultData);
            } else if (requestCode == PHOTO_REQUEST) {
                if (takePhotoCallback != null) {
                    L.d(TAG + " takePhotoCallback  data " + intent);
                    JsBridgeWebViewBiz.onPicResult(this, requestCode, resultCode, intent, takePhotoCallback);
                }
            } else if (requestCode == 188 || requestCode == 1990) {
                // Both video request codes, camera and gallery, go through the same network check
                // before any upload.
                checkNet(intent, requestCode);
            }
        }
    }

    /**
     * Offline shows a retry dialog, mobile data shows a confirmation about traffic use, and Wi-Fi
     * goes straight to upload preparation.
     */
    private void checkNet(Intent intent, int requestCode) {
        if (!NetUtility.isNetworkAvailable(this)) {
            showDialog(intent, "您的网络状况不佳，请检查您的网络连接情况再重试", "重试", requestCode);
        } else {
            if (!NetUtility.isWifi(this)) {
                showDialog(intent, "当前网络不是wifi，上传视频会消耗一定流量，是否继续上传？", "继续上传", requestCode);
            } else {
                getUploadUrl(intent, requestCode);
            }
        }
    }

    /**
     * The positive button rechecks only general connectivity, not Wi-Fi, and reopens this dialog
     * while still offline. The dialog cannot be cancelled by touching outside it, and the key
     * listener swallows the back press, so the user must pick a button.
     */
    private void showDialog(Intent intent, String msg, String btn, int requestCode) {
        AlertDialog dialog = AppDialog.INSTANCE.noTitleDialog(this, msg, btn, "取消", new ButtonActionListener() {
            @Override public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View v) {
                dialog.dismiss();
            }

            @Override public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View v) {
                dialog.dismiss();
                if (NetUtility.isNetworkAvailable(EmploymentMainActivity.this)) {
                    getUploadUrl(intent, requestCode);
                } else {
                    showDialog(intent, "您的网络状况不佳，请检查您的网络连接情况再重试", "重试", requestCode);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Only the first back-key event is consumed; repeats fall through but the dialog is
            // already non-cancellable.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                //拦截系统返回键
                return true;
            }
            return false;
        });
        dialog.show();
    }

    private void getUploadUrl(Intent intent, int requestCode) {
        // Only the first selected item is used; a null or empty result does nothing.
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(intent);
        if (result != null && result.size() > 0) {
            // 视频
            LocalMedia media = result.get(0);
            if (media != null) {
                // VideoPreprocess receives the picker intent and request code. On success both
                // "title" and "fileName" are the file name, e.g. "/x/clip.mp4" gives "clip.mp4",
                // sent as JSON to getUploadAuth; the reply arrives in showUploadAuth.
                VideoPreprocess.processVideo(intent, requestCode, EmploymentMainActivity.this, new VideoPreprocess.OnPreprocessListener() {
                    @Override public void onPreprocessSuccess(String filePath) {
                        // Stored because the upload credentials arrive asynchronously and
                        // showUploadAuth needs the path then.
                        mFilePath = filePath;
                        //获取上传凭证
                        HashMap<String, Object> params = new HashMap<>();
                        File file = new File(filePath);
                        params.put("title", file.getName());
                        params.put("fileName", file.getName());
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JsonUtil.generateJsonStr(params));
                        presenter.getUploadAuth(requestBody);
                    }

                    @Override
                    public void onPreprocessCancel() {
                        // Cancelling preprocessing asks the user to confirm instead of stopping at
                        // once.
                        showCancelDialog();
                    }
                });
            }
        }
    }

    private void showCancelDialog() {
        // The positive button is labelled cancel and stops the work; the negative "continue"
        // button only dismisses the dialog.
        AppDialog.INSTANCE.noTitleDialog(this, "正在处理和上传视频，是否取消？", "取消", "继续", new ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
                // Cleanup runs only while a compress task exists: it is cancelled, the presenter
                // is destroyed, queued upload files are cleared and the progress dialog is hidden.
                if (VideoPreprocess.getCompressTask() != null) {
                    VideoPreprocess.getCompressTask().cancel(true);
                    presenter.destroy();
                    if (mUploadClient != null) {
                        mUploadClient.clearFiles();
                    }
                    VideoPreprocess.hideDialog();
                }
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 获取用户信息
     *
     * @return String
     */
    private String getUserInfo() {
        // Returns "{}" when there is no current user; otherwise the keys are name, idNumber and
        // deviceToken. The log line prints only the key names, never their values.
        JSONObject userInfo = new JSONObject();
        try {
            if (AppSingleton.getInstance().getCurrentUserInfo() != null) {
                userInfo.put("name", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
                userInfo.put("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
                userInfo.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.i(TAG + "UserInfo data  " + userInfo.names());
        return userInfo.toString();
    }

    /**
     * 获取地址
     *
     * @return String
     */
    private String getUrl() {
        JSONObject data = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a host missing from the map is simply
            // absent from the JSON.
            data.put("local-app-server", ExtensionsKt.getServerHosts().get("local-app-server"));
            data.put("raw-file-server", ExtensionsKt.getServerHosts().get("raw-file-server"));
            data.put("online-file-server", ExtensionsKt.getServerHosts().get("online-file-server"));
            data.put("hr-file-server", ExtensionsKt.getServerHosts().get("hr-file-server"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        L.i(TAG + "setDomain ob " + data.toString());
        // The same string backs both the setDomain push and the getDomain reply.
        return data.toString();
    }

    @Override
    public void onDestroy() {
        // Detaching the clients and blanking the page before destroy stops further callbacks;
        // setting the field to null makes onResume skip its push.
        super.onDestroy();
        // Stops the status view's animation so it does not keep running after the activity ends.
        mStatusView.cancelAnimation();
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.destroy();
            webView = null;
        }
        // Matches the RxBus registration in onCreate.
        RxBus.get().unregister(this);
    }

    @Override public Context loadThisContext() {
        // The presenter uses this as its context.
        return this;
    }

    /**
     * Presenter reply to getAccid; a null bean or empty accid opens nothing.
     */
    @Override public void showAccid(IMInfoBean data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.accid)) {
                NimUIKit.startP2PSession(this, data.accid);
            }
        }
    }

    /**
     * Kick-out event; msg is not used. On the IM tab the area stays visible with the error panel,
     * otherwise everything is hidden, and the list is hidden in both cases.
     */
    @Subscribe(tags = {@Tag("im_account_kick_out")})
    public void updateIMStatus(String msg) {
        if (isIMTab) {
            messageFrame.setVisibility(View.GONE);
            imErrorLinear.setVisibility(View.VISIBLE);
            msgLinear.setVisibility(View.VISIBLE);
        } else {
            messageFrame.setVisibility(View.GONE);
            imErrorLinear.setVisibility(View.GONE);
            msgLinear.setVisibility(View.GONE);
        }
        hideRecentContactsFragment();
    }

    //IM被踢
    private void showLoginImDialog() {
        // The positive button retries the IM login through loginIM.
        AppDialog.INSTANCE.noTitleDialog(this, "您的账号在其它手机登录\n如需继续使用，请重新登录", "立即登录", "取消", new ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
                loginIM();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Presenter reply with fresh IM token info, from getIMToken or refreshIMToken; a null bean is
     * ignored.
     */
    @Override public void loginIM(IMInfoBean data) {
        if (data != null) {
            loginIMAction(data);
        }
    }

    /**
     * Reuses cached IM info when present, otherwise asks the presenter for a token by user name,
     * which arrives in loginIM(IMInfoBean). This needs a current user.
     */
    private void loginIM() {
        if (AppSingleton.getInstance().getImInfo() != null) {
            loginIMAction(AppSingleton.getInstance().getImInfo());
        } else {
            presenter.getIMToken(AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        }
    }

    public void loginIMAction(IMInfoBean infoBean) {
        // On success the info is cached in AppSingleton and saved as im_accid and im_token, and
        // the list is shown only when the IM tab is open.
        IMManager.loginIM(infoBean, new IMManager.OnLoginIMListener() {
            @Override
            public void onLoginSuccess(LoginInfo data) {
                L.i("IM登录成功");
                AppSingleton.getInstance().setImInfo(infoBean);
                imErrorLinear.setVisibility(View.GONE);
                if (isIMTab) {
                    messageFrame.setVisibility(View.VISIBLE);
                    if (recentContactsFragment != null) {
                        if (recentContactsFragment.isAdded()) {
                            showRecentContactsFragment();
                        } else {
                            addRecentContactsFragment();
                        }
                    }
                }
                PreferencesUtil.getInstance().saveParam("im_accid", infoBean.accid);
                PreferencesUtil.getInstance().saveParam("im_token", infoBean.token);
            }

            @Override
            public void onLoginFailed(int statusCode) {
                L.i("IM登录失败：" + statusCode);
                // Status 302 triggers one token refresh per activity instance; a toast with the
                // status shows on every failure.
                if (statusCode == 302) {
                    //重新请求token 只重试一次
                    if (isRefreshToken) {
                        presenter.refreshIMToken();
                        isRefreshToken = false;
                    }
                }
                Toast.makeText(EmploymentMainActivity.this, "登录失败:" + statusCode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginException(Throwable exception) {
                L.i("IM登录错误：" + exception.getMessage());
                Toast.makeText(EmploymentMainActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override public void updateUploadingProgress(int process) {
        // Forwards upload progress to the preprocessing dialog.
        VideoPreprocess.setProcess(process);
    }

    @Override public void uploadSuccess(String result) {
        // Posts to the UI thread before touching the dialog and the bridge callback. An empty
        // result hides the dialog but sends nothing to the page.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                VideoPreprocess.hideDialog();
                if (!TextUtils.isEmpty(result)) {
                    L.i("上传成功：" + result);
                    if (recordVideoCallback != null) {
                        recordVideoCallback.onCallBack(result);
                    }
                }
            }
        });
    }

    @Override public void dismissUploadProgressDialog() {
        // Hides the preprocessing and upload progress dialog.
        VideoPreprocess.hideDialog();
    }

    @Override public void showTipDialog(String msg) {
        // Both buttons only dismiss the dialog.
        AppDialog.INSTANCE.dialogWithSingleButton(this, msg, "知道了", new ButtonActionListener() {
            @Override public void onNegativeButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }

            @Override public void onPositiveButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override public void showUploadAuth(UploadAuthBean data) {
        if (data != null) {
            // Starts the upload with the path saved in onPreprocessSuccess; without a path the
            // user only sees a toast.
            if (mFilePath != null) {
                mUploadClient = presenter.uploadFile(data.uploadAddress, data.uploadAuth, mFilePath, data.videoId);
            } else {
                Toast.makeText(EmploymentMainActivity.this, "文件处理失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back before a successful load closes the activity. After one, the page is asked through
     * isMainTab: a reply like {"isMainTab":true} closes the activity and anything else goes back
     * in history. A malformed reply does nothing.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isHandled = true;
            L.e("点击了返回键");
            if (!isLoadSuccess) {
                finish();
            } else {
                webView.callHandler("isMainTab", "", data -> {
                    L.i(data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean isMainTab = jsonObject.optBoolean("isMainTab");
                        if (isMainTab) {
                            finish();
                        } else {
                            webView.goBack();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        } else {
            // Keys other than back keep the default handling.
            isHandled = super.onKeyUp(keyCode, event);
        }
        return isHandled;
    }
}
