/*
 * Queries social security card production status, and checks whether such a query is allowed,
 * either for a person given by name or id number or for the user themselves. Each method forwards
 * to ISocialCardMakeStatusBiz with an HttpObserverNew. Its listener sends code-0 data to the view
 * (showCardInfo for status, checkUserOrder for the check) and sends any other code's server
 * message, or the observer's error string, to showErrorMsg. The status queries pass false as the
 * observer flag, and the checks pass true.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MakeCardStatusBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.ISocialCardMakeStatusBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.ISocialCardMakeStatusBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.ISocialCardMakeStatusView;

/**
 * 查询社保卡制作状态P类
 */
public class SocialCardMakeStatusPresenter {

    /**
     * Never cleared in this class, yet it is checked before each request and in every callback.
     */
    private ISocialCardMakeStatusView socialCardMakeStatusView;

    private ISocialCardMakeStatusBiz socialCardMakeStatusBiz;

    public SocialCardMakeStatusPresenter(ISocialCardMakeStatusView socialCardMakeStatusView) {
        this.socialCardMakeStatusView = socialCardMakeStatusView;
        socialCardMakeStatusBiz = new ISocialCardMakeStatusBizImpl();
    }

    //查询社保卡制作状态
    public void queryMakeCardStatus(String name) {
        // The name is forwarded unchanged; nothing is sent without a view.
        if (socialCardMakeStatusView != null) {
            socialCardMakeStatusBiz.queryMakeCardStatus(name, new HttpObserverNew<>(socialCardMakeStatusView.loadContext(), false
                    , new HttpDataListenerNew<ResponseEntity<MakeCardStatusBean>>() {
                @Override
                public void onSuccess(ResponseEntity<MakeCardStatusBean> responseEntity) {
                    // A nonzero result code is shown to the user using the server's message.
                    if (responseEntity != null && socialCardMakeStatusView != null) {
                        if (responseEntity.getResultCode() == 0) {
                            socialCardMakeStatusView.showCardInfo(responseEntity.getData());
                        } else {
                            socialCardMakeStatusView.showErrorMsg(responseEntity.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // Failures reported by the observer arrive as a message string and are shown
                    // as they are.
                    if (socialCardMakeStatusView != null) {
                        socialCardMakeStatusView.showErrorMsg(errorMessage);
                    }
                }
            }));
        }

    }

    //查询本人的社保卡制作状态
    public void queryMakeCardStatusForSelf() {
        // The biz gets no argument here; result handling matches queryMakeCardStatus.
        if (socialCardMakeStatusView != null) {
            socialCardMakeStatusBiz.queryMakeCardStatusForSelf(new HttpObserverNew<>(socialCardMakeStatusView.loadContext(), false
                    , new HttpDataListenerNew<ResponseEntity<MakeCardStatusBean>>() {
                @Override
                public void onSuccess(ResponseEntity<MakeCardStatusBean> responseEntity) {
                    // A null entity is dropped silently instead of being shown as an error.
                    if (responseEntity != null && socialCardMakeStatusView != null) {
                        if (responseEntity.getResultCode() == 0) {
                            socialCardMakeStatusView.showCardInfo(responseEntity.getData());
                        } else {
                            socialCardMakeStatusView.showErrorMsg(responseEntity.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (socialCardMakeStatusView != null) {
                        socialCardMakeStatusView.showErrorMsg(errorMessage);
                    }
                }
            }));
        }
    }
    //验证是不是第三方代办人员
    public void canQueryMakeCardStatus(String templateId, String idNumber) {
        if (socialCardMakeStatusView != null) {
            // templateId and idNumber are forwarded unchanged; on code 0 the PayBackBean data goes
            // to checkUserOrder.
            socialCardMakeStatusBiz.canQueryMakeCardStatus(templateId, idNumber, new HttpObserverNew<>(socialCardMakeStatusView.loadContext(), true
                    , new HttpDataListenerNew<ResponseEntity<PayBackBean>>() {
                @Override
                public void onSuccess(ResponseEntity<PayBackBean> responseEntity) {
                    // As in the status queries, a nonzero code here is shown to the user using
                    // the server's message.
                    if (responseEntity != null && socialCardMakeStatusView != null) {
                        if (responseEntity.getResultCode() == 0) {
                            socialCardMakeStatusView.checkUserOrder(responseEntity.getData());
                        } else {
                            socialCardMakeStatusView.showErrorMsg(responseEntity.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // Same error path as the status queries.
                    if (socialCardMakeStatusView != null) {
                        socialCardMakeStatusView.showErrorMsg(errorMessage);
                    }
                }
            }));
        }

    }

    //验证是不是第三方代办人员（本人）
    public void canQueryMakeCardStatusForSelf(String templateId) {
        if (socialCardMakeStatusView != null) {
            // Same handling as canQueryMakeCardStatus, but only the template is sent.
            socialCardMakeStatusBiz.canQueryMakeCardStatusForSelf(templateId, new HttpObserverNew<>(socialCardMakeStatusView.loadContext(), true
                    , new HttpDataListenerNew<ResponseEntity<PayBackBean>>() {
                @Override
                public void onSuccess(ResponseEntity<PayBackBean> responseEntity) {
                    // A null entity or a missing view ends the callback without any message.
                    if (responseEntity != null && socialCardMakeStatusView != null) {
                        if (responseEntity.getResultCode() == 0) {
                            socialCardMakeStatusView.checkUserOrder(responseEntity.getData());
                        } else {
                            socialCardMakeStatusView.showErrorMsg(responseEntity.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (socialCardMakeStatusView != null) {
                        // Same error path as the other three methods.
                        socialCardMakeStatusView.showErrorMsg(errorMessage);
                    }
                }
            }));
        }

    }
}
