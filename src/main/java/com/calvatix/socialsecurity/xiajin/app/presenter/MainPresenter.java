/*
 * Asks the business layer for the newest server message and passes the WarningMessage to the view.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;
import com.calvatix.socialsecurity.xiajin.app.biz.IMainBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.MainBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IMainView;

public class MainPresenter {
    private IMainView mainView;
    private IMainBiz  mainBiz;

    public MainPresenter(IMainView mainView) {
        this.mainView = mainView;
        mainBiz = new MainBizImpl();
    }

    /**
     * 请求服务端接口获取当前最新需要显示的消息
     *
     */
    public void requestServerMessage() {
        // No result code or null-view check here, so the presenter must be built with a live view.
        mainBiz.requestServerMessage(new HttpObserver<WarningMessage>(mainView.loadContext(),false,
                entity -> mainView.showNewestMessage(entity)));
    }
}
