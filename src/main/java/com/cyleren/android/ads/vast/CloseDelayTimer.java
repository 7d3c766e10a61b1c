package com.cyleren.android.ads.vast;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Counts the close delay down in the billboard's skip text, then lets the ad close and shows the
 * close button.
 */
final class CloseDelayTimer extends CountDownTimer {
    private final VastBillBoardActivity activity;

    CloseDelayTimer(VastBillBoardActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.skipText.setText("Skip in " + (millisUntilFinished + 999) / 1000);
        activity.skipText.setVisibility(View.VISIBLE);
        activity.closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        activity.closeBlocked = false;
        activity.skipText.setVisibility(View.GONE);
        activity.closeButton.setVisibility(View.VISIBLE);
    }
}
