/*
 * Presenter for the authorization screen, turning a photo into an authorization request. It finds
 * service routes in the local database for the current user's favorite location and uploads the
 * view's photo to the first route's file URL. It parses the upload response into a UniversalFile,
 * then submits that file's metadata to the same route's route URL. loadAuthCycle uses the same
 * route lookup to query authorization periods. The constructor reads the view's context, so the
 * view must be non-null there, and the callbacks use the view without null checks.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;
import com.calvatix.energy_drink.template_social_android.bean.UniversalFile;
import com.calvatix.energy_drink.template_social_android.biz.IAuthBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.AuthBizImpl;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileUploadObserver;
import com.calvatix.energy_drink.template_social_android.util.OthersUtils;
import com.calvatix.energy_drink.template_social_android.view.IAuthView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 授权非授权模块 业务层
 */

public class AuthPresenter {

    IAuthView view;

    private IAuthBiz authBiz;

    /**
     * Both DAO helpers are built from the view's context in the constructor and are queried by
     * every call to findRoutes.
     */
    private final RouteDaoUtil routeDaoUtil;
    private final FavoriteLocationDaoUtil favoriteLocationDaoUtil;

    public AuthPresenter(IAuthView view) {
        this.view = view;
        authBiz = new AuthBizImpl();
        routeDaoUtil = new RouteDaoUtil(this.view.getContext());
        favoriteLocationDaoUtil = new FavoriteLocationDaoUtil(this.view.getContext());
    }

    /**
     * Returns an empty list unless a user id is known and that user's stored location has non-null
     * province, city and county. Empty strings still pass, unlike the isEmpty checks in the agency
     * presenter. Both callers treat an empty result as "service not available" and use only the
     * first route.
     */
    private List<RouteEntity> findRoutes() {
        FavoriteLocation location = null;
        if (AppSingleton.getInstance().getUserInfo() != null && AppSingleton.getInstance().getUserInfo().getUserId() != null) {
            location = favoriteLocationDaoUtil.queryByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
        }

        if ( ( location != null ) && ( location.getProvince() != null ) && ( location.getCity() != null ) && ( location.getCounty() != null ) ) {
            return routeDaoUtil.queryRoutes(location.getProvince(), location.getCity(), location.getCounty(), "0", "1");
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 上传文件
     */
    public void uploadAuthFile() {

        // Declared final so the upload callback can read routes.get(0) again after the upload
        // finishes.
        final List<RouteEntity> routes = findRoutes();
        if (routes.isEmpty()) {
            this.view.showToast("该地区服务尚未开通");
            return;
        }

        // Upload progress is forwarded through view.setAuthType as a percentage. A failure shows
        // the error's message as a toast.
        authBiz.uploadAuthFile(routes.get(0).getFileUrl(), view.getPhotoFile(), new FileUploadObserver<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    // The body is read once as a string and mapped with a fresh ObjectMapper. The
                    // IOException catch covers both reading the body and parsing the JSON.
                    String string = responseBody.string();
                    UniversalFile universalFile = new ObjectMapper().readValue(string, new TypeReference<UniversalFile>() {});
                    if(universalFile!=null){
                        // The follow-up request uses the same first route as the upload. The
                        // view's auth type is sent as a string and its photo path as the agent
                        // user id.
                        submitAuthRequest(routes.get(0).getRouteUrl(), String.valueOf(view.getAuthType()), view.getPhotoPath(), universalFile);
                    }else {
                        view.showToast("上传失败，请重试");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    view.showToast("上传失败，请稍后重试");
                    LogUtility.e(OthersUtils.getErrorMessage(e));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.showToast(OthersUtils.getErrorMessage(e));
            }

            @Override
            public void onProgress(int percent) {
                view.setAuthType(percent);
            }
        });
    }

    /**
     * 提交上传文件的名称
     * @param baseUrl
     * @param authType
     * @param userId
     * @param universalFile
     */
    private void submitAuthRequest(String baseUrl, String authType, String userId, UniversalFile universalFile) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // isAgent is always sent. agentUserId is added only when the id is non-empty.
        params.put("isAgent", authType);
        if (!TextUtils.isEmpty(userId)) {
            params.put("agentUserId", userId);
        }
        params.put("name", universalFile.getName());
        params.put("size", universalFile.getSize());
        params.put("fid", universalFile.getFid());
        params.put("url", universalFile.getUrl());
        // The device token, device type and device version are sent only when a token is known.
        // The version string is dropped if the package lookup fails.
        if(AppSingleton.getInstance().getDeviceToken()!=null){
            params.put("deviceToken",AppSingleton.getInstance().getDeviceToken());
            params.put("deviceType","Android");
            try {
                params.put("deviceVersion", "Riverton-" + view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(),PackageManager.GET_CONFIGURATIONS).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        authBiz.submitAuth(baseUrl, params, new HttpObserver<>(view.getContext(), new HttpDataListener<ResponseEntity<Object>>() {
            @Override
            public void onData(ResponseEntity<Object> responseEntity) {
                if (responseEntity.getResultCode() == 0) {
                    // On success the server's message is stored into the view through
                    // setPhotoPath.
                    view.setPhotoPath(responseEntity.getMessage());
                } else {
                    view.showToast(ApiException.getApiExceptionMessage(responseEntity));
                }
            }
        }));
    }

    /**
     * 获取授权/非授权时间
     */
    public void loadAuthCycle() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Here isAgent is the value exactly as getAuthType returns it. submitAuthRequest instead
        // sends String.valueOf of it.
        params.put("isAgent", view.getAuthType());
        String userId = view.getPhotoPath();
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        // The parameters are built before the route check. With no routes, nothing is sent and a
        // fixed toast is shown.
        List<RouteEntity> routes = findRoutes();
        if (routes.isEmpty()) {
            view.showToast("该地区服务尚未开通");
            return;
        }
        // Queries the first route's route URL. The parsed AuthCycle is handed to the view
        // unchanged.
        authBiz.queryAuthCycle2(routes.get(0).getRouteUrl(), params, new HttpObserver(view.getContext(), new HttpDataListener<AuthCycle>() {
            @Override
            public void onData(AuthCycle cycle) {
                view.showAuthCycle(cycle);
            }
        }));
    }
}
