/*
 * Stand-in for Google Mobile Ads' AdListener (stubs/): the ad network is not part of this project,
 * so no ad ever loads and no callback is made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
