/*
 * Counts down after a code request, showing the remaining seconds in the given TextView on each
 * tick. When time runs out it hides the view and then calls the optional OnCountFinish listener.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class SMSCounter extends CountDownTimer {

    private TextView mTextView;

    private OnCountFinish onCountFinish;
    public interface OnCountFinish{
        void onTickFinish();
    };
    public void setOnCountFinish(OnCountFinish onCountFinish){
        this.onCountFinish = onCountFinish;
    }

    public SMSCounter(long millisInFuture, long countDownInterval, TextView text) {
        super(millisInFuture, countDownInterval);
        mTextView = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView.getVisibility() == View.GONE){
            mTextView.setVisibility(View.VISIBLE);
        }
        // Integer division: 59,800 ms left shows 59.
        mTextView.setText(Html.fromHtml((millisUntilFinished / 1000) + " 秒后重新获取"));
    }

    @Override
    public void onFinish() {
        cancel();
        // Hidden before the listener runs, so the listener can show its own view or text.
        mTextView.setVisibility(View.GONE);
        if (onCountFinish!=null)
            onCountFinish.onTickFinish();
    }

}
