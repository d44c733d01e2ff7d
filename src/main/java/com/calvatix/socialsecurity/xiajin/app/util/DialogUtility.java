/*
 * Builds and shows the app's alert, confirm, text-input and auto-complete dialogs, and can dismiss
 * the most recent of them after a delay. Every builder except showProgressDialog stores its dialog
 * in the static alertDialog, so that field refers to the last dialog created through those
 * methods. setDelayClose schedules a DelayCloseController on a shared daemon Timer. When the
 * controller fires, it posts its flag to mHandler, which dismisses whatever alertDialog holds at
 * that moment. The showing methods cast the context to Activity and skip show() while it is
 * finishing.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.calvatix.socialsecurity.xiajin.app.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * DialogUtility class used to management application's dialogs, which implements alert dialog,
 * confirm dialog, progress
 * dialog, input dialog, auto complete dialog and so on.
 * 
 * <p>
 * 系统的所有对话框管理类
 */
public class DialogUtility {

  /**
   * Last dialog created by alert, input, autoCompleteInput or comfirm; it is replaced on each such
   * call and read by the delayed-close handler.
   */
  private static AlertDialog alertDialog;
  /**
   * Message code the handler acts on; any other flag given to setDelayClose reaches the default
   * branch and does nothing.
   */
  public static final int CLOSE_ALERTDIALOG = 0;

  /**
   * Either the task currently scheduled or a fresh unscheduled one; it is kept so a later
   * setDelayClose can cancel a pending close.
   */
  private static DelayCloseController closeController = new DelayCloseController();

  /**
   * A single daemon timer thread shared by all delayed closes; as a daemon it does not keep the
   * process alive.
   */
  private static final Timer timer = new Timer(true);

  @SuppressLint("HandlerLeak")
  private static Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case CLOSE_ALERTDIALOG:
          // Dismisses the dialog held at firing time, which may be newer than the one showing when
          // the close was scheduled.
          if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
          }
          // Swaps in an unscheduled controller, so a later cancel() in setDelayClose has nothing
          // pending to cancel.
          closeController = new DelayCloseController();
          break;

        default:
          break;
      }
    }

  };

  /**
   * 设置AlertDialog的延迟消失时间<br>
   * 
   * @param flag CLOSE_ALERTDIALOG: 关闭AlertDialog<br>
   * @param millisecond Dismiss of dialog delay milliseconds<br>
   */
  public static void setDelayClose(int flag, long millisecond) {
    if (closeController != null) {
      // Cancelling the pending task means only the latest call takes effect. For example, a 3000
      // ms close followed 1 s later by a 5000 ms close dismisses at about 6 s, not 3 s.
      closeController.cancel();
    }

    // A TimerTask can be scheduled only once (Timer throws IllegalStateException otherwise), so
    // each call needs a new controller.
    closeController = new DelayCloseController();
    closeController.setCloseFlags(flag);
    timer.schedule(closeController, millisecond);
  }

  /**
   * 显示进度条
   */
  public static ProgressDialog showProgressDialog(Context context, String message) {
    // The dialog is only configured and returned, so the caller must show and dismiss it; it is
    // not stored in alertDialog, so setDelayClose never closes it.
    ProgressDialog pd = new ProgressDialog(context);
    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    pd.setMessage(message);
    pd.setIndeterminate(false);
    pd.setCanceledOnTouchOutside(false);
    return pd;
  }

  /**
   * Open the "alert default" window and display a message<br>
   */
  public static AlertDialog alert(Context context, String message) {
    AlertDialog dialog = new AlertDialog.Builder(context)//
        .setTitle("提示")//
        .setMessage(message).create();
    // When the Activity is finishing, show() is skipped, but the dialog is still stored and
    // returned.
    if (!((Activity) context).isFinishing())
      dialog.show();
    alertDialog = dialog;
    return dialog;
  }

  /**
   * Open the "alert" window and display a message, the user can decide whether the confirm<br>
   */
  public static AlertDialog alert(Context context, String title, String message, String text,
      DialogInterface.OnClickListener listener) {
    AlertDialog dialog = new AlertDialog.Builder(context)//
        .setTitle(title)//
        .setMessage(message)//
        .setPositiveButton(text, listener).create();
    if (!((Activity) context).isFinishing())
      dialog.show();
    alertDialog = dialog;
    return dialog;
  }

  public interface InputListener {
    /**
     * 实现实际的输入操作<br>
     */
    void onOkClick(EditText edit, DialogInterface dialogInterface, int which);
  }

  /**
   * Open the input window, you can enter some information, the user can decide whether the
   * confirmation, cancellation<br>
   * 
   * @param inputListener receives the input field when confirmed
   * @param cancelListener called when cancelled
   */
  public static Dialog input(Context context, String title, String hint,
      final InputListener inputListener, DialogInterface.OnClickListener cancelListener) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View dialogLayout = inflater.inflate(R.layout.input_dialog_view, null);
    final TextInputLayout dialogInput = dialogLayout.findViewById(R.id.dialog_input);
    // getEditText can return null, so the hint is set only when the layout supplies a field; that
    // same value, possibly null, is later passed to onOkClick.
    if (dialogInput.getEditText() != null) {
      dialogInput.getEditText().setHint(hint);
    }

    // Not cancelable, so back and touches outside do not close it; only the two buttons do.
    AlertDialog dialog = new AlertDialog.Builder(context)//
            .setTitle(title)//
            .setView(dialogLayout)//
            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialogInterface, int which) {
                inputListener.onOkClick(dialogInput.getEditText(), dialogInterface, which);
              }
            }).setNegativeButton("取消", cancelListener)//
            .setCancelable(false)//
            .create();
    if (!((Activity) context).isFinishing())
      dialog.show();
    alertDialog = dialog;
    return dialog;
  }

  public static Dialog autoCompleteInput(Context context, String title, String hint,
      ArrayAdapter<String> adapter,
      TextWatcher watcher, final InputListener inputListener,
      DialogInterface.OnClickListener cancelListener) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View dialogLayout = inflater.inflate(R.layout.auto_complete_input_view, null);
    final AppCompatAutoCompleteTextView autoCompleteTextView =
            (AppCompatAutoCompleteTextView)dialogLayout.findViewById(R.id.auto_complete_text);
    autoCompleteTextView.setAdapter(adapter);
    autoCompleteTextView.addTextChangedListener(watcher);
    AlertDialog dialog = new AlertDialog.Builder(context)//
        .setTitle(title)//
        .setView(dialogLayout)//
        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogInterface, int which) {
            // The auto-complete view itself is passed as the EditText, since
            // AppCompatAutoCompleteTextView is an EditText subclass.
            inputListener.onOkClick(autoCompleteTextView, dialogInterface, which);
          }
        }).setNegativeButton("取消", cancelListener)//
        .setCancelable(false)//
        .create();
    if (!((Activity) context).isFinishing()) {
      dialog.show();
    }
    alertDialog = dialog;
    return dialog;
  }

  /**
   * 开启确定、取消对话框, 要求用户做相应的确定 、取消操作<br>
   */
  public static Dialog comfirm(Context context, String title, String message,
      DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
    AlertDialog dialog = new AlertDialog.Builder(context)//
        .setTitle(title)//
        .setMessage(message)//
        .setPositiveButton("确认", okListener)//
        .setNegativeButton("取消", cancelListener)//
        .setCancelable(false)//
        .create();

    if (!((Activity) context).isFinishing())
      dialog.show();
    alertDialog = dialog;
    return dialog;
  }

  /**
   * Refresh thread, sending message, the realization of automatic shutdown AlertDialog
   * <p>
   * 
   * @see DialogUtility#setDelayClose(int, long)
   * @see DialogUtility#CLOSE_ALERTDIALOG
   */

  private static class DelayCloseController extends TimerTask {

    private int actionFlags = 0;

    void setCloseFlags(int flags) {
      actionFlags = flags;
    }

    @Override
    public void run() {
      Message message = new Message();
      message.what = actionFlags;
      // Runs on the Timer thread, so it hands the flag to mHandler instead of touching the dialog
      // directly.
      mHandler.sendMessage(message);
    }
  }


}
