/*
 * Observes an RxJava request, shows a progress dialog while it runs and turns failures into
 * on-screen handling. onStart shows the dialog once the request is subscribed. onNext hides it and
 * hands each item to the HttpDataListener, and onComplete or onError hide it again. Errors never
 * reach the listener: an HTTP 409 logs the user out and opens LoginActivity, and other errors open
 * a single-button AlertDialog unless this observer already has one open. The Context is held
 * weakly, so a request that outlives its Activity ends with only a logged stack trace.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.CommonConfig;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;

import retrofit2.HttpException;

public class HttpObserver<T> extends DisposableObserver<T> {
    /**
     * 回调接口
     */
    private HttpDataListener<T> mSubscriberOnNextListener;
    /**
     * 弱引用
     */
    private WeakReference<Context> mContext;
    /**
     * 加载框可自己定义
     */
    private ProgressDialog loadingProgressDialog;

    private ProgressBar progressBar;


    /**
     * 是否显示忙加载框
     */
    private boolean showProgressDialog = true;

    /**
     * Set while one of this observer's error dialogs is open and cleared by its button or cancel
     * listener, so further errors here don't stack dialogs.
     */
    private boolean isShowingTip = false;

    /**
     * 构造
     *
     * @param context
     * @param dialog
     */
    public HttpObserver(Context context, ProgressDialog dialog,
                        HttpDataListener onNextListener) {
        // Uses the caller's dialog as given; a null dialog means no progress is shown, since show
        // and dismiss both check for null.
        mSubscriberOnNextListener = onNextListener;
        mContext = new WeakReference<Context>(context);
        loadingProgressDialog = dialog;
    }

    /**
     * @param context
     * @param showProgress
     * @param onNextListener
     */
    public HttpObserver(Context context, boolean showProgress, HttpDataListener<T> onNextListener) {
        // A null context leaves mContext null, which disables the dialog and makes onError do
        // nothing at all.
        if (context != null) {
            mContext = new WeakReference<Context>(context);
        }
        mSubscriberOnNextListener = onNextListener;
        if (showProgress) {
            // The default dialog blocks outside touches but can still be closed with the back
            // button.
            initProgressDialog();
        }
    }

    /**
     * Like the boolean constructor but with a caller-chosen message, and the dialog cannot be
     * cancelled by back or outside touch.
     */
    public HttpObserver(Context context, boolean showProgress,String message, HttpDataListener onNextListener) {
        mSubscriberOnNextListener = onNextListener;
        mContext = new WeakReference<Context>(context);
        if (showProgress) {
            initProgressDialog(message);
        }
    }

    private void initProgressDialog(){
        if(mContext != null) {
            Context context = mContext.get();
            // Created only while the referenced context is alive; otherwise the field stays null
            // and show/dismiss skip it.
            if (loadingProgressDialog == null && context != null) {
                loadingProgressDialog = new ProgressDialog(context);
                loadingProgressDialog.setMessage("正在努力中...您别急...");
                loadingProgressDialog.setCanceledOnTouchOutside(false);
            }
        }
    }


    private void initProgressDialog(String message){
        if(mContext != null) {
            Context context = mContext.get();
            if (loadingProgressDialog == null && context != null) {
                loadingProgressDialog = new ProgressDialog(context);
                loadingProgressDialog.setMessage(message);
                loadingProgressDialog.setCancelable(false);
            }
        }
    }

    /**
     * 设置忙加载框显示和隐藏
     *
     * @param showProgressDialog
     */
    public void setShowProgressDialog(boolean showProgressDialog) {
        // Read only when onStart shows the dialog, so it must be set before subscribing; setting
        // false later does not hide a dialog already shown.
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * 显示忙等待
     */
    private void showProgressDialog() {
        if(mContext != null) {
            Context context = mContext.get();
            // Only an Activity's context shows the dialog; a finishing Activity gets none.
            if (context instanceof Activity && !((Activity) context).isFinishing() && loadingProgressDialog != null && !loadingProgressDialog.isShowing() && showProgressDialog) {
                loadingProgressDialog.show();
            }
        }
    }

    /**
     * 隐藏忙加载框
     */
    private void dismissProgressDialog() {
        if(mContext != null) {
            Context context = mContext.get();
            // Checks isDestroyed rather than isFinishing, so the dialog is still dismissed while
            // the Activity finishes but not once its window is gone.
            if (context instanceof Activity && !((Activity) context).isDestroyed() && loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // DisposableObserver calls onStart from onSubscribe, so the dialog appears as soon as the
        // request is subscribed.
        showProgressDialog();
    }

    /**
     * 取消订阅
     */
    public void unSubscribe() {
        // Guarded so repeated calls are harmless; after disposal this observer receives no further
        // events.
        if (!isDisposed()) {
            dispose();
        }
    }

    @Override
    public void onNext(T t) {
        // With several emitted items the dialog is hidden on the first one.
        dismissProgressDialog();
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Without a context reference the error is dropped without any handling.
        if (mContext != null) {
            dismissProgressDialog();
            Context context = mContext.get();
            // A collected context or a non-Activity context fails this check too, so both fall
            // through to the final stack trace.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                // HTTP 409 is treated as the account having logged in on another device, as the
                // toast says: local login state is cleared and LoginActivity opened.
                if (e instanceof HttpException && 409 == (((HttpException) e).code())) {
                    L.e("token 失效 -> " + ((HttpException) e).message());
                    // The shared hasLoginSkip flag lets only one failing request perform the
                    // logout; it is set after LoginActivity starts, and while it stays true later
                    // 409s are only logged.
                    if (!CommonConfig.INSTANCE.getHasLoginSkip()) {
                        L.d("----------> can skip");
                        Toast.makeText(context, "您的账号在其他设备上登录，请重新登录", Toast.LENGTH_SHORT).show();
                        // Token, user status, employee level and the AppSingleton session are all
                        // cleared before LoginActivity is started.
                        SharedPreferences tokenSharedPreferences = context.getSharedPreferences("token_preference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor tokenEditor = tokenSharedPreferences.edit();
                        tokenEditor.putString("token", null);
                        tokenEditor.apply();
                        SharedPreferences userCenterSharedPreferences = context.getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor userCenterEditor = userCenterSharedPreferences.edit();
                        userCenterEditor.putInt("userStatus", -1);
                        userCenterEditor.putBoolean("isDb", true);
                        userCenterEditor.apply();
                        SharedPreferences employeeSharedPreferences = context.getSharedPreferences("employee_preference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor employeeEditor = employeeSharedPreferences.edit();
                        employeeEditor.putString("employee_level", "-1");
                        employeeEditor.apply();
                        AppSingleton.getInstance().setToken(null);
                        AppSingleton.getInstance().setCurrentUserInfo(null);
                        AppSingleton.getInstance().setAccountInfo(null);
                        AppSingleton.getInstance().setLogin(false);
                        AppSingleton.getInstance().setSocialCardInfo(null);

                        SharedPreferences sp = context.getSharedPreferences("showCameraTip", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isShowCameraTip", false);
                        editor.apply();

                        context.startActivity(new Intent(context, LoginActivity.class));
                        CommonConfig.INSTANCE.setHasLoginSkip(true);
                    } else {
                        L.e("-------> can not skip");
                    }
                } else if (!TextUtils.isEmpty(OthersUtils.networkThrowableToString(e))) {
                    if (!isShowingTip) {
                        AlertDialog alertDialog = AppDialog.INSTANCE.dialogWithSingleButton(context, OthersUtils.networkThrowableToString(e), "知道了", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
                                dialogInterface.dismiss();
                                isShowingTip = false;
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {

                            }
                        });
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isShowingTip = false;
                            }
                        });
                        alertDialog.show();
                        // Set after show, so later errors here are skipped until the user
                        // dismisses or cancels this dialog.
                        isShowingTip = true;
                    }
                } else if (e.getMessage() != null && "检测到您使用了代理或VPN，请关闭后重试".equals(e.getMessage())) {
                    if (!isShowingTip) {
                        AlertDialog alertDialog = AppDialog.INSTANCE.dialogWithSingleButton(context, e.getMessage(), "知道了", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
                                dialogInterface.dismiss();
                                Intent exitIntent = new Intent();
                                exitIntent.setAction("com.calvatix.exit_app");
                                context.sendBroadcast(exitIntent);
                                isShowingTip = false;
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {

                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isShowingTip = false;
                            }
                        });
                        alertDialog.show();
                        isShowingTip = true;
                    }
                } else {
                    e.printStackTrace();
                    if (!isShowingTip) {
                        String msg = e.getMessage();

                        // An ApiException message already ends with "(-code)", so the code appears
                        // twice: code 502 with no error table shows "网关异常(-502)(502)".
                        if (e instanceof ApiException && ((ApiException) e).getOriginResponse() != null) {
                            ResponseEntity entity = ((ApiException) e).getOriginResponse();
                            msg = e.getMessage() + "(" + entity.getResultCode() + ")";
                        }
                        // An ApiException built from a null ResponseEntity has an empty message
                        // and no origin response, so it shows 未知错误 here.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "未知错误";
                        }
                        AlertDialog alertDialog = AppDialog.INSTANCE.dialogWithSingleButton(context, msg, "知道了", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {

                                dialogInterface.dismiss();
                                isShowingTip = false;
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {

                            }
                        });
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isShowingTip = false;
                            }
                        });
                        alertDialog.show();
                        isShowingTip = true;
                    }
                }
            } else {
                // Reached when the context is gone, not an Activity, or finishing; the error is
                // only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete() {
        // Covers streams that complete without emitting, where onNext never dismissed the dialog.
        dismissProgressDialog();
    }
}
