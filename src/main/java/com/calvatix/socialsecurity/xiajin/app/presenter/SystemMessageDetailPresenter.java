/*
 * Sends a mark-as-read request for a system message through the business layer and hands the
 * server's data to the view when the result code is 0.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.biz.ISystemMessageDetailBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.ISystemMessageDetailBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.ISystemMessageDetailView;

public class SystemMessageDetailPresenter {

    private ISystemMessageDetailView messageDetailView;

    private ISystemMessageDetailBiz messageDetailBiz;

    public SystemMessageDetailPresenter(ISystemMessageDetailView view) {
        this.messageDetailView = view;
        this.messageDetailBiz = new ISystemMessageDetailBizImpl();
    }

    /**
     * paramMap is passed unchanged. A null view makes this a no-op, and a non-zero result code is
     * dropped without reaching the view.
     */
    public void markMsgRead(ArrayMap<String, Object> paramMap) {
        if (messageDetailView != null) {
            messageDetailBiz.markMsgRead(paramMap, new HttpObserver<>(
                    messageDetailView.loadThisContext(),
                    true,
                    response -> {
                        if (response.getResultCode().intValue() == 0) {
                            messageDetailView.markMsgReadResult(response.getData());
                        }
                    }
            ));
        }
    }

}
