/*
 * Runs login, registration, a login-status lookup and a key-file download for the login screen.
 * login and register send view.getLoginParams through the biz layer and handle the response the
 * same way. Code 0 stores the returned user name in AppSingleton and then checks the accessory
 * count, 3100 sends the message to the password field, and any other code becomes a toast.
 * downloadKey fetches a file for the current account and passes the HTTP Last-Modified header and
 * the file to the view. Each method skips its request when the view is null.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.biz.ILoginBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.LoginBizImpl;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;
import com.calvatix.energy_drink.template_social_android.view.ILoginView;

import java.io.File;

import retrofit2.Response;

public class LoginPresenter {
    /**
     * Nothing in this class clears it; the request methods check it only before sending.
     */
    @Nullable
    ILoginView view;

    private ILoginBiz biz;


    public LoginPresenter(@Nullable ILoginView view) {
        this.view = view;
        biz = new LoginBizImpl();
    }


    /**
     * The account comes from the view, and the given file is passed to downloadLoginFile along
     * with it.
     */
    public void downloadKey(File file) {
        if (view != null) {
            biz.downloadLoginFile(view.getAccount(), file, new FileDownloadObserver<ArrayMap<String, Object>>() {
                @Override
                public void onSuccess(@Nullable ArrayMap<String, Object> result) {
                    // Handling needs a non-null result that holds a non-null "originResult" entry,
                    // which is cast to a retrofit Response.
                    if (result != null && result.containsKey("originResult") && result.get("originResult") != null) {
                        Response originResult = (Response) result.get("originResult");
                        // Only HTTP 200 sets the account to the Last-Modified header value and
                        // shows the downloaded file. Any other status calls showAvatar(null).
                        if (originResult.code() == 200) {
                            if (view != null && originResult.headers() != null) {
                                view.setAccount(originResult.headers().get("Last-Modified"));
                                view.showAvatar((File) result.get("file"));
                            }
                        } else {
                            view.showAvatar(null);
                        }
                    } else {
                        // A result without originResult is reported as a toast.
                        view.showToast("[-] 获取密钥失败:originResult is not exists");
                    }

                    // Logged in every case, with "result is null" when there is no result.
                    LogUtility.w("[+] file download complete!" + (result != null ? result.toString() : "result is null"));
                }

                @Override
                public void onFailure(@Nullable Throwable e) {
                    // The error log and toast happen only while a view is attached; the warning
                    // log below is always written.
                    if (view != null) {
                        LogUtility.e("下载密钥失败:" + (e == null ? "" : e.getMessage()));
                        view.showToast("登录失败，请重试");
                    }
                    LogUtility.w("[-] file download failed!" + (e == null ? "" : e.getMessage()));
                }

                @Override
                public void onProgress(int progress, long total) {
                    // Progress is only logged and never shown in the view.
                    LogUtility.w("[*] download progress :" + progress + "/total:" + total);
                }
            });
        }
    }


    /**
     * 登录
     */
    public void login() {
        // The view's login params are sent; the response is handled on the view's context through
        // HttpObserver.
        if (view != null) {
            biz.login(view.getLoginParams(), new HttpObserver(view.getContext(), new HttpDataListener() {
                @Override
                public void onData(Object data) {
                    if (((ResponseEntity) data).getResultCode() == 0) {//登录成功
                        LogUtility.d("data:" + (String) ((ResponseEntity) data).getData() + ",accessory:" + ((ResponseEntity) data).getAccessory());
                        AppSingleton.getInstance().setUserName((String) ((ResponseEntity) data).getData());

                        try {
                            // The accessory must be an Integer. A value of 2 shows the warning
                            // toast instead of showLoading, while null or 1 calls showLoading. A
                            // non-Integer throws ClassCastException, which the catch turns into
                            // showLoading.
                            Integer integer = (Integer) ((ResponseEntity) data).getAccessory();
                            if (integer != null && integer > 1) {
                                view.showToast("当前手机号码绑定多个社会保障号码，将影响后续使用，请尽快修改。");
                            } else {
                                view.showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showLoading();
                        }

                    } else if (((ResponseEntity) data).getResultCode() == 3100) {//登录密码错误提示
                        view.setPassword(ApiException.getApiExceptionMessage((ResponseEntity) data));
                    } else {//其余错误
                        view.showToast(ApiException.getApiExceptionMessage((ResponseEntity) data));
                    }

                }
            }));
        }
    }


    /**
     * 登录
     */
    public void register() {
        // Sends the same login params through biz.register and handles the response exactly as
        // login does.
        if (view != null) {
            biz.register(view.getLoginParams(), new HttpObserver<>(view.getContext(), new HttpDataListener() {
                @Override
                public void onData(Object data) {
                    if (((ResponseEntity) data).getResultCode() == 0) {//登录成功
                        LogUtility.d("data:" + (String) ((ResponseEntity) data).getData() + ",accessory:" + ((ResponseEntity) data).getAccessory());
                        AppSingleton.getInstance().setUserName((String) ((ResponseEntity) data).getData());

                        try {
                            Integer integer = (Integer) ((ResponseEntity) data).getAccessory();
                            if (integer != null && integer > 1) {
                                view.showToast("当前手机号码绑定多个社会保障号码，将影响后续使用，请尽快修改。");
                            } else {
                                view.showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showLoading();
                        }

                    } else if (((ResponseEntity) data).getResultCode() == 3100) {//登录密码错误提示
                        view.setPassword(ApiException.getApiExceptionMessage((ResponseEntity) data));
                    } else {//其余错误
                        view.showToast(ApiException.getApiExceptionMessage((ResponseEntity) data));
                    }

                }
            }));
        }
    }


    /**
     * Sends the phone number to biz.fetchLoginStatus; on code 0 the Integer data is passed to
     * showLoginType.
     */
    public void sendVerificationCode(String phoneNumber) {
        if (view != null) {
            biz.fetchLoginStatus(phoneNumber, new HttpObserver(view.getContext(), new HttpDataListener() {
                @Override
                public void onData(Object data) {
                    if (((ResponseEntity) data).getResultCode() == 0) {
                        view.showLoginType((Integer) ((ResponseEntity) data).getData());
                    } else {
                        view.showToast(ApiException.getApiExceptionMessage((ResponseEntity) data));
                    }

                }
            }));
        }
    }
}
