/*
 * Observer that shows a blocking progress dialog while a request runs, passes each emitted value
 * to a HttpDataListener, and turns errors into a confirm dialog. The Context is held only weakly,
 * so a finished Activity is not kept alive. Every dialog step first checks that the Context still
 * exists and then casts it to Activity, so a non-Activity Context makes it throw. Built with the
 * listener-only constructor, it shows no dialogs and its onError does nothing. The dialog appears
 * in onStart, when the subscription begins, and is dismissed in onNext, onError or onComplete.
 */
package com.calvatix.energy_drink.template_social_android.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.calvatix.energy_drink.template_social_android.util.OthersUtils;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import io.reactivex.observers.DefaultObserver;

import java.lang.ref.WeakReference;

/**
 * 功能描述：
 *          自定义的Observer
 */

public class HttpObserver<T> extends DefaultObserver<T> {
    private WeakReference<Context> contextRef;
    /**
     * Created once in the constructor and reused; it stays null when no Context or a null Context
     * was given.
     */
    private ProgressDialog progressDialog;
    private HttpDataListener<T> listener;
    /**
     * Checked only before showing; dismissing ignores it.
     */
    private boolean showProgress = true; //是否显示显示加载框,默认显示

    public HttpObserver(Context context, HttpDataListener<T> listener) {
        contextRef = new WeakReference<>(context);
        this.listener = listener;
        initProgressDialog();
    }

    public HttpObserver(HttpDataListener<T> listener) {
        this.listener = listener;
    }

    private void initProgressDialog() {
        if (contextRef != null) {
            Context context = contextRef.get();
            // The null check keeps a repeat call from replacing an existing dialog.
            // setCancelable(false) keeps the back key from closing it while the request runs.
            if (progressDialog == null && context != null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在努力中...您别急...");
                progressDialog.setCancelable(false);
            }
        }
    }

    // 显示进度条
    private void showProgressDialog() {
        if (contextRef != null) {
            Context context = contextRef.get();
            // Skips showing for a finishing Activity; the cast means only an Activity Context
            // works here.
            if (context != null && !((Activity) context).isFinishing()) {
                if (progressDialog != null && !progressDialog.isShowing() && showProgress) {
                    progressDialog.show();
                }
            }
        }
    }

    // 隐藏进度条
    private void dismissProgressDialog() {
        if (contextRef != null) {
            Context context = contextRef.get();
            // Checks isDestroyed rather than isFinishing, so a dialog on an Activity that is
            // finishing but not yet destroyed is still dismissed.
            if (context != null && !((Activity) context).isDestroyed()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // DefaultObserver calls onStart from onSubscribe on the subscribing thread, so subscribe
        // from the main thread, because showing a dialog is a UI call.
        showProgressDialog();
    }

    @Override
    public void onNext(T t) {
        // Dismissed before handing the value over, so the listener can open its own UI without the
        // dialog in front. With more than one item, later calls find it already hidden.
        dismissProgressDialog();
        if (listener != null) {
            listener.onData(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // When no Context was given, nothing happens at all, not even logging.
        if (contextRef != null) {
            // 首先隐藏进度条
            dismissProgressDialog();
            // 从弱引用获取上下文
            Context context = contextRef.get();
            // 判断上下文是否仍然可用，如果不可用就直接打印
            if (context != null && !((Activity) context).isFinishing()) {
                // OthersUtils turns the Throwable into text. The negative button does nothing, and
                // the positive one just closes the dialog.
                AppDialog.createConfirmDialog(context, OthersUtils.getErrorMessage(e), "知道了", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, View which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, View which) {
                    }
                }).show();
            } else {
                // The Activity is gone or finishing, so the error can only be logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete() {
        // Also dismisses when the stream ends without an item, which onNext would not cover.
        dismissProgressDialog();
    }
}
