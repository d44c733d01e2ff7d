/*
 * Loads the agent recognize and pay info for the "mine" page. Each call takes query parameters
 * from the view, falls back to an empty map when the view returns null, and passes the raw
 * response data to the view.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.biz.IMineBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.MineBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IMineView;

/**
 * 描述：我的页面的presenter
 *
 */
public class MinePresenter {
    private IMineView mineView;
    private IMineBiz      mineBiz;

    public MinePresenter(IMineView mineView) {
        this.mineView = mineView;
        mineBiz = new MineBizImpl();
    }

    public void loadAgentRecognizeInfo() {
        if (mineView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            // loadQueryParams is called twice, once to test and once to use, so it should return
            // the same map each time.
            if (mineView.loadQueryParams() != null) {
                params = mineView.loadQueryParams();
            }
            mineBiz.loadAgentRecognizeInfo(params,
                    new HttpObserver<>(mineView.loadContext(),true, rdata -> mineView.showAgentRecognizeInfo(rdata)));
        }
    }


    public void loadAgentPayInfo() {
        if (mineView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            if (mineView.loadQueryParams() != null) {
                params = mineView.loadQueryParams();
            }
            mineBiz.loadAgentPayInfo(params,
                    new HttpObserver<>(mineView.loadContext(),true, rdata -> mineView.showAgentPayInfo(rdata)));
        }
    }
}
