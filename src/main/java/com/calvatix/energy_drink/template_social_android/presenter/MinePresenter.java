/*
 * Fetches the agent's info through a MineBizImpl and hands it to the view, so the presenter only
 * wires a network callback to IMineView.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import com.calvatix.energy_drink.template_social_android.bean.AgentInfo;
import com.calvatix.energy_drink.template_social_android.biz.IMineBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.MineBizImpl;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.view.IMineView;

public class MinePresenter {
    IMineView view;
    private IMineBiz biz;

    public MinePresenter(IMineView view) {
        this.view = view;
        biz = new MineBizImpl();
    }

    /**
     * The view must supply a context when this is called. The callback casts the raw result to
     * AgentInfo before calling showAgentInfo, so any other payload type throws ClassCastException.
     */
    public void loadAgentInfo() {
        biz.queryAgentInfo(new HttpObserver<>(view.getContext(),
                $ -> view.showAgentInfo((AgentInfo) $)));
    }
}
