/*
 * Connects the login screen to its business layer. Each public method reads input from the view,
 * hands it to the business object made in the constructor, and sends the asynchronous result back
 * through view callbacks. The public-key download sends the stored last-modified time and reports
 * either a new key file or null. Password and phone login store the returned token in the app
 * singleton before navigating. The view reference is the shared state; destroy clears it, and
 * callbacks re-check it so late results are dropped.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.ILoginBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.LoginBizImpl;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.ILoginView;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 描述：登录页面的presenter
 *
 */
public class LoginPresenter {
    /**
     * Nullable because destroy() sets it to null while requests may still be in flight; every use
     * below is guarded.
     */
    @Nullable
    private ILoginView loginView;
    /**
     * One business object per presenter; destroy() sets it to null.
     */
    private ILoginBiz  loginBiz;

    /**
     * A null view is allowed; the view-guarded methods then send nothing.
     */
    public LoginPresenter(@Nullable ILoginView loginView) {
        this.loginView = loginView;
        loginBiz = new LoginBizImpl();
    }

    /**
     * 请求公钥
     *
     */
    public void loadPubKey(File filename) {
        // Without a view there is nowhere to read the stored time or report the key, so no request
        // is made.
        if (loginView != null) {
            // The stored last-modified value goes with the request; below, status 200 means a new
            // key arrived and any other status is treated as "key already current".
            loginBiz.loadPublicKey(
                    loginView.loadLastModifyTime(), filename, new FileDownloadObserver<ArrayMap<String, Object>>() {
                        @Override
                        public void onDownLoadSuccess(@Nullable ArrayMap<String, Object> result) {
                            // The result map carries the raw Retrofit Response under
                            // "originResult" and the downloaded File under "file"; a missing or
                            // null response counts as a failed download.
                            if (result != null && result.containsKey("originResult")
                                    && result.get("originResult") != null) {
                                Response response = (Response) result.get("originResult");
                                if (response.code() == 200) {
                                    // On 200 the Last-Modified header is saved so the next call
                                    // sends it, then the view gets the file; if headers are null,
                                    // neither step runs.
                                    if (loginView != null && response.headers() != null) {
                                        loginView.saveLastModifyTime(response.headers().get("Last-Modified"));
                                        loginView.onKeyDownloaded((File) result.get("file"));
                                    }
                                } else if (loginView != null) {
                                    /*公钥已是最新的*/
                                    loginView.onKeyDownloaded(null);
                                }
                            } else if (loginView != null) {
                                loginView.showTipDialog("[-] 获取密钥失败:originResult is not exists");
                            }
                            // Logged for every success callback, including the "not exists" case
                            // above.
                            L.w("[+] file download complete!" + (result != null ? result.toString() : "result is null"));
                        }

                        @Override
                        public void onDownLoadFail(@Nullable Throwable throwable) {
                            // The user sees a generic retry message; the throwable's own message
                            // only goes to the log.
                            if (loginView != null) {
                                L.e("下载密钥失败:" + (throwable == null ? "" : throwable.getMessage()));
                                loginView.showTipDialog("登录失败，请重试");
                            }
                            L.w("[-] file download failed!" + (throwable == null ? "" : throwable.getMessage()));
                        }

                        @Override
                        public void onProgress(int progress, long total) {
                            // Progress is only logged; the view shows no download progress.
                            L.w("[*] download progress :" + progress + "/total:" + total);
                        }

                    });
        }
    }

    /**
     * 密码登录
     *
     */
    public void loginWithPassword() {
        if (loginView != null) {
            loginBiz.loginWithPassword(
                    loginView.loadLoginParameters(),
                    new HttpObserver<ResponseEntity<String>>(loginView.loadThisContext(), true,
                            entity -> {
                                // The view may have been destroyed while the request was pending,
                                // so the result is dropped.
                                if (loginView == null) {
                                    return;
                                }
                                // Result code 0 means success and the data string is the token,
                                // stored app-wide before any navigation.
                                if (entity.getResultCode() == 0) {
                                    L.d("data:" + entity.getData() + ",accessory:" + entity.getAccessory());
                                    AppSingleton.getInstance().setToken(entity.getData());
                                    try {
                                        // A non-null accessory sends the user to the
                                        // update-password dialog with its string form, not to the
                                        // main screen.
                                        if (entity.getAccessory() != null) {
                                            loginView.showUpdatePwdDialog(entity.getAccessory().toString());
                                        } else {
                                            loginView.toMain();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loginView.toMain();
                                    }
                                } else if (entity.getResultCode() == 3100 || entity.getResultCode() == 3101) {
                                    loginView.showToLogin(ApiException.getApiExceptionMessage(entity));
                                } else {
                                    loginView.showTipDialog(ApiException.getApiExceptionMessage(entity));
                                }
                            })

            );
        }

    }


    /**
     * 销毁presenter
     *
     */
    public void destroy() {
        // After this, the view-guarded methods do nothing, and pending callbacks see a null view
        // and skip their UI calls.
        if (loginView != null) {
            loginView = null;
        }
        if (loginBiz != null) {
            loginBiz = null;
        }
    }

    /**
     * No view check here: the upload starts even without a view, and only the callbacks check it.
     */
    public void uploadTokenPicture(File imgFile) {
        loginBiz.uploadIdCardImage(imgFile, new FileUploadObserver<ResponseBody>() {
            @Override
            public void onUpLoadSuccess(ResponseBody responseBody) {
                try {
                    if (loginView != null) {
                        // The progress dialog is closed before the follow-up request, which shows
                        // its own state through HttpObserver.
                        loginView.dismissUploadProgressDialog();
                    }
                    // The whole response body is read as a string and posted as the image URL; if
                    // reading throws IOException, it is only printed and no second request is
                    // sent.
                    sendUrlToServer(responseBody.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpLoadFail(Throwable e) {
                if (loginView != null) {
                    // Network failures are turned into display text by OthersUtils before being
                    // shown.
                    loginView.showTipDialog(OthersUtils.networkThrowableToString(e));
                }
            }

            @Override
            public void onProgress(int progress) {
                L.w("upload progress" + progress);
                if (loginView != null) {
                    loginView.updateUploadingProgress(progress);
                }
            }
        });
    }

    /**
     * Wraps the URL in a one-entry map under "idCardUrl"; the view receives the response entity
     * unchanged, whatever its result code.
     */
    private void sendUrlToServer(String img_url) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("idCardUrl", img_url);
        if (loginView != null) {
            loginBiz.sendUrlToServer(params, new HttpObserver<>(loginView.loadThisContext(), true,
                    entity -> {
                        if (loginView != null) {
                            loginView.idCardUploadComplete(entity);
                        }
                    }));
        }
    }

    /**
     * 手机号码登陆
     *
     */
    public void loginWithPhone() {
        // Same handling as loginWithPassword except for the business call; keep both in step when
        // changing result-code rules.
        if (loginView != null) {
            loginBiz.loginWithPhone(
                    loginView.loadLoginParameters(),
                    new HttpObserver<ResponseEntity<String>>(loginView.loadThisContext(), true,
                            entity -> {
                                if (loginView == null) {
                                    return;
                                }
                                if (entity.getResultCode() == 0) {
                                    L.d("data:" + entity.getData() + ",accessory:" + entity.getAccessory());
                                    AppSingleton.getInstance().setToken(entity.getData());
                                    try {
                                        if (entity.getAccessory() != null) {
                                            loginView.showUpdatePwdDialog(entity.getAccessory().toString());
                                        }else{
                                            loginView.toMain();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loginView.toMain();
                                    }
                                } else if (entity.getResultCode() == 3100 || entity.getResultCode() == 3101) {
                                    loginView.showToLogin(ApiException.getApiExceptionMessage(entity));
                                } else {
                                    loginView.showTipDialog(ApiException.getApiExceptionMessage(entity));
                                }
                            })

            );
        }

    }

    /**
     * 查询忘记密码的状态
     *
     */
    public void getForgetPasswordStatus(String identType) {
        if (loginView != null) {
            // TextUtils.isEmpty treats null and "" alike, so either stops here with a prompt and
            // nothing is sent.
            if (TextUtils.isEmpty(identType)) {
                loginView.showTipDialog("请输入您的账号");
                return;
            }
            loginBiz.getForgetPasswordStatus(
                    identType,
                    new HttpObserver<>(loginView.loadThisContext(), true,
                            entity -> {
                                if (loginView == null) {
                                    return;
                                }
                                if (entity.getResultCode() == 0) {
                                    // The returned status data goes to the view, which picks the
                                    // reset path from it.
                                    loginView.toResetPasswordByStatus(entity.getData());
                                } else {
                                    loginView.showTipDialog(ApiException.getApiExceptionMessage(entity));
                                }
                            })

            );
        }
    }
}
