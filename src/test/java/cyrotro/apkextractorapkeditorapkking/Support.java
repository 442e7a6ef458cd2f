/*
 * Helpers shared by the Robolectric tests: file and zip writers, an activity starter, cleanup of
 * the app's sdcard folder, permission answers, polling waits, and lookups of views by their shown
 * text. waitFor drives every wait. It alternately idles the main looper and checks a condition, so
 * results posted back from worker threads get a chance to run between checks. Row lookups measure
 * and lay out the list first, because a RecyclerView creates its row views only during layout.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Files, waits and row look-ups that the tests share. */
final class Support {
    /**
     * The folder in which the tests expect the app's unpacked and extracted output, and from which
     * removeFromSdcard cleans up.
     */
    static final String ROOT = "/sdcard/.ApkEditor/";

    private Support() {
    }

    /** A small APK: a zip with a manifest, a layout and code. */
    static File apk(File dir, String name) throws IOException {
        // The entries make a valid zip, but each holds only its own name as content, not real
        // manifest, layout or dex data.
        return zip(new File(dir, name), "AndroidManifest.xml", "res/layout/main.xml", "classes.dex");
    }

    /** Writes a zip whose entries each hold their own name. */
    static File zip(File zip, String... entries) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String entry : entries) {
            out.putNextEntry(new ZipEntry(entry));
            // Writing the entry name as UTF-8 bytes gives each entry non-empty content that a test
            // can recognise.
            out.write(entry.getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    /** Starts the screen an intent names, as the host does. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. The named class is loaded by name, and
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, as the system
        // does when launching it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static File file(File dir, String path, String text) throws IOException {
        File file = new File(dir, path);
        // Creates any missing parent folders so a nested path such as Download/old/Tool.apk can be
        // written in one call; an existing file is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Removes what a test wrote under /sdcard/.ApkEditor, then the folders left empty. */
    static void removeFromSdcard(String... names) {
        for (String name : names) {
            ApkUtils.deleteRecursively(new File(ROOT + name));
        }
        // File.delete removes a folder only when it is empty, so /sdcard/.ApkEditor and /sdcard go
        // only if nothing else is left in them.
        new File(ROOT).delete();
        new File("/sdcard").delete();
    }

    /** Answers the screen's pending permission request the way the system hands the answer back. */
    static void answerPermission(Activity activity, int result) {
        // Reads the last request the screen made; with no request this is null and the next line
        // throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // Builds one result per requested permission under the extras that the platform uses for
        // permission answers. Dispatching this under the requestPermissions key makes the activity
        // deliver it to onRequestPermissionsResult.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
    }

    /** Denies the pending request, the user asking not to be asked again or not, and tells whether the screen asks again. */
    static boolean asksAgainAfterDenial(Activity activity, boolean mayAskAgain) {
        // Keeps the request object from before the denial; a different object afterwards means the
        // screen asked again.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // mayAskAgain=false mirrors a user who ticked "don't ask again", since the system then
        // shows no rationale for READ_EXTERNAL_STORAGE.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, mayAskAgain);
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        return shadowOf(activity).getLastRequestedPermission() != asked;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Condition {
        boolean met();
    }

    /** Waits for what a worker thread does, running the main thread meanwhile. */
    static void waitFor(String what, Condition condition) {
        // Up to 1000 rounds with 10 ms sleeps, about ten seconds of real time, before the test
        // fails; the condition is checked after each idle.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wraps the interruption so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static Intent waitForStart(final Activity activity) {
        waitFor("an activity to start", new Condition() {
            @Override
            public boolean met() {
                // peek leaves the intent queued, so getNextStartedActivity below can still take
                // it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitForToast(final String text) {
        waitFor("toast " + text, new Condition() {
            @Override
            public boolean met() {
                // Only the latest toast is compared, so a later toast with other text hides an
                // earlier match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The row of a list that shows text, or null. */
    static View rowOrNull(ViewGroup list, String text) {
        // Runs pending main-thread work, then forces a 1000 by 4000 px layout so that a
        // RecyclerView creates its rows; rows that would fall below that height are not created
        // and so not found.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        // Returns the direct child of the list that contains a TextView showing exactly the text,
        // at any depth.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static View row(ViewGroup list, String text) {
        View row = rowOrNull(list, text);
        if (row == null) {
            fail("no row " + text);
        }
        return row;
    }

    /** Clicks the control that shows text, as a user taps it. */
    static void click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // Walks up from the matched TextView to its first clickable ancestor, as a tap on a label
        // reaches its row or button. This throws if the text is not on screen.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The texts a screen shows, a line each. */
    static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Views that are not shown, and everything under them, are skipped, so only what a user
        // would see is collected.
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

    static View findText(View view, String text) {
        // contentEquals needs the whole text to match exactly and also works for styled
        // CharSequences. The search is depth-first, and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
