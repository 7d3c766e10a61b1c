package com.cyleren.android.ads.vast;

import android.content.DialogInterface;

import com.cyleren.android.ads.common.vast.controller.VastAdController;

/**
 * OK on the billboard's "Error in Video" dialog: the ad failed and closes.
 */
final class BillboardErrorClickListener implements DialogInterface.OnClickListener {
    private final VastBillBoardActivity activity;

    BillboardErrorClickListener(VastBillBoardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        close(activity);
    }

    /**
     * Closes the billboard as playVideo does when there is no video.
     */
    static void close(VastBillBoardActivity activity) {
        VastAdController.getInstance().didFailedToLoadAd();
        VastAdController.getInstance().willDismissOverlay();
        activity.cleanUp();
        activity.finish();
    }
}
