/*
 * Keeps one eagerly created instance whose accessors read and write plain fields without checks,
 * so each getter returns whatever the last setter stored, or null if nothing has been stored since
 * the process started. Values outlive a single screen and stay until overwritten, which is why
 * callers only set a field when they have a new value for it.
 */
package com.calvatix.socialsecurity.module_reletive.data;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;

/**
 * Process-wide holder for this module's session values. AddRelaActivity fills it from its launch
 * Intent and updates it after a location is picked; ConfirmAddActivity stores the relative it sends
 * to recognition. Every field starts null, and access is not synchronized.
 */
public class RelativeSigleton {

    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static final RelativeSigleton relativeSigleton = new RelativeSigleton();

    private String token;
    private UserInfo currentUser;
    private String baseUrl;
    /**
     * Stays null until a location arrives by Intent or from the picker; the add screen refuses to
     * submit while it is null.
     */
    private FavoriteLocation selectLocation;
    private String fileUrl;
    private String centerBaseUrl;
    private String deviceToken;
    private String parentVersion;
    /**
     * Boolean wrappers give three states: null means the launch Intent never carried the key, so
     * unboxing these to boolean needs a null check first.
     */
    private Boolean voiceOpen;
    private Boolean isUseLocalRecon;
    private MeBindWhoEntity bindRelative;

    public String getCenterBaseUrl() {
        return centerBaseUrl;
    }

    public void setCenterBaseUrl(String centerBaseUrl) {
        this.centerBaseUrl = centerBaseUrl;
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

    public static RelativeSigleton getInstance() {
        return relativeSigleton;
    }

    private RelativeSigleton() {
    }

    public String getToken(){
        return token;
    }

    public void setToken(String newToken){
        token = newToken;
    }

    public UserInfo getCurrentUser(){
        return currentUser;
    }

    public void setCurrentUser(UserInfo user){
        currentUser = user;
    }

    public String getBaseUrl() {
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

    public String getParentVersion() {
        return parentVersion;
    }

    public void setParentVersion(String parentVersion) {
        this.parentVersion = parentVersion;
    }

    public Boolean getVoiceOpen() {
        return voiceOpen;
    }

    /**
     * Returns the same field as getVoiceOpen, so the two always agree.
     */
    public Boolean isVoiceOpen() {
        return voiceOpen;
    }

    public void setVoiceOpen(Boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public Boolean getIsUseLocalRecon() {
        return isUseLocalRecon;
    }

    public Boolean isUseLocalRecon() {
        return isUseLocalRecon;
    }

    /**
     * Writes the field read by both getIsUseLocalRecon and isUseLocalRecon.
     */
    public void setUseLocalRecon(Boolean useLocalRecon) {
        isUseLocalRecon = useLocalRecon;
    }

    public MeBindWhoEntity getBindRelative() {
        return bindRelative;
    }

    public void setBindRelative(MeBindWhoEntity bindRelative) {
        this.bindRelative = bindRelative;
    }
}
