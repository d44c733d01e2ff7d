/*
 * Connects an IPayView screen to the pay business layer. Each public method reads its inputs,
 * builds an ArrayMap of request parameters and hands IPayBiz an HttpObserver whose lambda routes
 * the response back to the view. The view reference is the shared state: a request starts only
 * while it is set, and each callback checks it again. After destroy() clears it, later responses
 * are dropped. Every request carries the screen's context from loadContext().
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;
import com.calvatix.socialsecurity.xiajin.app.biz.IPayBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.IUserInfoBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.PayBizImpl;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.UserInfoBizImpl;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IPayView;

/**
 * 缴费记录相关Presenter
 */
public class PayPresenter {

    /**
     * Null after destroy(); callbacks test it before touching the view, because a response can
     * arrive after the screen is gone.
     */
    @Nullable
    private IPayView payView;
    private IPayBiz payBiz;
    private IUserInfoBiz userInfoBiz;

    public PayPresenter(IPayView payView) {
        this.payView = payView;
        payBiz = new PayBizImpl();
        userInfoBiz = new UserInfoBizImpl();
    }

    /**
     * Nothing is sent when the view, the type or its insurance type is null. Result code 0 passes
     * the data to the view keyed by the insurance type. Codes 8002 and 8003 both go to showNotOpen
     * with the type's id and the code, and any other code becomes an error message built by
     * ApiException.
     */
    public void loadPayCategory(final PayInsuranceType payInsuranceType, ArrayMap<String, Object> params) {
        if (payView != null && payInsuranceType != null && payInsuranceType.getInsuranceType() != null) {
            payBiz.loadPayCategory(payInsuranceType.getInsuranceType(), params, new HttpObserver<>
                    (payView.loadContext(), true, entity -> {
                        // Drops the response if destroy() ran while the request was in flight.
                        if (payView == null) return;
                        if (entity.getResultCode() == 0) {
                            if (payView != null)
                                payView.loadPayCategory(payInsuranceType.getInsuranceType(), entity
                                        .getData());
                        } else if (entity.getResultCode() == 8002) {
                            payView.showNotOpen(payInsuranceType.getId(), entity.getResultCode());
                        } else if (entity.getResultCode() == 8003) {
                            payView.showNotOpen(payInsuranceType.getId(), entity.getResultCode());
                        } else {
                            payView.showError(ApiException.getApiExceptionMessage(entity));
                        }
                    }));

        }
    }

    /**
     * Same guard and result-code routing as loadPayCategory, but on success the view also gets the
     * type's insurance name along with the status data.
     */
    public void loadPayStatus(final PayInsuranceType payInsuranceType, ArrayMap<String, Object> params) {
        if (payView != null && payInsuranceType != null && payInsuranceType.getInsuranceType() != null) {
            payBiz.loadPayStatus(payInsuranceType.getInsuranceType(), params, new HttpObserver<>
                    (payView.loadContext(), false, entity -> {
                        if (payView == null) return;
                        if (entity.getResultCode() == 0) {
                            if (payView != null)
                                payView.loadPayStatus(payInsuranceType.getInsuranceType(), payInsuranceType.getInsuranceName(), entity
                                        .getData());
                        } else if (entity.getResultCode() == 8002) {
                            payView.showNotOpen(payInsuranceType.getId(), entity.getResultCode());
                        } else if (entity.getResultCode() == 8003) {
                            payView.showNotOpen(payInsuranceType.getId(), entity.getResultCode());
                        } else {
                            payView.showError(ApiException.getApiExceptionMessage(entity));
                        }
                    }));

        }
    }

    /**
     * Each public method returns at its payView check, so after this no new request reaches the
     * cleared payBiz, and pending callbacks see a null view and return.
     */
    public void destroy() {
        if (payView != null) {
            payView = null;
        }
        if (payBiz != null) {
            payBiz = null;
        }
    }

    /**
     * 获取某个区域相关的缴费类型信息
     */
    public void loadTypeByArea() {
        if (payView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            // Province, city and county are sent only as a set. A location with province and city
            // but an empty county sends no area parameters at all, and the request goes out with
            // an empty map.
            if (AppSingleton.getInstance().getSelectedLocation() != null && !TextUtils.isEmpty
                    (AppSingleton.getInstance().getSelectedLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation()
                    .getCounty())) {
                params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
                params.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
                params.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
            }
            // A null or empty list is ignored, so the view keeps whatever categories it already
            // shows.
            payBiz.loadTypeByArea(params, new HttpObserver<>(payView.loadContext(), true, list -> {
                //初始化缴费类型的内容
                if (list != null && list.size() > 0 && payView != null) {
                    payView.showPayCategory(list);
                }
            }));
        }
    }

    /**
     * 查询当前登陆会员的缴费状态
     *
     * @param insuranceType 险种类型
     * @param memberId      会员id
     */
    public void loadPayCategoryByMember(@Nullable Long memberId, String insuranceType) {
        if (payView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            // insuranceType is always sent; agentUserId is added only when a member id is given,
            // so a null memberId queries without it.
            params.put("insuranceType", insuranceType);
            if (memberId != null) {
                params.put("agentUserId", memberId);
            }
            // Success needs both result code 0 and non-null data. The result goes to the same view
            // method as loadPayCategory, keyed by the insuranceType argument; anything else
            // becomes an error message.
            payBiz.loadPayCategoryByMember("", params, new HttpObserver<>
                    (payView.loadContext(), true, entity -> {
                        if (payView != null) {
                            if (entity.getResultCode() == 0 && entity.getData() != null) {
                                payView.loadPayCategory(insuranceType, entity.getData());
                            } else {
                                payView.showError(ApiException.getApiExceptionMessage(entity));
                            }
                        }
                    }));
        }
    }
}
