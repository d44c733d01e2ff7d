/*
 * Loads the list of laws for the selected location and shows it in ILawsView. It reads the
 * province, city and county from AppSingleton, builds an ApiService at run time from the
 * society-app-server host, and subscribes through ApiManager with a HttpObserverNew. Results are
 * dropped once destroy() clears the view.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.ILawsView;

import java.util.List;

public class LawsPresenter {
    @Nullable
    private ILawsView lawsView;

    public LawsPresenter(@Nullable ILawsView lawsView) {
        this.lawsView = lawsView;
    }

    /**
     * A null showDialog becomes true, so callers can pass null for the default; the flag then goes
     * to the observer.
     */
    public void loadLawsData(Boolean showDialog) {
        if (showDialog == null) {
            showDialog = true;
        }
        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        // Location filters are sent only when all three parts are non-empty. Otherwise the map
        // stays empty and the request carries no location.
        if (AppSingleton.getInstance().getSelectedLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            paramsMap.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
            paramsMap.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
            paramsMap.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());

        }
        if (lawsView != null) {
            // The base URL is looked up on each call; for example, host H gives
            // H/foundation/v1.1/mobile/. With no host for that key, the view gets showError with
            // an empty string and no request is made.
            if (ExtensionsKt.getServerHosts().get("society-app-server") != null) {
                String baseUrl = ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/";
                ApiService apiService = ApiManager.INSTANCE.createService(baseUrl, ApiService.class);
                ApiManager.INSTANCE.toSubscribe(apiService.loadLawsList(paramsMap), new HttpObserverNew<>(lawsView.loadContext(), showDialog, new HttpDataListenerNew<ResponseEntity<List<LawsBean>>>() {
                    @Override
                    public void onSuccess(ResponseEntity<List<LawsBean>> entity) {
                        if (lawsView == null) {
                            return;
                        }
                        // getResultCode can be null here, so it is checked before unboxing. Null
                        // and non-zero codes both show ApiException's message.
                        if (entity.getResultCode() != null && entity.getResultCode() == 0) {
                            lawsView.showLaws(entity.getData());
                        } else {
                            lawsView.showError(ApiException.getApiExceptionMessage(entity));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (lawsView != null) {
                            lawsView.showError(message);
                        }
                    }
                }));
            } else {
                lawsView.showError("");
            }
        }
    }

    /**
     * Only drops the view. A request already subscribed still completes, and its callbacks then
     * return without effect.
     */
    public void destroy() {
        if (lawsView != null) {
            lawsView = null;
        }
    }
}
