/*
 * Observes one network request for a screen: it can show a progress dialog while the request runs,
 * passes each result to a listener, and turns any error into a single message for that listener.
 * The Context is held weakly. A dialog is only shown or dismissed while that Context is a live
 * Activity. A dialog is shown in onStart and dismissed in onNext, onError and onComplete. An HTTP
 * 409 error clears the stored login state in several SharedPreferences files and in AppSingleton,
 * then opens LoginActivity. The CommonConfig hasLoginSkip flag gates this so only one failing
 * request does it.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.CommonConfig;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;

import retrofit2.HttpException;

/**
 * 订阅新代码
 */
public class HttpObserverNew<T> extends DisposableObserver<T> {

    /**
     * Receives onSuccess for each value and exactly one onError call with the chosen message; may
     * be null, in which case results are dropped.
     */
    private HttpDataListenerNew<T> mSubscriberOnNextListener;
    /**
     * Stays null when no dialog was requested, when the Context was already gone, or when the
     * first constructor is given null.
     */
    private ProgressDialog loadingProgressDialog;
    /**
     * A weak reference, so a pending request does not keep the Activity alive; it is left null by
     * the second constructor when no Context is given, and every use checks for that.
     */
    private WeakReference<Context> mContext;
    private ProgressBar progressBar;
    /**
     * Setting this false only stops the dialog from being shown; dismissal still runs, so a dialog
     * already showing is still closed.
     */
    private boolean showProgressDialog = true;
    private boolean isShowingTip = false;

    /**
     * Uses the caller's dialog as is; no dialog is built here, so a null dialog means none is ever
     * shown.
     */
    public HttpObserverNew(Context context, ProgressDialog loadingProgressDialog, HttpDataListenerNew mSubscriberOnNextListener) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mContext = new WeakReference(context);
        this.loadingProgressDialog = loadingProgressDialog;
    }

    /**
     * A null Context leaves mContext null, and initProgressDialog then returns without creating a
     * dialog.
     */
    public HttpObserverNew(Context context, boolean isProgressDialog, HttpDataListenerNew<T> mSubscriberOnNextListener) {
        if (context != null) {
            this.mContext = new WeakReference(context);
        }
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        if (isProgressDialog) {
            initProgressDialog();
        }
    }

    /**
     * Same as the boolean form, but the dialog carries the caller's message and cannot be
     * cancelled at all.
     */
    public HttpObserverNew(Context context, boolean isProgressDialog, String msg, HttpDataListenerNew mSubscriberOnNextListener) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mContext = new WeakReference(context);
        if (isProgressDialog) {
            initProgressDialog(msg);
        }
    }

    /**
     * Builds the default dialog only if none exists and the Context is still reachable; outside
     * touches do not close it, but the back key still can.
     */
    private void initProgressDialog() {
        if (mContext == null) {
            return;
        }
        Context context = mContext.get();
        if (loadingProgressDialog == null && context != null) {
            loadingProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            loadingProgressDialog.setMessage("正在努力中...您别急...");
            loadingProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Unlike the default dialog, setCancelable(false) also blocks the back key, so only
     * dismissProgressDialog closes it.
     */
    private void initProgressDialog(String msg) {
        if (mContext == null) {
            return;
        }
        Context context = mContext.get();
        if (loadingProgressDialog == null && context != null) {
            loadingProgressDialog = new ProgressDialog(context);
            loadingProgressDialog.setMessage(msg);
            loadingProgressDialog.setCancelable(false);
        }
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    private void showProgressDialog() {
        if (mContext == null) {
            return;
        }
        Context context = mContext.get();
        // A dialog needs an Activity window, so a non-Activity Context never shows one; a
        // finishing Activity is skipped, and an already showing dialog is not shown twice.
        if (context instanceof Activity && !((Activity) context).isFinishing()
                && loadingProgressDialog != null && !loadingProgressDialog.isShowing() && showProgressDialog) {
            loadingProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mContext == null) {
            return;
        }
        Context context = mContext.get();
        // This checks isDestroyed rather than isFinishing, so a dialog is still closed while its
        // Activity is finishing but not yet destroyed.
        if (context instanceof Activity && !((Activity) context).isDestroyed()
                && loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * DisposableObserver calls onStart once when the subscription is set up, before any value or
     * error, which is why the dialog is shown here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showProgressDialog();
    }


    /**
     * 取消订阅
     */
    public void unSubscribe() {
        // Disposing stops later callbacks, so a dialog that is showing is not closed by this call.
        if (!isDisposed()) {
            dispose();
        }
    }


    @Override
    public void onNext(T t) {
        // The dialog is closed before the listener runs, so the listener may open its own UI
        // without the dialog on top.
        dismissProgressDialog();
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // mContext can be null (second constructor), so the Context is treated as missing rather
        // than dereferenced.
        Context context = mContext == null ? null : mContext.get();
        // This raw message is the fallback; it is all the listener gets when no live Activity is
        // present, and it may be null.
        String errorMessage = e.getMessage();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // Status 409 is handled as an invalid login token; the session is cleared instead of
            // the error text being shown.
            if (e instanceof HttpException && ((HttpException) e).code() == 409) {
                L.e("token 失效 -> " + ((HttpException) e).message());
                // The flag is set at the end of this branch, so when several requests fail with
                // 409, only the first one clears the session and opens the login screen; later
                // ones just log and keep the raw message.
                if (!CommonConfig.INSTANCE.getHasLoginSkip()) {
                    L.d("----------> can skip");
                    errorMessage = "您的账号在其他设备上登录，请重新登录";
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    // Writing null for the stored token removes it, so later reads see no saved
                    // login.
                    SharedPreferences loginPreference = context.getSharedPreferences("token_preference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginPreference.edit();
                    editor.putString("token", null);
                    editor.apply();

                    SharedPreferences baseInfoPreference = context.getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
                    editor = baseInfoPreference.edit();
                    // Stores -1 as the user status and sets the isDb flag in the basic-user-info
                    // store.
                    editor.putInt("userStatus", -1);
                    editor.putBoolean("isDb", true);
                    editor.apply();


                    SharedPreferences employeePreference = context.getSharedPreferences("employee_preference", Context.MODE_PRIVATE);
                    editor = employeePreference.edit();
                    editor.putString("employee_level", "-1");
                    editor.apply();

                    // Clears the in-memory copy of the session as well, since AppSingleton may
                    // still hold the values just removed from storage.
                    AppSingleton.getInstance().setToken(null);
                    AppSingleton.getInstance().setCurrentUserInfo(null);
                    AppSingleton.getInstance().setAccountInfo(null);
                    AppSingleton.getInstance().setLogin(false);
                    AppSingleton.getInstance().setSocialCardInfo(null);

                    SharedPreferences showCameraTip = context.getSharedPreferences("showCameraTip", Context.MODE_PRIVATE);
                    editor = showCameraTip.edit();
                    editor.putBoolean("isShowCameraTip", false);
                    editor.apply();

                    // The login screen is opened only after all stored and in-memory state is
                    // cleared, so it starts from a logged-out state.
                    context.startActivity(new Intent(context, LoginActivity.class));
                    CommonConfig.INSTANCE.setHasLoginSkip(true);
                } else {
                    L.e("-------> can not skip");
                }
            } else if (!TextUtils.isEmpty(OthersUtils.networkThrowableToString(e))) {
                errorMessage = OthersUtils.networkThrowableToString(e);
            } else if (e.getMessage() != null && "检测到您使用了代理或VPN，请关闭后重试".equals(e.getMessage())) {
                errorMessage = e.getMessage();
            } else {
                e.printStackTrace();
                errorMessage = e.getMessage();
                // An ApiException carrying the full response gets its result code appended; for
                // example, message "failed" with result code 1001 becomes "failed(1001)".
                if (e instanceof ApiException && ((ApiException) e).getOriginResponse() != null) {
                    ResponseEntity originResponse = ((ApiException) e).getOriginResponse();
                    errorMessage = e.getMessage() + "(" + originResponse.getResultCode() + ")";
                }
                // Guarantees a non-empty message in this branch; a fixed default text replaces a
                // null or empty one.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "未知错误";
                }
            }

        } else {
            e.printStackTrace();
        }

        // Runs on every path, including the 409 path, where the listener receives the fixed
        // re-login message.
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onError(errorMessage);
        }
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
    }


}
