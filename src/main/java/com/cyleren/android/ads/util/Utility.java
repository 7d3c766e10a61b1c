/*
 * Static helpers that read the screen size in pixels, classify the active network as a digit
 * string, check for Android 4.4 or later, and convert dp to pixels.
 */
package com.cyleren.android.ads.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Screen, network and version helpers.
 */
public class Utility {

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns "1" on Wi-Fi, "2" on another connection and "0" without one.
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null; a network that is present but not connected also gives
        // "0".
        if (info == null || !info.isConnected()) {
            return "0";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
    }

    public static boolean isKitkatandAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int convertDpToPixel(int dp) {
        // Uses the system density, not the app context's; at density 1.5, 3 dp gives round(4.5) =
        // 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
