package cyrotro.apkextractorapkeditorapkking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and prints each screen it reaches with its visible texts
 * (the README's start command). Job 1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherShowsSplashThenIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Activity index = start(shadowOf(splash).getNextStartedActivity());

        assertEquals(Index.class, index.getClass());
        assertEquals("false", ApkUtils.getPreference(context, "firstuse"));
        assertTrue(ApkUtils.adsShown);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + screen.getSimpleName() + ":" + texts);
        return activity;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
