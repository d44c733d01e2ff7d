/*
 * Base screen for the app's activities that listens for connectivity changes and an app-exit
 * broadcast, and also runs a shimmer on a feedback view, provides title-bar helpers, hides the
 * soft keyboard on touch and forces default resource configuration. Both receivers are registered
 * in onCreate and unregistered in onDestroy, so they stay active for the whole life of the
 * activity, not just while it is visible. The connectivity receiver updates only the hint view
 * that initTitle has located, which is why subclasses must call initTitle for the "no network"
 * banner to appear.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.calvatix.socialsecurity.module_common.broadcast.ExitAppReceiver;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.umeng.message.PushAgent;

public class AppBaseActivity extends AppCompatActivity {
    /**
     * Stays null until initTitle runs, and also when the layout has no net_hint view; the receiver
     * checks for null, so connectivity changes are then only logged.
     */
    private TextView netHint;
    private ExitAppReceiver exitReceiver = new ExitAppReceiver();
    private Shimmer feedbackShimmer;

    /**
     * Handles only CONNECTIVITY_ACTION: an active, available network hides and clears the hint,
     * while anything else shows it with red 18sp "no network" text.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                L.d("网络状态已改变");
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network, so it takes the same branch
                // as an unavailable one.
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    L.d("当前网络名称:" + name);
                    if (netHint != null) {
                        netHint.setVisibility(View.GONE);
                        netHint.setText(null);
                    }
                } else {
                    L.d("没有可用的网络");
                    if (netHint != null) {
                        netHint.setVisibility(View.VISIBLE);
                        netHint.setText("没有可用的网络");
                        netHint.setTextSize(18);
                        netHint.setTextColor(Color.RED);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar is requested only on API 19 (KITKAT) and above, where the flag
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //在onCreate方法中调用统计sdk的onAppStart方法
        PushAgent.getInstance(this).onAppStart();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must stay paired with the unregisterReceiver call in onDestroy, otherwise the registered
        // receiver leaks when the activity is destroyed.
        registerReceiver(mReceiver, mFilter);
        registerExitReceiver();
    }

    private void registerExitReceiver() {
        IntentFilter mFilter = new IntentFilter();
        // Senders must broadcast exactly this action string for exitReceiver to be called.
        mFilter.addAction("com.calvatix.exit_app");
        registerReceiver(exitReceiver, mFilter);
    }

    private void unRegisterExitReceiver() {
        unregisterReceiver(exitReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only layouts with an action_feedback view get the shimmer. A new Shimmer starts on every
        // resume, replacing the previous one. The duration is 20 * 1000 = 20000 ms.
        if (findViewById(R.id.action_feedback) != null) {
            if (feedbackShimmer != null) {
                // The old animation is cancelled before its reference is overwritten, so it cannot
                // keep running untracked.
                feedbackShimmer.cancel();
            }
            Shimmer shimmer = new Shimmer();
            feedbackShimmer = shimmer;
            shimmer.setDuration(20 * 1000);
            // The cast requires action_feedback to be a ShimmerTextView; any other view type
            // throws ClassCastException.
            shimmer.start((ShimmerTextView) findViewById(R.id.action_feedback));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackShimmer != null) {
            feedbackShimmer.cancel();
        }
        // Both receivers are removed here, matching the registrations made in onCreate.
        unregisterReceiver(mReceiver);
        unRegisterExitReceiver();
    }

    /**
     * The layout must contain action_title, action_home and action_menu, otherwise this throws
     * NullPointerException. The Boolean arguments are unboxed, so passing null also throws. This
     * is also the only place netHint is assigned.
     */
    protected void initTitle(String title, Boolean hasHomeIcon, Boolean hasMenu) {
        ((AppCompatTextView) findViewById(R.id.action_title)).setText(title);
        findViewById(R.id.action_home).setVisibility(hasHomeIcon ? View.VISIBLE : View.GONE);
        findViewById(R.id.action_menu).setVisibility(hasMenu ? View.VISIBLE : View.GONE);
        netHint = findViewById(R.id.net_hint);
    }

    protected void setHomeResource(@DrawableRes int id) {
        ((ImageView) findViewById(R.id.action_home)).setImageResource(id);
    }

    protected void setTitleText(String title) {
        ((AppCompatTextView) findViewById(R.id.action_title)).setText(title);
    }

    protected void setCloseActionVisible(boolean closeActionVisible) {
        // This helper and the two that follow require an action_close_all view, which the image
        // variant also needs to be an ImageView.
        findViewById(R.id.action_close_all).setVisibility(closeActionVisible ? View.VISIBLE : View.GONE);
    }

    protected void setCloseAction(View.OnClickListener listener) {
        findViewById(R.id.action_close_all).setOnClickListener(listener);
    }

    protected void setCloseImage(@DrawableRes int id) {
        ((ImageView) findViewById(R.id.action_close_all)).setImageResource(id);
    }

    protected void setHomeAction(View.OnClickListener listener) {
        findViewById(R.id.action_home).setOnClickListener(listener);
    }

    protected void setMenuActionText(String text) {
        ((TextView) findViewById(R.id.action_menu)).setText(text);
    }

    protected void setMenuAction(View.OnClickListener listener) {
        findViewById(R.id.action_menu).setOnClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public Resources getResources() {
        // Every call applies a freshly defaulted Configuration to the shared Resources, so values
        // such as font scale are reset to defaults each time resources are fetched.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
