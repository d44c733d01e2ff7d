/*
 * Presenter for a password screen. It sends the view's password through a settings business object
 * and downloads a file through a login business object, then pushes each outcome back onto the
 * view. Both public methods do nothing while the view is null.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.biz.ILoginBiz;
import com.calvatix.energy_drink.template_social_android.biz.ISettingPasswordBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.LoginBizImpl;
import com.calvatix.energy_drink.template_social_android.biz.impl.SettingPasswordBizImpl;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;
import com.calvatix.energy_drink.template_social_android.view.ISettingPasswordView;

import java.io.File;

import retrofit2.Response;

/**
 * 修改密码的Presenter
 */

public class SettingPasswordPresenter {
    /**
     * Package-visible and never cleared in this class. Each method tests it for null before
     * building a request.
     */
    ISettingPasswordView view;
    private ISettingPasswordBiz settingPasswordBiz;
    private ILoginBiz loginBiz;

    public SettingPasswordPresenter(ISettingPasswordView view) {
        this.view = view;
        settingPasswordBiz = new SettingPasswordBizImpl();
        loginBiz = new LoginBizImpl();
    }

    public void submitPassword() {
        if(view != null) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("userPwd", view.getPassword());
            // The password goes under key userPwd. The callback handed to HttpObserver only calls
            // view.showLoading().
            settingPasswordBiz.setPassword(params, new HttpObserver(view.getContext(), v -> view.showLoading()));
        }
    }


    public void downloadSecretKey(File saveFile) {
        if(view != null) {
            // The confirm-password value is the first argument to the download, and saveFile is
            // passed through unchanged.
            loginBiz.downloadLoginFile(view.getConfirmPassword(), saveFile, new FileDownloadObserver<ArrayMap<String, Object>>(){
                @Override
                public void onSuccess(@Nullable ArrayMap<String, Object> result) {
                    // A null result, a missing originResult key or a null value under that key all
                    // count as failure. Failure is reported by writing a message into the
                    // confirm-password field.
                    if(result == null || !result.containsKey("originResult") || result.get("originResult") == null) {
                        view.setConfirmPassword("获取密钥失败");
                    }else {
                        Response response = (Response) result.get("originResult");
                        // Only status 200 shows the Last-Modified header as a toast and hands the
                        // file entry to showAvatar. Any other status, for example 404, calls
                        // showAvatar(null).
                        if (response.code() == 200) {
                            if (view != null && response.headers() != null) {
                                view.showToast(response.headers().get("Last-Modified"));
                                view.showAvatar((File) result.get("file"));
                            }
                        }else{
                            view.showAvatar(null);
                        }
                    }
                    // Logged for every onSuccess call, including one with a null result.
                    LogUtility.w("[+] file download complete!" + result);
                }

                @Override
                public void onFailure(Throwable ex) {
                    // A failure writes a retry message into the confirm-password field when a view
                    // is present. Progress updates below are only logged.
                    ex.printStackTrace();
                    if(view != null) {
                        LogUtility.e("下载密钥失败" + ex.getMessage());
                        view.setConfirmPassword("操作失败，请重试");
                    }
                    LogUtility.w("[-] file download failed!" + ex.getMessage());
                }

                @Override
                public void onProgress(int progress, long total) {
                    LogUtility.w("[*] download progress :" + progress + "/total:" + total);

                }
            });
        }
    }
}
