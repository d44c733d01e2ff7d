/*
 * Holds app-wide session and configuration values in one instance that is created up front and
 * reached through getInstance. Each value is a plain field with a getter and a setter and no
 * checks. Reads return null or false until the matching setter has run, and a later set simply
 * overwrites the earlier value. The fields carry no synchronization, so a write on one thread and
 * a read on another depend on whatever ordering the callers provide.
 */
package com.calvatix.socialsecurity.module_onlinebid;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;

/**
 * 数据存储
 */
public class OnlineBidSingleton {

    /**
     * Built when the class loads, so getInstance returns this same object on every call and never
     * null.
     */
    private static final OnlineBidSingleton onlineBidSingleton = new OnlineBidSingleton();

    private String deviceToken; // 用于推送的设备号

    private FavoriteLocation selectLocation; // 当前选择地点

    private String token; // 登录token

    private UserInfo currentUser; // 当前用户信息

    private String baseUrl; // baseurl预先存起来

    private String fileUrl; // 文件的服务器地址 也预先存起来

    private String appVersion;

    private boolean isUseLocalRecon; //是否使用本地人脸识别

    private boolean voiceOpen; //是否打开语音合成

    private boolean hasLogin;

    /**
     * Private, so no other code can create a second instance and all state lives in the one static
     * object.
     */
    private OnlineBidSingleton() {
    }

    public static OnlineBidSingleton getInstance() {
        return onlineBidSingleton;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public FavoriteLocation getSelectLocation() {
        return selectLocation;
    }

    public void setSelectLocation(FavoriteLocation selectLocation) {
        this.selectLocation = selectLocation;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public String getBaseUrl() {
        if (baseUrl == null){
        }
        // Returns null until setBaseUrl has stored a value.
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isUseLocalRecon() {
        return isUseLocalRecon;
    }

    public void setUseLocalRecon(boolean useLocalRecon) {
        isUseLocalRecon = useLocalRecon;
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    public void setVoiceOpen(boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    /**
     * Reflects only what setHasLogin last stored; it is not worked out from token or currentUser.
     */
    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }
}
