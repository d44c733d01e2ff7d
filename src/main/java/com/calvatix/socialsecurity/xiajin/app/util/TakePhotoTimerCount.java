/*
 * Countdown timer that locks a photo button while it runs. Each tick greys the button out,
 * disables clicks and shows the seconds left. Finishing restores the active background,
 * clickability and the photo label.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.calvatix.socialsecurity.xiajin.app.R;

public class TakePhotoTimerCount extends CountDownTimer {

    private Button button;

    public TakePhotoTimerCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public TakePhotoTimerCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.bg_corner_button_active);
        button.setText("1.拍照");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setBackgroundResource(R.drawable.bg_corner_button_passive);
        button.setClickable(false);
        // Integer division truncates, so 4999 ms left shows 4, and the last tick under one second
        // shows 0.
        button.setText(millisUntilFinished / 1000 + "秒后可以重新拍照");
    }
}
