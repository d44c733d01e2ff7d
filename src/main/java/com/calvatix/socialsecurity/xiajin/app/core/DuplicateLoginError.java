/*
 * Handles a login that is no longer valid. It removes the saved token from the "token_preference"
 * preferences, then offers a dialog to log in again or cancel. When context is not a live
 * Activity, it falls back to a toast.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

public class DuplicateLoginError {
    public static void onDuplicateLogin(final Context context) {

        // The token is removed before the dialog shows, so it is gone whichever button is chosen.
        // apply() writes to disk asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("token");
        editor.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您的账号已失效，请重新登陆")
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NEW_TASK with CLEAR_TASK clears the existing task so that LoginActivity
                        // becomes its only screen. CLEAR_TASK has no effect without NEW_TASK.
                        context.startActivity(new Intent(context, LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                ));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel marks the session as logged out but leaves the user on the
                        // current screen.
                        AppSingleton.getInstance().setLogin(false);
                    }
                });
        AlertDialog dialog = builder.create();

        // A dialog needs the window of an Activity that is not finishing. The toast uses the
        // application context, so it works from any context.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        } else {
            Toast.makeText(context.getApplicationContext(), "您的用户信息已失效，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }
}
