/*
 * Loads the current warning message through the biz layer and hands it to the view.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import com.calvatix.energy_drink.template_social_android.bean.WarningMessage;
import com.calvatix.energy_drink.template_social_android.biz.IMainBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.MainBizImpl;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.view.IMainView;

public class MainPresenter {
    /**
     * Must be non-null, because loadWarnings and its listener use it without a check.
     */
    IMainView view;
    private IMainBiz biz;

    public MainPresenter(IMainView view) {
        this.view = view;
        biz = new MainBizImpl();
    }

    /**
     * 加载预警信息
     */
    public void loadWarnings() {
        // The response is cast directly to WarningMessage, with no result code check.
        biz.queryWarningMessage(new HttpObserver<>(view.getContext5(), new HttpDataListener() {
            @Override
            public void onData(Object data) {
                view.showWarning((WarningMessage) data);
            }
        }));
    }
}
