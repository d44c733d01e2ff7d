/*
 * Drives the auth-image flow between an IAuthView and AuthBizImpl. It resolves a route for the
 * current user and uploads the image to that route's file URL. It then parses the JSON reply into
 * a UniversalFile and posts the file's metadata to the route URL. queryAuthTime uses the same
 * route lookup to fetch an AuthCycle. Both entry points stop with a tip dialog when no route is
 * found. The view supplies context, user id, agent flag and upload file, and it receives every
 * result.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UniversalFile;
import com.calvatix.socialsecurity.xiajin.app.biz.IAuthBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.AuthBizImpl;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IAuthView;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

public class AuthPresenter {

    private IAuthView authView;
    private IAuthBiz authBiz;

    public AuthPresenter(IAuthView authView) {
        this.authView = authView;
        authBiz = new AuthBizImpl();
    }

    /**
     * Falls back to AppConfig.UNLOGIN_USER_ID when there is no current user or the user has no id,
     * so a logged-out user still gets routes. The returned list may be empty, which callers treat
     * as the service not being open.
     */
    private List<RouteEntity> loadRouteUrl() {
        Long unloginUser = AppConfig.UNLOGIN_USER_ID;
        Long currentUser = AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getUserId() != null ? AppSingleton.getInstance().getCurrentUserInfo().getUserId() : unloginUser;
        return new RouteManagerImpl().loadRouteUrlWithLastLocation(authView.loadThisContext(), currentUser, "0", "1");
    }

    public void uploadAuthImage() {

        final List<RouteEntity> routeInfo = loadRouteUrl();

        // An empty route list ends the flow with a tip message and makes no network call.
        if (routeInfo.isEmpty()) {
            authView.showTipDialog("该地区服务尚未开通");
        } else {
            // Only the first route is used: its file URL receives the upload and, on success, its
            // route URL receives the metadata.
            authBiz.uploadAuthImage(routeInfo.get(0).getFileUrl(), authView.loadUploadFile(), new FileUploadObserver<ResponseBody>() {
                @Override
                public void onUpLoadSuccess(ResponseBody responseBody) {
                    try {
                        String json = responseBody.string();
                        ObjectMapper objectMapper = new ObjectMapper();
                        // Jackson parse errors extend IOException, so body-read and parse failures
                        // both land in the catch below.
                        UniversalFile file = objectMapper.readValue(json, new TypeReference<UniversalFile>() {
                        });
                        if (file != null) {
                            // The agent flag goes as its string form (true becomes "true"),
                            // whereas queryAuthTime puts the raw value in its map.
                            saveUrlToServer(routeInfo.get(0).getRouteUrl(), String.valueOf(authView.isAgent()), authView.loadUserId(), file);
                        } else {
                            authView.showTipDialog("上传失败，请重试");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        authView.showTipDialog("上传失败，请稍后重试");
                        L.e(OthersUtils.networkThrowableToString(e));
                    }
                }

                @Override
                public void onUpLoadFail(Throwable e) {
                    authView.showTipDialog(OthersUtils.networkThrowableToString(e));
                }

                @Override
                public void onProgress(int percent) {
                    authView.updateUploadingProgress(percent);
                }
            });

        }

    }

    /**
     * Builds the second-step form: metadata copied from the upload reply, agentUserId only for a
     * non-empty user id, and device fields only when a device token exists.
     */
    private void saveUrlToServer(String routeUrl, String isAgent, String userId, UniversalFile file) {

        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put("isAgent", isAgent);
        if (!TextUtils.isEmpty(userId)) {
            paramsMap.put("agentUserId", userId);
        }
        paramsMap.put("name", file.getName());
        paramsMap.put("size", file.getSize());
        paramsMap.put("fid", file.getFid());
        paramsMap.put("url", file.getUrl());
        if (!TextUtils.isEmpty(AppSingleton.getInstance().getDeviceToken())) {
            paramsMap.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
            paramsMap.put("deviceType", "Android");
            // If the package lookup fails, deviceVersion is left out but deviceToken and
            // deviceType are still sent; versionName 2.1.0 would give Xiajin-2.1.0.
            try {
                PackageInfo packageInfo = authView.loadThisContext().getPackageManager().getPackageInfo(authView.loadThisContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                String appVersion = packageInfo.versionName;
                paramsMap.put("deviceVersion", "Xiajin-" + appVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        // Result code 0 passes the server message to uploadCompleted; any other code is turned
        // into a tip message by ApiException.
        authBiz.uploadAuthImageUrl(routeUrl, paramsMap, new HttpObserver<ResponseEntity<Object>>(authView.loadThisContext(), true, authEntity -> {
            if (authEntity.getResultCode() == 0) {
                authView.uploadCompleted(authEntity.getMessage());
            } else {
                authView.showTipDialog(ApiException.getApiExceptionMessage(authEntity));
            }
        }));

    }

    /**
     * The params are built before the route check, and the user id goes under userId rather than
     * agentUserId. loadingProgress fills the same HttpObserver slot that saveUrlToServer sets to
     * true.
     */
    public void queryAuthTime(Boolean loadingProgress) {
        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put("isAgent", authView.isAgent());
        String userId = authView.loadUserId();
        if (!TextUtils.isEmpty(userId)) {
            paramsMap.put("userId", userId);
        }

        List<RouteEntity> routeInfo = loadRouteUrl();
        if (routeInfo.isEmpty()) {
            authView.showTipDialog("该地区服务尚未开通");
        } else {
            // Code 0 shows the AuthCycle payload; other codes become a tip dialog.
            authBiz.queryAuthCycle(routeInfo.get(0).getRouteUrl(), paramsMap, new HttpObserver<ResponseEntity<AuthCycle>>(authView.loadThisContext(), loadingProgress, authEntity -> {
                if (authEntity.getResultCode() == 0) {
                    authView.showAuthTime(authEntity.getData());
                } else {
                    authView.showTipDialog(ApiException.getApiExceptionMessage(authEntity));
                }
            }));
        }

    }

}
