// Stand-in for MultipleStatusView of the maker's library module com.calvatix.common, which is neither in the tree
// nor served by any registry: a layout that shows either its own children (the content) or one of its states,
// loading, empty, error or no network. The state views are made in code when first shown; a tap on the error or
// no-network view calls the retry listener.
package com.calvatix.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultipleStatusView extends RelativeLayout {
    private View loadingView, emptyView, errorView, noNetworkView;
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (loadingView == null) loadingView = add(new ProgressBar(getContext()));
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) emptyView = add(text("暂无数据", false));
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) errorView = add(text("加载失败，点击重试", true));
        show(errorView);
    }

    public void showNoNetwork() {
        if (noNetworkView == null) noNetworkView = add(text("网络异常，点击重试", true));
        show(noNetworkView);
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    /** Stops the loading animation for good (e.g. when the screen goes away). */
    public void cancelAnimation() {
        if (loadingView != null) {
            removeView(loadingView);
            loadingView = null;
        }
    }

    private View add(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(view, lp);
        return view;
    }

    private TextView text(String text, boolean retry) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        if (retry) {
            view.setOnClickListener(v -> {
                if (onRetryClickListener != null) onRetryClickListener.onClick(v);
            });
        }
        return view;
    }

    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView || child == errorView || child == noNetworkView;
            child.setVisibility(isState ? (child == state ? VISIBLE : GONE) : (state == null ? VISIBLE : GONE));
        }
    }
}
