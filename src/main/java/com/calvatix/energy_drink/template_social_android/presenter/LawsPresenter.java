/*
 * Queries laws and regulations, filtered by the user's saved location when it is complete, and
 * passes the returned list to the view. The location is read from AppSingleton each time loadLaws
 * runs.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.energy_drink.template_social_android.biz.ILawsBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.LawsBizImpl;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.view.ILawsView;

import java.util.List;

public class LawsPresenter {
    private ILawsBiz biz;

    @Nullable
    ILawsView view;

    public LawsPresenter(@Nullable ILawsView view) {
        this.view = view;
        biz = new LawsBizImpl();
    }


    /**
     * 查询法律法规
     */
    public void loadLaws() {
        // Province, city and county are added only when the saved location exists and all three
        // are non-empty; otherwise the query is sent with an empty map.
        ArrayMap<String, Object> params = new ArrayMap<>();
        if (AppSingleton.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
            params.put("province", AppSingleton.getInstance().getFavoriteLocation().getProvince());
            params.put("city", AppSingleton.getInstance().getFavoriteLocation().getCity());
            params.put("county", AppSingleton.getInstance().getFavoriteLocation().getCounty());
        }
        // The request is skipped when no view is attached.
        if (view != null) {
            biz.queryLaws(params, new HttpObserver<>(view.getContext(), new HttpDataListener() {
                @Override
                public void onData(Object data) {
                    // The response is cast to a raw List and shown without checking a result code.
                    view.showLaws((List) data);
                }
            }));
        }
    }


}
