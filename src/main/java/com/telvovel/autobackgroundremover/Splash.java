package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvovel.autobackgroundremover.image.AnalyticsTracker;
import com.telvovel.autobackgroundremover.image.DeviceIdProvider;

/**
 * Splash screen that sends an app-tracking event with the device UUID, then opens MainActivity
 * after about 3 seconds.
 */
@SuppressWarnings("static-access")
public class Splash extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        DeviceIdProvider deviceId = new DeviceIdProvider(this);
        String uuid = deviceId.getDeviceUuid().toString();
        AnalyticsTracker.getInstance().sendAppTracking(
                this.getString(R.string.name), uuid);

        // thread to delay & start MainActivity
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;

                    // Sleeps in 100 ms steps, 30 of them for 3000 ms.
                    while (waited < 3000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    // interrupted: go on to MainActivity
                } finally {
                    // Runs in finally so MainActivity is started even if the wait is interrupted,
                    // unless this splash was left or rotated away (its successor starts it then).
                    if (!isDestroyed()) {
                        Intent intent = new Intent(getApplicationContext(),
                                MainActivity.class);

                        startActivity(intent);

                        Splash.this.finish();
                    }
                }
            }
        };

        splashThread.start();


    }
}
