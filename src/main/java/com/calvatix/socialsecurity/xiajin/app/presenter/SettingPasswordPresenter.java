/*
 * Sets the account password and downloads a key file for the settings screen. setPassword sends
 * the password the view supplies and tells the view once the request succeeds. loadPubKey passes
 * the view's stored modify time to the login biz. On a 200 response it saves the new Last-Modified
 * header through the view and hands the downloaded file over. Other outcomes deliver null, a tip
 * dialog or a retry message.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.biz.ILoginBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.ISettingPasswordBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.LoginBizImpl;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.SettingPasswordBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.xiajin.app.view.ISettingPasswordView;

import java.io.File;

import retrofit2.Response;

public class SettingPasswordPresenter  {

    /**
     * No destroy() exists here, so the view stays referenced for the presenter's lifetime.
     */
    private ISettingPasswordView settingPasswordView;
    private ISettingPasswordBiz settingPasswordBiz;
    private ILoginBiz loginBiz;

    public SettingPasswordPresenter(ISettingPasswordView view) {
        this.settingPasswordView = view;
        settingPasswordBiz = new SettingPasswordBizImpl();
        this.loginBiz = new LoginBizImpl();
    }


    public void setPassword() {
        if (settingPasswordView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("password", settingPasswordView.loadPassword());
            settingPasswordBiz.setPassword(params, new HttpObserver<>(settingPasswordView.loadContext(),
                    true, result -> {
                // Runs only on success; the result value itself is ignored.
                settingPasswordView.passwordChanged();
            }));
        }
    }

    public void loadPubKey(File directory) {
        if (settingPasswordView != null) {
            // The observer reads the raw Retrofit Response back out of the result map under
            // originResult, and the downloaded file under file.
            loginBiz.loadPublicKey(settingPasswordView.loadLastModifyTime(), directory, new FileDownloadObserver<ArrayMap<String, Object>>() {
                @Override
                public void onDownLoadSuccess(@Nullable ArrayMap<String, Object> result) {
                    if (result != null && result.containsKey("originResult") && result.get("originResult") != null) {
                        Response response = (Response) result.get("originResult");
                        // Only status 200 updates the stored time and delivers the file; any other
                        // status delivers null to onKeyDownloaded.
                        if (response.code() == 200) {
                            if (settingPasswordView != null && response.headers() != null) {
                                settingPasswordView.saveLastModifyTime(response.headers().get("Last-Modified"));
                                settingPasswordView.onKeyDownloaded((File) result.get("file"));
                            }
                        } else {
                            settingPasswordView.onKeyDownloaded(null);
                        }
                    } else {
                        // A missing map, a missing originResult key or a null value under it is
                        // shown as a key fetch failure.
                        settingPasswordView.showTipDialog("获取密钥失败");
                    }
                    L.w("[+] file download complete!" + result);
                }

                @Override
                public void onDownLoadFail(Throwable throwable) {
                    throwable.printStackTrace();
                    // The retry tip is shown only while the view is set; the failure is logged
                    // either way.
                    if (settingPasswordView != null) {
                        L.e("下载密钥失败" + throwable.getMessage());
                        settingPasswordView.showTipDialog("操作失败，请重试");
                    }
                    L.w("[-] file download failed!" + throwable.getMessage());
                }

                @Override
                public void onProgress(int progress, long total) {
                    // Progress is only logged and never reaches the view.
                    L.w("[*] download progress :" + progress + "/total:" + total);
                }
            });
        }
    }
}
