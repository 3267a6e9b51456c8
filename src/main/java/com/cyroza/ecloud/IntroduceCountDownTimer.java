/*
 * Countdown that ignores ticks and calls finishIntroduce on the activity when it expires. The
 * duration and tick interval come from the constructor.
 */
package com.cyroza.ecloud;

import android.os.CountDownTimer;

class IntroduceCountDownTimer extends CountDownTimer {
    final IntroduceActivity activity;

    IntroduceCountDownTimer(IntroduceActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.activity.finishIntroduce();
    }
}
