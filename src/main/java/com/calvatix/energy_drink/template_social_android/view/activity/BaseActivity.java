/*
 * Base activity that listens for connectivity changes for its whole lifetime, starts the push
 * agent, shimmers a feedback label and offers helpers for a shared title bar. The receiver and the
 * title-bar setup share netHintView: the network banner stays untouched until initActionBar has
 * looked the view up, so subclasses should call initActionBar after setting a layout that holds
 * the net_hint, action_title, action_home and action_menu views. Every other helper looks its view
 * up by id on each call and expects that id in the current layout.
 */
package com.calvatix.energy_drink.template_social_android.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.calvatix.energy_drink.template_social_android.R;
import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity {


    /**
     * Runs on each connectivity broadcast: with an active, available network it hides and clears
     * the banner; otherwise it shows a red 18sp no-network message. Until netHintView is set, it
     * only logs.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtility.d("网络状态已改变");
                // Uses the activity's own system service rather than the passed context; a null
                // result from getActiveNetworkInfo means no active network and falls into the
                // offline branch.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    LogUtility.d("当前网络名称:" + name);
                    if (netHintView != null) {
                        netHintView.setVisibility(View.GONE);
                        netHintView.setText(null);
                    }
                } else {
                    LogUtility.d("没有可用的网络");
                    if (netHintView != null) {
                        netHintView.setVisibility(View.VISIBLE);
                        netHintView.setText("没有可用的网络");
                        netHintView.setTextSize(18);
                        netHintView.setTextColor(Color.RED);
                    }
                }
            }
        }
    };

    /**
     * Network-loss banner; null until initActionBar runs, which is why the receiver checks it
     * before each use.
     */
    private TextView netHintView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity extending this one reports app start to the push agent.
        PushAgent.getInstance(this).onAppStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shimmer runs only when the layout has an action_feedback view, which must be a
        // ShimmerTextView for the cast; a new 20000 ms shimmer starts on every resume.
        if (findViewById(R.id.action_feedback) != null) {
            Shimmer shimmer = new Shimmer();
            shimmer.setDuration(20000L);
            shimmer.start((ShimmerTextView) findViewById(R.id.action_feedback));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    /**
     * 配置标题栏
     *
     * @param title          标题
     * @param backVisibility 返回按钮显示与否
     */
    protected void initActionBar(String title, Boolean backVisibility, Boolean logoutVisibility) {
        ((AppCompatTextView) findViewById(R.id.action_title)).setText(title);
        // The Boolean flags are unboxed, so null throws; false uses GONE, removing the button from
        // the layout rather than just hiding it.
        findViewById(R.id.action_home).setVisibility(backVisibility ? View.VISIBLE : View.GONE);
        findViewById(R.id.action_menu).setVisibility(logoutVisibility ? View.VISIBLE : View.GONE);
        // Caches the banner so the network receiver can toggle it from now on.
        netHintView = (TextView) findViewById(R.id.net_hint);
    }

    protected void setHomeIcon(@DrawableRes int resId) {
        // The action_home view must be an ImageView for this cast.
        ImageView home = (ImageView) findViewById(R.id.action_home);
        home.setImageResource(resId);
    }

    protected void setTitleText(String title) {
        ((AppCompatTextView) findViewById(R.id.action_title)).setText(title);
    }

    public void setCloseAllVisible(boolean backVisibility) {
        findViewById(R.id.action_close_all).setVisibility(backVisibility ? View.VISIBLE : View.GONE);
    }

    public void setCloseAllClickListener(View.OnClickListener listener) {
        findViewById(R.id.action_close_all).setOnClickListener(listener);
    }

    protected void setCloseAllIcon(@DrawableRes int resId) {
        ImageView home = (ImageView) findViewById(R.id.action_close_all);
        home.setImageResource(resId);
    }

    protected void setHomeClickListener(View.OnClickListener clickListener) {
        findViewById(R.id.action_home).setOnClickListener(clickListener);
    }

    protected void setMenuText(String text) {
        // action_menu must be a TextView here; it is the same view initActionBar shows or hides
        // through logoutVisibility.
        TextView logout = (TextView) findViewById(R.id.action_menu);
        logout.setText(text);
    }

    protected void setMenuClickListener(View.OnClickListener clickListener) {
        findViewById(R.id.action_menu).setOnClickListener(clickListener);
    }

}
