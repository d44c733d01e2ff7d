/*
 * Holds the query module's shared session values in one instance that is created eagerly and
 * reached through getInstance. These values are the auth token, the base, file and center URLs,
 * the device token, the current user, the selected favorite location, the relative flag and the
 * bound person. Each getter returns whatever the last setter stored, and there is no locking or
 * copying. Callers must therefore set a value before anything reads it.
 */
package com.calvatix.socialsecurity.modulequery;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;

public class QuerySingleton {

    /**
     * Created when the class is initialized, so getInstance never returns null and needs no lazy
     * check.
     */
    private static final QuerySingleton ourInstance = new QuerySingleton();
    private String fileUrl;
    private String token;
    private String baseUrl;
    private UserInfo currentUser;
    private FavoriteLocation selectLocation;// 当前选中的地址薄
    private String deviceToken;
    private String centerUrl;
    /**
     * Boxed Boolean that starts as false, but setRelative accepts null; callers that unbox
     * getRelative() into a boolean would then throw NullPointerException.
     */
    private Boolean isRelative = false;//代缴标记

    private MeBindWhoEntity mMeBindWhoEntity;//代缴人或被代缴人

    public Boolean getRelative() {
        return isRelative;
    }

    public void setRelative(Boolean relative) {
        isRelative = relative;
    }

    public MeBindWhoEntity getMeBindWhoEntity() {
        return mMeBindWhoEntity;
    }

    public void setMeBindWhoEntity(MeBindWhoEntity mMeBindWhoEntity) {
        this.mMeBindWhoEntity = mMeBindWhoEntity;
    }

    public static QuerySingleton getInstance() {
        return ourInstance;
    }

    /**
     * Private so that ourInstance remains the only instance.
     */
    private QuerySingleton() {
    }

    public FavoriteLocation getSelectLocation() {
        return selectLocation;
    }

    public void setSelectLocation(FavoriteLocation selectLocation) {
        this.selectLocation = selectLocation;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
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

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getCenterUrl() {
        return centerUrl;
    }

    public void setCenterUrl(String centerUrl) {
        this.centerUrl = centerUrl;
    }
}
