/*
 * Stand-in for the Selnenia ad SDK's obfuscated entry point (stubs/): the SDK's closed core is not
 * part of this project. a() returns the one instance; its calls are accepted and no ad is shown.
 */
package com.selnenia.adsdk;

import android.app.Activity;
import android.content.Context;

public final class c_2 {
    private static final c_2 instance = new c_2();

    private c_2() {
    }

    public static c_2 a() {
        return instance;
    }

    public void a(String appId) {
    }

    public void a(Context context) {
    }

    public void a(Activity activity) {
    }

    public void a(boolean enabled) {
    }

    public void b(String placementId) {
    }

    public void c() {
    }

    public void d() {
    }
}
