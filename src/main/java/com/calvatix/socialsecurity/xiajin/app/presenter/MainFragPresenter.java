/*
 * Drives the main fragment. Each method sends one request through the business object, unwraps the
 * ResponseEntity, and calls the matching view method. IM methods fetch a token, refresh it, or
 * fetch the app key; the others load the unread count, a person query, the log-check flag and the
 * main list. uploadLog skips the business layer and posts a file directly with OkGo to a host from
 * the server-host map, then deletes the local file once the body is non-empty. This class never
 * clears the view, yet several callbacks still null-check it.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.util.LogUtils;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.IMKeyBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.bean.QueryUserBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IMainFragBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.IMainFragBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.util.FileUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IMainFragView;

import java.io.File;
import java.util.ArrayList;

public class MainFragPresenter {

    /**
     * Set only in the constructor; if null, every request method except uploadLog does nothing.
     */
    private IMainFragView mainFragView;

    private IMainFragBiz mainFragBiz;

    /**
     * Used for the failure and progress logs in uploadLog; its success log uses the "develop" tag
     * instead.
     */
    private static final String TAG = MainFragPresenter.class.getSimpleName();

    public MainFragPresenter(IMainFragView mainFragView) {
        this.mainFragView = mainFragView;
        mainFragBiz = new IMainFragBizImpl();
    }


    /**
     * 获取IM token
     *
     */
    public void getIMToken(String username) {
        if (mainFragView != null) {
            // Only code 0 leads to loginIM; nonzero codes and transport errors are ignored without
            // any log or view call.
            mainFragBiz.getIMToken(username, new HttpObserverNew(mainFragView.loadThisContext(), false, new HttpDataListenerNew<ResponseEntity<IMInfoBean>>() {
                @Override
                public void onSuccess(ResponseEntity<IMInfoBean> entity) {
                    if (entity.getResultCode() == 0) {
                        IMInfoBean data = entity.getData();
                        mainFragView.loginIM(data);
                    }
                }

                @Override
                public void onError(String msg) {
                }
            }));
        }
    }

    /**
     * 刷新 IM token
     *
     */
    public void refreshIMToken() {
        if (mainFragView != null) {
            // Same handling as getIMToken, but the request needs no username.
            mainFragBiz.refreshIMToken(new HttpObserverNew(mainFragView.loadThisContext(), false, new HttpDataListenerNew<ResponseEntity<IMInfoBean>>() {
                @Override
                public void onSuccess(ResponseEntity<IMInfoBean> entity) {
                    if (entity.getResultCode() == 0) {
                        IMInfoBean data = entity.getData();
                        mainFragView.loginIM(data);
                    }
                }

                @Override
                public void onError(String msg) {
                }
            }));
        }
    }

    /**
     * 获取 IM AppKey
     *
     */
    public void getIMAppKey() {
        if (mainFragView != null) {
            mainFragBiz.getIMAppKey(new HttpObserverNew(mainFragView.loadThisContext(), false, new HttpDataListenerNew<ResponseEntity<IMKeyBean>>() {
                @Override
                public void onSuccess(ResponseEntity<IMKeyBean> entity) {
                    // Unlike the token calls, every failure reaches the view: a null entity gets a
                    // fixed message, a nonzero code gets the server message, and a transport error
                    // passes its own text.
                    if (entity != null) {
                        if (entity.getResultCode() == 0) {
                            mainFragView.getIMAppKeySuccess(entity.getData());
                        } else {
                            mainFragView.getIMAppKeyFail(entity.getMessage());
                        }
                    } else {
                        mainFragView.getIMAppKeyFail("获取IM Appkey失败");
                    }
                }

                @Override
                public void onError(String msg) {
                    mainFragView.getIMAppKeyFail(msg);
                }
            }));
        }
    }

    /**
     * 请求未读通知消息数
     *
     */
    public void getUnReadMsgNum(ArrayMap<String, Object> params) {
        if (mainFragView != null) {
            mainFragBiz.getUnReadNum(params, new HttpObserverNew(mainFragView.loadThisContext(), false, new HttpDataListenerNew<ResponseEntity<Integer>>() {
                @Override
                public void onSuccess(ResponseEntity<Integer> integerResponseEntity) {
                    // Nonzero result codes are ignored; transport errors are only logged.
                    if (integerResponseEntity.getResultCode() == 0) {
                        mainFragView.showUnReadMsgNum(integerResponseEntity.getData());
                    }
                }

                @Override
                public void onError(String msg) {
                    L.e("api/notice/unReadNumber error " + msg);
                }
            }));
        }
    }

    /**
     * 人员查询
     *
     */
    public void sendQueryRequest(String queryString) {
        if (mainFragView != null) {
            // A null result, or a view that is null by then, means nothing is shown.
            mainFragBiz.sendQueryRequest(queryString, new HttpObserverNew(mainFragView.loadThisContext(), true, new HttpDataListenerNew<ResponseEntity<QueryUserBean>>() {
                @Override
                public void onSuccess(ResponseEntity<QueryUserBean> queryResult) {
                    if (queryResult != null && mainFragView != null) {
                        if (queryResult.getResultCode() == 0) {
                            mainFragView.showUser(queryResult.getData());
                        } else {
                            mainFragView.showErrorMsg(queryResult.getMessage());
                        }

                    }
                }

                @Override
                public void onError(String msg) {
                    if (mainFragView != null)
                        mainFragView.showErrorMsg(msg);
                }
            }));
        }
    }

    public void checkLog() {
        if (mainFragView != null) {
            // On code 0 the Boolean data goes to showResult; other codes are shown as messages
            // built by ApiException.
            mainFragBiz.checkLog(new HttpObserverNew(mainFragView.loadThisContext(), false, new HttpDataListenerNew<ResponseEntity<Boolean>>() {
                @Override
                public void onSuccess(ResponseEntity<Boolean> booleanResponseEntity) {
                    if (mainFragView != null) {
                        if (booleanResponseEntity.getResultCode() == 0) {
                            mainFragView.showResult(booleanResponseEntity.getData());
                        } else {
                            mainFragView.showErrorMsg(ApiException.getApiExceptionMessage(booleanResponseEntity));
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    if (mainFragView != null) {
                        mainFragView.showErrorMsg(msg);
                    }
                }
            }));
        }
    }

    /**
     * No view check: it uses only the given Context, which becomes the OkGo request tag so
     * requests can be cancelled by that tag.
     */
    public void uploadLog(Context ctx, File file) {
        String url = ExtensionsKt.getServerHosts().get("log-file-server") + "/file/v1.0/api/upload";
        PostRequest<String> request = OkGo.post(url);

        request.tag(ctx);
        // Sent as a multipart field named "file", using the file's own name.
        request.params("file", file, file.getName());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.i("develop", "上传成功：" + response.body());
                // The local file is deleted only when the server returns a non-empty body; an
                // empty body or an error keeps it on disk.
                if (!TextUtils.isEmpty(response.body())) {
                    FileUtil.deletePath(file.getPath());
                }
            }

            @Override
            public void onError(Response<String> response) {
                LogUtils.i(TAG, "上传失败：" + response.message());
            }

            @Override
            public void uploadProgress(Progress progress) {
                // currentSize is the number of bytes sent so far.
                LogUtils.i(TAG, "上传进度" + String.valueOf(progress.currentSize));
            }
        });

    }

    /**
     * On code 0 the list goes to showMainList; other codes and transport errors go to
     * showErrorMsg.
     */
    public void getMainList() {
        if (mainFragView != null) {
            mainFragBiz.getMainList(new HttpObserverNew(mainFragView.loadThisContext(), false, new HttpDataListenerNew<ResponseEntity<ArrayList<MainListBean>>>() {
                @Override
                public void onSuccess(ResponseEntity<ArrayList<MainListBean>> mainListResponseEntity) {
                    if (mainFragView != null) {
                        if (mainListResponseEntity.getResultCode() == 0) {
                            mainFragView.showMainList(mainListResponseEntity.getData());
                        } else {
                            mainFragView.showErrorMsg(ApiException.getApiExceptionMessage(mainListResponseEntity));
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    if (mainFragView != null) {
                        mainFragView.showErrorMsg(msg);
                    }
                }
            }));
        }
    }
}
