package com.cyleren.android.ads.vast;

import android.content.DialogInterface;

/**
 * Cancelling the billboard's "Error in Video" dialog closes the ad, as its OK does.
 */
final class BillboardErrorCancelListener implements DialogInterface.OnCancelListener {
    private final VastBillBoardActivity activity;

    BillboardErrorCancelListener(VastBillBoardActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        BillboardErrorClickListener.close(activity);
    }
}
