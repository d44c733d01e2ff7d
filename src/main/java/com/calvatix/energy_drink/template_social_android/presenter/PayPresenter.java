/*
 * Drives a payment screen by pairing a local route lookup with backend calls through PayBizImpl
 * and UserInfoBizImpl, then forwarding results or error toasts to IPayView. The route lookup reads
 * the user id from AppSingleton and finds that user's FavoriteLocation. It then matches routes by
 * province, city, county and the view's pay keyword, and the first match's URL becomes the request
 * base. Every network callback rechecks the view, because detachView may clear it before a
 * response arrives; results that arrive after that are dropped. Call detachView when the screen
 * goes away, since it also calls biz.release().
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceType;
import com.calvatix.energy_drink.template_social_android.biz.IPayBiz;
import com.calvatix.energy_drink.template_social_android.biz.IUserInfoBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.PayBizImpl;
import com.calvatix.energy_drink.template_social_android.biz.impl.UserInfoBizImpl;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.view.IPayView;

import java.util.ArrayList;
import java.util.List;

public class PayPresenter {

    /**
     * Nullable because detachView sets it to null; each entry point and each callback tests it
     * before use.
     */
    @Nullable
    IPayView view;
    private IPayBiz biz;
    private IUserInfoBiz userInfoBiz;
    private final RouteDaoUtil routeDao;
    private final FavoriteLocationDaoUtil favoriteLocationDao;

    /**
     * The view must be non-null here, because both DAOs are built from its getContext2(). Most
     * observers below use getContext() instead; loadUserAreas is the exception.
     */
    public PayPresenter(IPayView view) {
        this.view = view;
        biz = new PayBizImpl();
        userInfoBiz = new UserInfoBizImpl();
        routeDao = new RouteDaoUtil(view.getContext2());
        favoriteLocationDao = new FavoriteLocationDaoUtil(view.getContext2());
    }

    /**
     * 从数据库读取地址信息
     *
     * @return 返回页面url地址
     */
    private List<RouteEntity> queryRoutes() {
        // Stays null when no user info or user id is present, and that leads to an empty route
        // list rather than a database query.
        FavoriteLocation favoriteLocation = null;
        if (AppSingleton.getInstance().getUserInfo() != null
                && AppSingleton.getInstance().getUserInfo().getUserId() != null) {
            favoriteLocation = favoriteLocationDao
                    .findByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
        }
        // Returns an empty list when the location is missing, when any of province, city or county
        // is null, or when the view has been detached. Otherwise the last match argument is the
        // fixed string "0" on this screen.
        return null == favoriteLocation || favoriteLocation.getProvince() == null
                || favoriteLocation.getCity() == null || favoriteLocation.getCounty() == null
                ? new ArrayList<>()
                : view != null ? routeDao.findRoutes(favoriteLocation.getProvince(),
                favoriteLocation.getCity(), favoriteLocation.getCounty(), view.getPayKeyword(), "0")
                : new ArrayList<>();

    }

    /**
     * 从后台读取最新保险分类信息
     */
    public void loadInsuranceTypes() {
        if (view != null) {
            biz.loadInsuranceCategories(
                    new HttpObserver(view.getContext(), $ -> {
                        // Rechecked inside the callback because the response can arrive after
                        // detachView has nulled the view.
                        if (view != null) {
                            view.showInsuranceCategories((ArrayList) $);
                        }
                    }));
        }
    }

    /**
     * 从后台读取缴费清单
     */
    public void loadPayInfo(PayInsuranceType item) {
        if (view != null) {
            if (item != null) {
                // The item's id selects what to load. On success, showPayCategories receives the
                // item's insurance type rather than its id.
                biz.loadPayCategory2(item.getId(), new HttpObserver(view.getContext(), $ -> {
                    if (view == null) {
                        return;
                    }
                    ResponseEntity t = (ResponseEntity) $;
                    // Code 0 shows the list, and codes 8002 and 8003 both go to showPayResult with
                    // the item id and the code. Any other code becomes a toast built by
                    // ApiException. For example, code 8003 for item id 5 calls showPayResult(5,
                    // 8003).
                    if (t.getResultCode() == 0) {
                        view.showPayCategories(item.getInsuranceType(), (ArrayList) t.getData());
                    } else {
                        if (t.getResultCode() == 8002) {
                            view.showPayResult(item.getId(), t.getResultCode());
                        } else {
                            if (t.getResultCode() == 8003) {
                                view.showPayResult(item.getId(), t.getResultCode());
                            } else {
                                view.showToast(ApiException.getApiExceptionMessage(t));
                            }
                        }
                    }
                }));
            }

        }
    }

    /**
     * 释放activity资源
     */
    public void detachView() {
        // Nulling the view first makes any pending callback return early; the biz object is then
        // told to release.
        if (view != null) {
            view = null;
        }
        if (biz != null) {
            biz.release();
        }
    }

    /**
     * 加载地址信息
     */
    public void loadUserAreas() {
        if (view != null) {
            // Unlike the other loaders, this one needs no local route and gives the observer
            // getContext2().
            userInfoBiz.queryRoutes(new HttpObserver<>(view.getContext2(), $ -> {
                if (view == null) {
                    return;
                }
                ResponseEntity response = (ResponseEntity) $;
                if (response.getResultCode() == 0) {
                    view.showRoutes((ArrayList) response.getData());
                } else {
                    view.showToast(ApiException.getApiExceptionMessage(response));
                }
            }));
        }
    }


    /**
     * 按险种加载缴费项目
     */
    public void loadInsuranceProducts(@Nullable Long agentUserId, String keyword) {
        if (view != null) {
            List<RouteEntity> routes = queryRoutes();
            // With no matching route there is no base URL, so the request is skipped and a fixed
            // toast says the area is not served.
            if (routes.isEmpty()) {
                view.showToast("该地区服务尚未开通");
            } else {
                // The keyword is sent as insuranceType and passed back to showPayCategories on
                // success. agentUserId is added only when non-null, so a null value omits the key
                // entirely.
                ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("insuranceType", keyword);
                if (agentUserId != null) {
                    params.put("agentUserId", agentUserId);
                }

                // Only the first matching route's URL is used; any further matches are ignored.
                biz.loadPayCategoryByMember2(routes.get(0).getRouteUrl(),
                        params, new HttpObserver(view.getContext(), $ -> {
                            if (view == null) {
                                return;
                            }
                            ResponseEntity response = (ResponseEntity) $;
                            if (response.getResultCode() == 0) {
                                view.showPayCategories(keyword, (ArrayList) response.getData());
                            } else {
                                view.showToast(ApiException.getApiExceptionMessage(response));
                            }
                        }));

            }

        }
    }

}
