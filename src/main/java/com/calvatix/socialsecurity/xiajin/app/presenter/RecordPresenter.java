/*
 * Drives the social security record screens: pay records, authentication cycle and records, grant
 * records and summary, pay status and renewal status. Most methods first resolve a route through
 * loadRouteUrl(), which asks RouteManagerImpl for routes that match the current user, the view's
 * insurance type and its agency type. An empty result shows a fixed not-opened message instead of
 * sending a request; otherwise the first route's URL becomes the request target. Responses come
 * back through HttpObserver lambdas that do nothing once destroy() has cleared the view.
 * loadPayRecordByInsuranceType is the only request that skips the route lookup.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.biz.IAuthBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.IRecordBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.AuthBizImpl;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.RecordBizImpl;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IRecordView;

import java.util.List;

/**
 * 社保记录Presenter
 */
public class RecordPresenter {

    /**
     * Null after destroy(); every callback checks it, so late responses are discarded.
     */
    @Nullable
    private IRecordView recordView;
    private IRecordBiz recordBiz;
    private IAuthBiz authBiz;

    public RecordPresenter(IRecordView recordView) {
        this.recordView = recordView;
        recordBiz = new RecordBizImpl();
        authBiz = new AuthBizImpl();
    }

    /**
     * Pay records are requested for the view's insurance type. On code 0 with non-null data the
     * list is rendered, and an accessory value, when present, is shown as well; anything else
     * becomes an error message.
     */
    public void loadPayRecordByInsuranceType() {
        if (recordView != null) {
            recordBiz.loadPayRecordByInsuranceType("", recordView.loadInsuranceType(), new
                    HttpObserver<>(recordView.loadThisContext(), true, entity -> {
                        if (recordView == null) {
                            return;
                        }
                        if (entity.getResultCode() == 0 && entity.getData() != null) {
                            recordView.renderPayList(entity.getData());
                            if (entity.getAccessory() != null) {
                                // The cast requires the accessory to be a String.
                                recordView.showAccessory((String) entity.getAccessory());
                            }
                        } else {
                            recordView.showError(ApiException.getApiExceptionMessage(entity));
                        }
                    }));
        }
    }

    /**
     * Each public method returns at its recordView check, so after this no request reaches the
     * cleared recordBiz, and pending callbacks see a null view.
     */
    public void destroy() {
        if (recordView != null) {
            recordView = null;
        }
        if (recordBiz != null) {
            recordBiz = null;
        }
    }

    /**
     * 查询社保认证时间
     */
    public void queryAuthTime() {
        if (recordView != null) {
            // The lookup must run while recordView is set, because loadRouteUrl reads the view's
            // context, insurance type and agency type.
            List<RouteEntity> routeUrlList = loadRouteUrl();
            if (routeUrlList.isEmpty()) {
                recordView.showError("该地区服务尚未开通");
            } else {
                // Only the first matching route is used; any others are ignored.
                String requestUrl = routeUrlList.get(0).getRouteUrl();
                // Sends an empty parameter map. A code-0 result goes to showAuthCycle, and
                // anything else becomes an error message.
                authBiz.queryAuthCycle(requestUrl, new ArrayMap<>(), new HttpObserver<>(recordView
                        .loadThisContext(), true, entity -> {
                    if (recordView == null) {
                        return;
                    }
                    if (entity.getResultCode() == 0) {
                        recordView.showAuthCycle(entity.getData());
                    } else {
                        recordView.showError(ApiException.getApiExceptionMessage(entity));
                    }
                }));
            }
        }
    }

    /**
     * 根据年份查询认证记录
     */
    public void loadAuthRecordByYear(String year) {
        if (recordView != null) {
            List<RouteEntity> routeUrlList = loadRouteUrl();
            if (routeUrlList.isEmpty()) {
                recordView.showError("该地区服务尚未开通");
            } else {
                String requestUrl = routeUrlList.get(0).getRouteUrl();
                // The year is passed through unchanged, and the callback renders whatever list it
                // receives with no result-code check.
                recordBiz.loadAuthRecordByYear(requestUrl, year, new HttpObserver<>
                        (recordView.loadThisContext(), true, list -> {
                            if (recordView != null) {
                                recordView.renderThisYearList(list);
                            }
                        }));
            }
        }
    }

    /**
     * Same route resolution as loadAuthRecordByYear, but the year's grant records are rendered
     * through renderGrantList.
     */
    public void loadGrantRecord(String year) {
        if (recordView != null) {
            List<RouteEntity> routeUrlList = loadRouteUrl();
            if (routeUrlList.isEmpty()) {
                recordView.showError("该地区服务尚未开通");
            } else {
                String requestUrl = routeUrlList.get(0).getRouteUrl();
                recordBiz.loadGrantRecordByYear(requestUrl, year, new HttpObserver<>
                        (recordView.loadThisContext(), true, list -> {
                            if (recordView != null) {
                                recordView.renderGrantList(list);
                            }
                        }));
            }
        }
    }

    /**
     * 查询个人的缴费状态
     */
    public void loadPayStatus() {
        if (recordView != null) {
            List<RouteEntity> routeUrlList = loadRouteUrl();
            if (routeUrlList.isEmpty()) {
                recordView.showError("该地区服务尚未开通");
            } else {
                String requestUrl = routeUrlList.get(0).getRouteUrl();
                ArrayMap<String, Object> params = new ArrayMap<>();
                // idNumberEnc and userName come from the current user info, which must be set
                // before this call.
                params.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo()
                        .getIdNumberEnc());
                params.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
                //地域信息
                if (AppSingleton.getInstance().getSelectedLocation() != null && !TextUtils.isEmpty
                        (AppSingleton.getInstance().getSelectedLocation().getProvince())
                        && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                        && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation()
                        .getCounty())) {
                    // The area fields are added only when province, city and county are all
                    // non-empty; otherwise the request carries only the two user fields.
                    params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince
                            ());
                    params.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
                    params.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
                }
                // Code 0 passes the data to showPayStatus; other codes become an error message.
                recordBiz.loadPayStatus(requestUrl, params, new HttpObserver<>(recordView
                        .loadThisContext(), true, entity -> {
                    if (recordView == null) {
                        return;
                    }
                    if (entity.getResultCode() == 0) {
                        recordView.showPayStatus(entity.getData());
                    } else {
                        recordView.showError(ApiException.getApiExceptionMessage(entity));
                    }
                }));
            }
        }
    }

    /**
     * 查询个人的续保状态
     */
    public void loadMedicineStatus() {
        // Builds the same parameters as loadPayStatus (the user fields plus the optional area),
        // sends them to loadMedicineStatus and shows the result through showMedicineStatus.
        if (recordView != null) {
            List<RouteEntity> routeUrlList = loadRouteUrl();
            if (routeUrlList.isEmpty()) {
                recordView.showError("该地区服务尚未开通");
            } else {
                String requestUrl = routeUrlList.get(0).getRouteUrl();
                ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo()
                        .getIdNumberEnc());
                params.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
                //地域信息
                if (AppSingleton.getInstance().getSelectedLocation() != null && !TextUtils.isEmpty
                        (AppSingleton.getInstance().getSelectedLocation().getProvince())
                        && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                        && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation()
                        .getCounty())) {
                    params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince
                            ());
                    params.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
                    params.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
                }
                recordBiz.loadMedicineStatus(requestUrl, params, new HttpObserver<>(recordView
                        .loadThisContext(), true, entity -> {
                    if (recordView == null) {
                        return;
                    }
                    if (entity.getResultCode() == 0) {
                        recordView.showMedicineStatus(entity.getData());
                    } else {
                        recordView.showError(ApiException.getApiExceptionMessage(entity));
                    }
                }));
            }
        }
    }

    /**
     * 获取当地支付及我的账户数据
     */
    public void loadGrantSummary() {
        // No parameters beyond the route URL; the summary is shown as received, with no
        // result-code check.
        if (recordView != null) {
            List<RouteEntity> routeUrlList = loadRouteUrl();
            if (routeUrlList.isEmpty()) {
                recordView.showError("该地区服务尚未开通");
            } else {
                String requestUrl = routeUrlList.get(0).getRouteUrl();
                recordBiz.loadGrantSummary(requestUrl, new HttpObserver<>
                        (recordView.loadThisContext(), true, summary -> {
                            if (recordView != null) {
                                recordView.showGrantSummary(summary);
                            }
                        }));
            }
        }
    }

    //获取具体路由地址
    private List<RouteEntity> loadRouteUrl() {
        // Falls back to AppConfig.UNLOGIN_USER_ID when no user info is set or the user has no id,
        // so the route lookup still runs without a login.
        Long tempUserId = AppConfig.UNLOGIN_USER_ID;
        if (AppSingleton.getInstance().getCurrentUserInfo() != null
                && AppSingleton.getInstance().getCurrentUserInfo().getUserId() != null) {
            tempUserId = AppSingleton.getInstance().getCurrentUserInfo().getUserId();
        }
        // A new RouteManagerImpl is created on each call. The lookup is keyed by user id,
        // insurance type and agency type. Callers call isEmpty() on the result directly, so it
        // must not be null.
        return new RouteManagerImpl().loadRouteUrlWithLastLocation(recordView.loadThisContext(),
                tempUserId, recordView.loadInsuranceType(), recordView.loadAgencyType());
    }
}
