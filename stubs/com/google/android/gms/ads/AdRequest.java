/*
 * Stand-in for Google Mobile Ads' AdRequest (stubs/): the ad network is not part of this project.
 * It carries nothing; no request ever reaches a server.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
