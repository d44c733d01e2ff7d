/*
 * Holds process-wide session state in one eagerly created instance: login and auth flags, token,
 * user, account and social card beans, IM settings, UI dialog flags, server choice, cache
 * directory and the current Activity. Callers share state by reading and writing these fields
 * through getters and setters. The token and error-message setters also copy their value into
 * CommonSingleton, so the common module sees the same values. The error-code table is filled
 * lazily from a JSON file in the app's files directory, so setAppContext must run before the first
 * getErrorMessage call.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ErrorEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBaseInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 全局变量
 */
public class AppSingleton {

    //单例
    private static AppSingleton instance = new AppSingleton();

    //应用环境
    private Context appContext;

    /**
     * Private, with the instance created in a static initializer, so getInstance returns the same
     * non-null object every time.
     */
    private AppSingleton() {

    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    private String authStatus;              //认证状态

    //个人基础信息
    private UserBaseInfo userBaseInfo;

    public static AppSingleton getInstance() {
        return instance;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }

    //身份证号
    private String idNumber;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    //个人账户信息
    private AccountInfoBean accountInfo;

    public AccountInfoBean getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoBean accountInfo) {
        this.accountInfo = accountInfo;
    }

    private int userState;//用户状态参数

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    // 用户令牌标识
    private String token;                   //默认未登录

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // The token is kept in two places, so it must be changed through this setter; assigning
        // the field alone would leave CommonSingleton holding the old token.
        CommonSingleton.INSTANCE.setToken(token);
    }

    // 设置该用户是否准备好接收服务器相关数据
    private boolean isRegisterOnlineStatus;

    public boolean getRegisterOnlineStatus() {
        return isRegisterOnlineStatus;
    }

    public void setRegisterOnlineStatus(boolean registerOnlineStatus) {
        isRegisterOnlineStatus = registerOnlineStatus;
    }

    // 是否已获取IM的appKey
    private boolean isGetIMAppKey;

    public boolean getIMAppKeyResult() {
        return isGetIMAppKey;
    }

    public void setIMAppKeyResult(boolean IMAppKeyResult) {
        isGetIMAppKey = IMAppKeyResult;
    }

    //云信AppKey/Account/Token
    private IMInfoBean imInfo;

    public IMInfoBean getImInfo() {
        return imInfo;
    }

    public void setImInfo(IMInfoBean imInfo) {
        this.imInfo = imInfo;
    }

    //登录如果系统被踢下线，就为true，不踢掉线了就翻译为false
    private boolean imIsKickOut;

    public boolean getImIsKickOut() {
        return imIsKickOut;
    }

    public void setImIsKickOut(boolean isKickOut) {
        this.imIsKickOut = isKickOut;
    }

    //登录用的用户实体bean
    private UserBean currentUser;

    public UserBean getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserBean currentUser) {
        this.currentUser = currentUser;
    }

    //用户登录状态，默认未登录
    private Boolean isLogin = false;

    public Boolean getLogin() {
        return isLogin;
    }

    public void setLogin(Boolean login) {
        isLogin = login;
    }

    //个人社会保障卡信息
    private SocialCardInfo socialCardInfo;

    public SocialCardInfo getSocialCardInfo() {
        return socialCardInfo;
    }

    public void setSocialCardInfo(SocialCardInfo socialCardInfo) {
        this.socialCardInfo = socialCardInfo;
    }

    //人脸识别字段
    private ArrayList<String> personInfoData;

    public ArrayList<String> getPersonInfoData() {
        return personInfoData;
    }

    public void setPersonInfoData(ArrayList<String> personInfoData) {
        this.personInfoData = personInfoData;
    }

    //推送消息的Token
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    //是否有新消息
    private boolean hasNewMessage;

    //用于存储UserInfo实体bean
    private UserInfo currentUserInfo = new UserInfo();

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setCurrentUserInfo(UserInfo currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
    }


    private SparseArray<String> errorMessage;//用于将错误码转换为错误信息

    @SuppressLint("CheckResult")
    public SparseArray<String> getErrorMessage() {
        // On a miss this only starts an asynchronous load and returns the current field, which is
        // still null on that call. Callers get the map only after the main-thread subscriber has
        // run. Each call made before then starts another load.
        if (errorMessage == null) {
            Observable.create(emitter -> {
                emitter.onNext(readProfileFromLocal());

                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // The observable is untyped here, so the cast is needed;
                        // readProfileFromLocal always emits an ArrayList of ErrorEntity, which is
                        // empty on any failure.
                        ArrayList<ErrorEntity> resultList = (ArrayList<ErrorEntity>) result;
                        SparseArray<String> sparseArray = new SparseArray<>(resultList.size());
                        for (ErrorEntity error : resultList) {
                            // SparseArray.put replaces an existing key, so when a code appears
                            // twice the later entry's message wins.
                            sparseArray.put(error.getCode(), error.getMessage());
                        }
                        // Goes through the setter rather than the field so CommonSingleton
                        // receives the same map.
                        setErrorMessage(sparseArray);
                    });
        }
        return errorMessage;
    }

    public void setErrorMessage(SparseArray<String> errorMessage) {
        this.errorMessage = errorMessage;
        CommonSingleton.INSTANCE.setErrorMessage(errorMessage);
    }

    //是否设置了行人偏好
    private Boolean isSetPed = true;

    public Boolean getSetPed() {
        return isSetPed;
    }

    public void setSetPed(Boolean setPed) {
        isSetPed = setPed;
    }

    private String usingServer;//定义运行环境，用于接口的请求地址的判断

    public String getUsingServer() {
        return usingServer;
    }

    public void setUsingServer(String usingServer) {
        this.usingServer = usingServer;
    }


    ///////////////////////////////// 以下引用的外部包的实体bean ////////////////////////

    //用于存放目的地实体bean
    private FavoriteLocation selectedLocation;

    public FavoriteLocation getSelectedLocation() {
        // Built once, on the first call, with fixed province, city and county values. The user id
        // is copied from currentUserInfo at that moment, so later user changes do not reach this
        // object until setSelectedLocation replaces it.
        if (selectedLocation == null) {
            selectedLocation = new FavoriteLocation();
            selectedLocation.setProvince("山东省");
            // currentUserInfo starts as a new UserInfo, but setCurrentUserInfo can store null, so
            // it is checked before reading the id.
            if (currentUserInfo != null) {
                selectedLocation.setUserId(currentUserInfo.getUserId());
            }
            selectedLocation.setCity("德州市");
            selectedLocation.setCounty("夏津县");
        }
        return selectedLocation;
    }

    public void setSelectedLocation(FavoriteLocation selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    //目的地选择页面提示标记
    private boolean showLocationTip = true;

    public boolean getShowLocationTip() {
        return showLocationTip;
    }

    public void setShowLocationTip(boolean showLocationTip) {
        this.showLocationTip = showLocationTip;
    }

    private boolean showNoticeDialog = true;//首页弹窗标记

    /**
     * Reads the same field as isShowNoticeDialog; both return the notice-dialog flag.
     */
    public boolean getIsFirstInit() {
        return showNoticeDialog;
    }

    private File httpCacheDirectory;//OKHTTP缓存目录

    public File getHttpCacheDirectory() {
        return httpCacheDirectory;
    }

    public void setHttpCacheDirectory(File httpCacheDirectory) {
        this.httpCacheDirectory = httpCacheDirectory;
    }

    public boolean isShowNoticeDialog() {
        return showNoticeDialog;
    }

    public void setShowNoticeDialog(boolean showNoticeDialog) {
        this.showNoticeDialog = showNoticeDialog;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    //读取错误信息库中的信息
    private ArrayList<ErrorEntity> readProfileFromLocal() {
        // Returned as is when the context is null, the file is absent, or reading or parsing
        // throws, so callers get an empty list, never null.
        ArrayList<ErrorEntity> errorList = new ArrayList<>();

        StringBuilder errorMsgCode = new StringBuilder();

        try {
            // Without a context there is no files directory to resolve, so nothing is read and
            // only an error is logged.
            if (this.appContext != null) {
                File errorFile = new File(this.appContext.getFilesDir() + File.separator + "errorCodeMsg.txt");
                if (errorFile.exists()) {
                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(errorFile));
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String lineTxt;
                    // Lines are concatenated without separators. The file is parsed as one JSON
                    // text, so the JSON must stay valid with its line breaks removed.
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        errorMsgCode.append(lineTxt);
                    }
                    bufferedReader.close();

                    ObjectMapper mapper = new ObjectMapper();
                    L.w("errorMsgCode:" + errorMsgCode.toString());
                    // Expects a JSON array of objects whose code and message properties map onto
                    // ErrorEntity; for example [{"code":1001,"message":"x"}] yields one entity,
                    // which becomes key 1001 in the table. Jackson's parse errors extend
                    // IOException, so malformed content falls through to the catch below and
                    // produces the empty list.
                    return mapper.readValue(errorMsgCode.toString(), new TypeReference<ArrayList<ErrorEntity>>() {
                    });
                }
            } else {
                L.e("appContext is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return errorList;
    }

    /**
     * Needed before getErrorMessage; if it is unset, the load finds no context and the table ends
     * up empty.
     */
    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    //新消息的弹窗载信息页显示标记
    private boolean showSysMsgDialog;

    public boolean isShowSysMsgDialog() {
        return showSysMsgDialog;
    }

    public void setShowSysMsgDialog(boolean showSysMsgDialog) {
        this.showSysMsgDialog = showSysMsgDialog;
    }

    //用于记录当前Activity
    private Activity curActivity;

    public Activity getCurActivity() {
        return curActivity;
    }

    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
    }

}
