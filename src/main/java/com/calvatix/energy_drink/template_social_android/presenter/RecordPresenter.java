/*
 * Loads record data for one screen: pay records, the auth cycle, record members, grant records,
 * grant summary, and pay and medical pay status. Each public loader first resolves a route from
 * the user's FavoriteLocation in local storage, matching province, city, county, the view's pay
 * keyword and its record id. If nothing matches, the loader shows a toast and stops; otherwise it
 * sends the first route's URL to RecordBizImpl or AuthBizImpl. Callbacks recheck the view because
 * detachView may null it at any time. loadRecords also passes the response's accessory to
 * showRecordId, while every route lookup reads getRecordId from the view.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;
import com.calvatix.energy_drink.template_social_android.bean.GrantSummary;
import com.calvatix.energy_drink.template_social_android.bean.MedicinePayStatus;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;
import com.calvatix.energy_drink.template_social_android.biz.IAuthBiz;
import com.calvatix.energy_drink.template_social_android.biz.IRecordBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.AuthBizImpl;
import com.calvatix.energy_drink.template_social_android.biz.impl.RecordBizImpl;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.view.IRecordView;

import java.util.ArrayList;
import java.util.List;

public class RecordPresenter {
    /**
     * Nullable because detachView sets it to null; every loader and every callback tests it before
     * use.
     */
    @Nullable
    IRecordView view;
    private IRecordBiz biz;
    private IAuthBiz authBiz;
    private final RouteDaoUtil routeDao;
    private final FavoriteLocationDaoUtil favoriteLocationDao;

    /**
     * The view must be non-null here. Both DAOs are built from its getContext2(), and that same
     * context is given to every observer in this class.
     */
    public RecordPresenter(IRecordView view) {
        this.view = view;
        biz = new RecordBizImpl();
        authBiz = new AuthBizImpl();
        routeDao = new RouteDaoUtil(view.getContext2());
        favoriteLocationDao = new FavoriteLocationDaoUtil(view.getContext2());
    }

    /**
     * 从数据库读取地址信息
     *
     * @return 返回页面url地址
     */
    private List<RouteEntity> queryRoutes() {
        // Stays null when there is no user info or user id, which yields an empty route list.
        FavoriteLocation favoriteLocation = null;
        if (AppSingleton.getInstance().getUserInfo() != null
                && AppSingleton.getInstance().getUserInfo().getUserId() != null) {
            favoriteLocation = favoriteLocationDao
                    .findByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
        }
        // Returns an empty list when any location part is null or the view is detached. Here the
        // view's record id is the last match key, so what getRecordId returns at call time can
        // change which routes are found and which URL is used.
        return null == favoriteLocation || favoriteLocation.getProvince() == null
                || favoriteLocation.getCity() == null || favoriteLocation.getCounty() == null
                ? new ArrayList<>()
                : view != null ? routeDao.findRoutes(favoriteLocation.getProvince(),
                favoriteLocation.getCity(), favoriteLocation.getCounty(), view.getPayKeyword(),
                view.getRecordId())
                : new ArrayList<>();

    }

    /**
     * 加载缴费记录信息
     */
    public void loadRecords() {
        if (view != null) {
            List<RouteEntity> routes = queryRoutes();
            // An empty route list means there is no base URL, so the request is skipped and a
            // fixed toast reports that the area is not served.
            if (routes.isEmpty()) {
                view.showToast("该地区服务尚未开通");
            } else {
                // The same pay keyword used for route matching is also sent as the query value,
                // alongside the first route's URL.
                biz.queryPayRecords(routes.get(0).getRouteUrl(), view.getPayKeyword(),
                        new HttpObserver(view.getContext2(), $ -> {
                            if (view == null) {
                                return;
                            }
                            ResponseEntity response = (ResponseEntity) $;
                            if (response.getResultCode() == 0) {
                                view.showPayRecords((ArrayList) response.getData());
                                // The accessory is optional. When present, it is cast to String
                                // and passed to showRecordId after the records are shown; a
                                // non-String accessory would throw ClassCastException.
                                if (response.getAccessory() != null) {
                                    view.showRecordId((String) response.getAccessory());
                                }

                            } else {
                                view.showToast(ApiException.getApiExceptionMessage(response));
                            }
                        }));
            }

        }
    }

    /**
     * Nulling the view makes pending callbacks return early, then the record biz is asked to
     * cancel its requests.
     */
    public void detachView() {
        if (view != null) {
            view = null;
        }
        if (biz != null) {
            biz.cancelRequests();
        }
    }

    /**
     * 加载认证周期
     */
    public void loadAuthCycle() {
        if (view != null) {
            List<RouteEntity> routes = queryRoutes();
            if (routes.isEmpty()) {
                view.showToast("该地区服务尚未开通");
            } else {
                // The map is sent empty, so the route URL alone distinguishes this request.
                ArrayMap<String, Object> params = new ArrayMap<>();
                authBiz.queryAuthCycle2(routes.get(0).getRouteUrl(), params,
                        new HttpObserver(view.getContext2(),
                                $ -> {
                                    // The result is cast straight to AuthCycle with no result-code
                                    // check. This differs from loadRecords, which unwraps a
                                    // ResponseEntity.
                                    if (view != null) {
                                        view.showAuthCycle((AuthCycle) $);
                                    }
                                }));
            }

        }
    }
    /**
     * 加载记录明细
     *
     * @param agencyId 经办Id
     */
    public void loadDetailList(String agencyId) {
        if (view != null) {
            List<RouteEntity> routes = queryRoutes();
            if (routes.isEmpty()) {
                view.showToast("该地区服务尚未开通");
            } else {
                // agencyId is forwarded unchanged. The callback result is treated directly as the
                // member list rather than as a ResponseEntity.
                biz.queryRecordAgencyMembers(routes.get(0).getRouteUrl(),
                        agencyId,
                        new HttpObserver(view.getContext2(),
                                $ -> {
                                    if (view != null) {
                                        view.showRecordMembers((ArrayList) $);
                                    }
                                }));
            }

        }
    }
    /**
     * 加载发放记录
     *
     * @param agencyId 经办Id
     */
    public void loadSummaryList(String agencyId) {
        if (view != null) {
            List<RouteEntity> routes = queryRoutes();
            if (routes.isEmpty()) {
                view.showToast("该地区服务尚未开通");
            } else {
                // Same shape as loadDetailList, but it calls queryGrantRecords and sends the list
                // to showGrantRecords.
                biz.queryGrantRecords(routes.get(0).getRouteUrl(),
                        agencyId,
                        new HttpObserver<>(view.getContext2(),
                                $ -> {
                                    if (view != null) {
                                        view.showGrantRecords((ArrayList) $);
                                    }
                                }));
            }

        }
    }
    /**
     * 加载人员缴费状态
     */
    public void loadPayStatus() {

        if (view != null) {
            List<RouteEntity> routes = queryRoutes();
            if (routes.isEmpty()) {
                view.showToast("该地区服务尚未开通");
            } else {
                // Only the first matching route's URL is used, even when several routes match.
                String url = routes.get(0).getRouteUrl();

                ArrayMap<String, Object> params = new ArrayMap<>();
                // The identity fields are read from AppSingleton's user info at call time, not
                // from the FavoriteLocation used for route matching.
                params.put("idNumberEnc", AppSingleton.getInstance().getUserInfo().getIdNumberEnc());
                params.put("userName", AppSingleton.getInstance().getUserInfo().getUserName());
                // Location keys are added only when AppSingleton's cached FavoriteLocation has a
                // non-empty province, city and county. For example, a location with an empty
                // county sends only idNumberEnc and userName. This reads the singleton's copy, not
                // the DAO record that queryRoutes uses.
                if (AppSingleton.getInstance().getFavoriteLocation() != null
                        && !TextUtils.isEmpty(
                        AppSingleton.getInstance().getFavoriteLocation().getProvince())
                        && !TextUtils.isEmpty(
                        AppSingleton.getInstance().getFavoriteLocation().getCity())
                        && !TextUtils.isEmpty(
                        AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
                    params.put("province",
                            AppSingleton.getInstance().getFavoriteLocation().getProvince());
                    params.put("city",
                            AppSingleton.getInstance().getFavoriteLocation().getCity());
                    params.put("county",
                            AppSingleton.getInstance().getFavoriteLocation().getCounty());
                }

                biz.queryPayStatus(url, params, new HttpObserver(view.getContext2(), $ -> {
                    if (view == null) {
                        return;
                    }
                    ResponseEntity response = (ResponseEntity) $;
                    // Code 0 casts the data to PayStatus for the view; any other code becomes a
                    // toast from ApiException.
                    if (response.getResultCode() == 0) {
                        view.showPayStatus((PayStatus) response.getData());
                    } else {
                        view.showToast(ApiException.getApiExceptionMessage(response));
                    }
                }));

            }


        }
    }

    /**
     * 获取医疗缴费状态
     */
    public void loadMedicinePayStatus() {
        if (view != null) {
            List<RouteEntity> routes = queryRoutes();
            if (routes.isEmpty()) {
                view.showToast("该地区服务尚未开通");
            } else {
                String url = routes.get(0).getRouteUrl();

                // Builds the same identity and location parameters as loadPayStatus, under the
                // same rule that the location keys need all three parts non-empty.
                ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("idNumberEnc", AppSingleton.getInstance().getUserInfo().getIdNumberEnc());
                params.put("userName", AppSingleton.getInstance().getUserInfo().getUserName());
                if (AppSingleton.getInstance().getFavoriteLocation() != null
                        && !TextUtils.isEmpty(
                        AppSingleton.getInstance().getFavoriteLocation().getProvince())
                        && !TextUtils.isEmpty(
                        AppSingleton.getInstance().getFavoriteLocation().getCity())
                        && !TextUtils.isEmpty(
                        AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
                    params.put("province", AppSingleton.getInstance().getFavoriteLocation()
                            .getProvince());
                    params.put("city",
                            AppSingleton.getInstance().getFavoriteLocation().getCity());
                    params.put("county",
                            AppSingleton.getInstance().getFavoriteLocation().getCounty());
                }

                biz.queryMedicinePayStatus(url, params,
                        new HttpObserver(view.getContext2(), $ -> {
                            if (view == null) {
                                return;
                            }
                            ResponseEntity response = (ResponseEntity) $;
                            // Code 0 casts the data to MedicinePayStatus; any other code is shown
                            // as an ApiException toast.
                            if (response.getResultCode() == 0) {
                                view.showMedicinePayStatus((MedicinePayStatus) response.getData());
                            } else {
                                view.showToast(ApiException.getApiExceptionMessage(response));
                            }
                        }));
            }

        }
    }

    /**
     * 获取发放汇总
     */
    public void loadGrantSummary() {
        if (view != null) {
            List<RouteEntity> routes = queryRoutes();
            if (routes.isEmpty()) {
                view.showToast("该地区服务尚未开通");
            } else {
                String url = routes.get(0).getRouteUrl();
                // Sends only the route URL, with no parameters. The callback casts its result
                // directly to GrantSummary, with no result-code check.
                biz.queryGrantSummary(url, new HttpObserver(view.getContext2(),
                        $ -> {
                            if (view != null) {
                                view.showGrantSummary((GrantSummary) $);
                            }
                        }));
            }

        }
    }
}
