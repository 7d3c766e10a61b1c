/*
 * Stand-in for the Avocarrot SDK's obfuscated ad configuration (stubs/): the ad network is not part
 * of this project. Its calls are accepted and no ad is ever loaded.
 */
package com.avocarrot.androidsdk;

import android.app.Activity;

public class d implements i {

    public d(Activity activity, String apiKey, String placementKey) {
    }

    public void a(boolean sandbox) {
    }

    @Override
    public void a(Boolean enabled, String level) {
    }

    public void c() {
    }
}
