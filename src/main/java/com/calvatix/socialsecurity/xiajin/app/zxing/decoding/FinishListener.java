/*
 * Finishes the given activity when a dialog is cancelled, when a dialog button is clicked, or when
 * run directly, so one instance can serve all three callbacks.
 */
package com.calvatix.socialsecurity.xiajin.app.zxing.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框取消、点击或直接运行时结束指定 Activity 的简单类。
 */
public final class FinishListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    /**
     * The button index is ignored; any button finishes the activity.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        run();
    }

    public void run() {
        activityToFinish.finish();
    }

}
