/*
 * Launches the app through its launcher intent, which the package manager resolves for the app's
 * own package. It then advances the main looper's clock by 2.5 seconds so the splash's delayed
 * start can fire, and starts the intent that the splash issued. The test checks that this second
 * screen is Index, that the firstuse preference reads "false" and that ApkUtils.adsShown is set.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and prints each screen it reaches with its visible texts
 * (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherShowsSplashThenIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // Idling for 2500 ms of simulated time runs tasks posted with delays up to that. If the
        // splash has started nothing by then, getNextStartedActivity gives null and start fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Activity index = start(shadowOf(splash).getNextStartedActivity());

        assertEquals(Index.class, index.getClass());
        assertEquals("false", ApkUtils.getPreference(context, "firstuse"));
        assertTrue(ApkUtils.adsShown);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Activity activity = Support.start(intent);
        // Prints the screen's simple class name followed by each shown text on its own indented
        // line.
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + Support.texts(activity));
        return activity;
    }
}
