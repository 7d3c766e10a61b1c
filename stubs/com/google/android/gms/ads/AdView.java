/*
 * Stand-in for Google Mobile Ads' banner AdView (stubs/): the ad network is not part of this
 * project, so the banner never shows anything.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
