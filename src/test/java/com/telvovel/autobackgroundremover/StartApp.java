/*
 * Launches the app's launch activity under Robolectric, polls in real time until it starts another
 * activity, then builds that activity from the captured intent and prints each button label in its
 * content view. The splash and the next activity are linked only through that intent. The test
 * asserts nothing; its result is what it prints.
 */
package com.telvovel.autobackgroundremover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyleren.android.ads.api.CylerenAdView;
import com.telvovel.autobackgroundremover.image.AnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, as the README says: the launcher's Splash, its 3 seconds, then the
 * activity it opens, printed with the labels of its buttons. The servers point at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // These static URLs are assigned before any activity is built, so code that runs during
        // setup already sees them.
        AnalyticsTracker.trackingUrl = "http://127.0.0.1:9/track";
        CylerenAdView.adServerUrl = "http://127.0.0.1:9/ads";
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvovel.autobackgroundremover");
        // setup() takes the activity through create, start and resume before the loop starts
        // waiting.
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        System.out.println("Launched: " + splash.getClass().getName());
        Intent next;
        // Sleeps in 100 ms steps with no upper bound, so the test waits for as long as no activity
        // has been started.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
        }
        // The splash thread finishes right after it starts MainActivity.
        for (int i = 0; i < 10 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
        }
        System.out.println("Splash finishing: " + splash.isFinishing());
        // Loads the class named in the intent's component and builds it with that same intent, so
        // its extras reach the new activity.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs queued main-looper tasks so views added after setup are present before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Shown: " + main.getClass().getName());
        print((ViewGroup) main.findViewById(android.R.id.content));
    }

    /**
     * Depth-first walk in child order: a Button's label is printed and the walk does not descend
     * into it, other ViewGroups are recursed into, and any other view is skipped.
     */
    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                System.out.println("  button: " + ((Button) child).getText());
            } else if (child instanceof ViewGroup) {
                print((ViewGroup) child);
            }
        }
    }
}
