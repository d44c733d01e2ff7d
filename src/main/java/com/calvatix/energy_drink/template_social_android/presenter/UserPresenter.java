/*
 * Loads the user's profile into the view, reports the device token when the profile marks the
 * device as unbound, and loads route data. A response whose code equals AppConfig.configFlags
 * makes loadUserInfo store the returned data as the singleton user name and in token_preference,
 * then call itself again. Other non-zero codes mark the user logged out and show a toast.
 * detachView clears the view and cancels the business object's requests; after that, callbacks
 * that check the view stop updating it.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.bean.UserInfo;
import com.calvatix.energy_drink.template_social_android.biz.IUserInfoBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.UserInfoBizImpl;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.view.IUserInfoView;

import io.reactivex.observers.DefaultObserver;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * 个人中心相关数据拉取和处理
 */
public class UserPresenter {
    /**
     * Set to null by detachView. Methods check it before starting a request, except loadRouteInfo,
     * which checks only in its callback.
     */
    @Nullable
    IUserInfoView view;
    private IUserInfoBiz userInfoBiz;

    public UserPresenter(@Nullable IUserInfoView view) {
        this.view = view;
        userInfoBiz = new UserInfoBizImpl();
    }

    public void loadUserInfo(){
        if(view != null){
            userInfoBiz.queryUserInfo(new HttpObserver<>(view.getContext(), responseEntity -> {
                if(responseEntity.getResultCode() == 0){
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        // The untyped data is written to JSON and read back as UserInfo to convert
                        // it. Any failure, including a null bind status at the check below, is
                        // caught and printed, and then no device report is sent.
                        String userStr = objectMapper.writeValueAsString(responseEntity.getData());
                        UserInfo userInfo = objectMapper.readValue(userStr, new TypeReference<UserInfo>() { });
                        view.showUserInfo(userInfo);
                        if(userInfo.getUserDeviceBindStatus().equals("0"))//未绑定需要绑定
                            reportDeviceToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(responseEntity.getResultCode().equals(AppConfig.configFlags)) {
                    // Marks the user logged out, stores the data cast to String as the user name
                    // and saves the same value under key token. It then calls loadUserInfo again;
                    // there is no retry counter, so this repeats for as long as the server returns
                    // this code.
                    AppSingleton.getInstance().setLoggedIn(false);
                    AppSingleton.getInstance().setUserName((String) responseEntity.getData());
                    if(view.getContext() != null) {
                        SharedPreferences.Editor tokenPreference = view.getContext().getSharedPreferences("token_preference", Context.MODE_PRIVATE).edit();
                        tokenPreference.putString("token", AppSingleton.getInstance().getUserName());
                        tokenPreference.apply();
                    }
                    loadUserInfo();
                }else{
                    // Any other code logs the API message and shows it as a toast.
                    AppSingleton.getInstance().setLoggedIn(false);
                    LogUtility.e(ApiException.getApiExceptionMessage(responseEntity));
                    view.showToast(ApiException.getApiExceptionMessage(responseEntity));

                }
            }));
        }
    }



    public void reportDeviceToken(){
        if(view != null){
            // deviceType is fixed to Android and deviceToken comes from AppSingleton. If the
            // package lookup throws, deviceVersion is left out and the request is still sent.
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("deviceType", "Android");
            params.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
            try {
                params.put("deviceVersion", "Sampleton-" + view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The reply body is read as a string only for logging, and errors are only printed.
            userInfoBiz.exportUserInfo(params, new DefaultObserver<Object>() {
                @Override
                public void onNext(Object o) {
                    logBody((ResponseBody) o);
                }

                public void logBody(ResponseBody responseBody){
                    try {
                        LogUtility.w("device token has send" +responseBody.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    t.printStackTrace();
                }

                @Override
                public void onComplete() {
                    LogUtility.d("device token send complete!");
                }
            });
        }
    }

    /**
     * Clears the view and cancels pending requests through the business object.
     */
    public void detachView() {
        if(view != null) {
            view = null;
        }
        if(userInfoBiz != null) {
            userInfoBiz.cancelRequests();
        }
    }

    public void loadRouteInfo() {
        // Starts the request even without a view. The result is shown only when the code is 0 and
        // a view is still attached, and it is cast unchecked to ArrayList.
        userInfoBiz.queryRoutes(new HttpObserver<>(responseEntity -> {
            if(responseEntity.getResultCode() == 0){
                if(view != null) {
                    view.showRoutes((ArrayList) responseEntity.getData());
                }
            }else{
                LogUtility.e("load user route info failed");
            }
        }));
    }
}
