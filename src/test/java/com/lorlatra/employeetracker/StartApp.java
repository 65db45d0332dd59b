package com.lorlatra.employeetracker;

import android.app.Activity;

import com.lorlatra.employeetracker.activity.FirstActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the launcher FirstActivitySplash under Robolectric against
 * the web service replacement, doing the host's part only (frames drawn so the splash transition
 * ends, the main looper run, the started screen opened), and prints the screen shown and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.awaitService();
        Host.grantAll();
        FirstActivitySplash splash = Robolectric.buildActivity(FirstActivitySplash.class).setup().get();
        Host.drawFrames(splash, splash::isFinishing);
        android.content.Intent intent = shadowOf(splash).getNextStartedActivity();
        Activity screen = intent == null ? splash
                : Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Host.run(1000);
        System.out.println("Screen shown: " + screen.getClass().getSimpleName());
        for (String text : Host.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
