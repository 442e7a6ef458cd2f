/*
 * Robolectric tests of the installed-apps screen, reached the way a user does. setUp installs a
 * user app and a system app in the shadow PackageManager, taps "Installed apps" on Index, and
 * starts PickerInstalledApps from the intent that tap made. Each test grants storage through
 * answerPermission, then reads the list on the shown tab or taps a row to get its OptionsDialog.
 * Extraction and backup write under Support.ROOT, so tearDown removes "MyNotes" and
 * "ExtractedApks" there.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The installed apps, their options, view files, backup and deep details. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private PickerInstalledApps picker;

    @Before
    public void setUp() throws IOException {
        // Flag 0 makes a user app and FLAG_SYSTEM a system app, and the picker's two tabs split
        // the apps between them.
        install("com.example.notes", "My Notes", 0);
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        Support.click(index, "Installed apps");
        picker = Robolectric.buildActivity(PickerInstalledApps.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        Support.removeFromSdcard("MyNotes", "ExtractedApks");
    }

    /**
     * Each package points at a real APK file from Support.apk, so unpacking and backup have bytes
     * to read. sourceDir and publicSourceDir are the same path. The version fields feed the
     * "Version: 2.1 (21)" line in deep details.
     */
    private void install(String packageName, String label, int flags) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = Support.apk(temp.getRoot(), packageName + ".apk").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        // An icon is registered so that rows loading this package's icon find one.
        packages.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    private void answerPermission(int result) {
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        Support.answerPermission(picker, result);
        // Idling the main looper for 200 ms lets posted work, including posts delayed within that
        // span, run before the test reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The list on the tab that shows: the pager holds a page for each tab, in tab order. */
    private ViewGroup list() {
        ViewPager pager = picker.findViewById(R.id.viewpager);
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.rv);
    }

    /** Lists the user apps and taps the app's row: the options dialog. */
    private OptionsDialog options() {
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // The row is found by its label, and the tap goes to its view with id main.
        Support.row(list(), "My Notes").findViewById(R.id.main).performClick();
        return (OptionsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theAppsAreListedInTwoTabsOnceStorageIsAllowed() {
        // After a denial, the list container stays gone and a toast gives the reason.
        assertTrue(Support.asksAgainAfterDenial(picker, true));
        assertEquals("Permission denied. App wont be able to work properly", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, picker.findViewById(R.id.vpll).getVisibility());
        assertFalse(Support.asksAgainAfterDenial(picker, false));

        answerPermission(PackageManager.PERMISSION_GRANTED);
        // Once storage is granted, the pager shows and the loading view hides. Rows carry the
        // package name under the packagename id.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.vpll).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.loading).getVisibility());
        View row = Support.row(list(), "My Notes");
        assertEquals("com.example.notes", ((TextView) row.findViewById(R.id.packagename)).getText().toString());
        assertNull(Support.rowOrNull(list(), "Clock"));

        // Tapping the "System apps" tab swaps the shown page, so list() then reads the other page.
        Support.click(picker, "System apps");
        Support.row(list(), "Clock");
        assertNull(Support.rowOrNull(list(), "My Notes"));
    }

    @Test
    public void anAppRowOffersItsOptions() {
        OptionsDialog dialog = options();
        assertTrue(dialog.isShowing());
        // The dialog holds the tapped row's data, keyed "packagename".
        assertEquals("com.example.notes", dialog.itemData.get("packagename"));
        for (int id : new int[]{R.id.viewfiles, R.id.deepdata, R.id.backup}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
    }

    @Test
    public void viewFilesUnpacksTheApkAndBrowsesIt() {
        options().findViewById(R.id.viewfiles).performClick();
        Intent opened = Support.waitForStart(picker);
        assertEquals(ViewDirectoryActivity.class.getName(), opened.getComponent().getClassName());
        // The label "My Notes" gives the folder "MyNotes" and the zip "MyNotes.zip", with the
        // space dropped. AndroidManifest.xml is found there after unpacking.
        assertEquals(Support.ROOT + "MyNotes", opened.getStringExtra("path"));
        assertEquals("com.example.notes", opened.getStringExtra("packagename"));
        assertTrue(new File(Support.ROOT + "MyNotes/MyNotes.zip").exists());
        assertTrue(new File(Support.ROOT + "MyNotes/AndroidManifest.xml").exists());
    }

    @Test
    public void backupCopiesTheApk() {
        options().findViewById(R.id.backup).performClick();
        // Backup is checked right after the tap, so the copy must be done by then. The copied file
        // takes the label with the space dropped.
        assertTrue(new File(Support.ROOT + "ExtractedApks/MyNotes.apk").exists());
        assertEquals("See the file in MyProjects", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepDetailsShowThePackageAndHomeCloses() {
        options().findViewById(R.id.deepdata).performClick();
        Intent details = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.example.notes", details.getStringExtra("pkg"));
        DeepDetailsActivity activity = Robolectric.buildActivity(DeepDetailsActivity.class, details).setup().get();
        String text = Support.texts(activity);
        // The message on the assert prints the whole text when the check fails.
        assertTrue(text, text.contains("Package: com.example.notes") && text.contains("Version: 2.1 (21)"));

        // The home button, android.R.id.home, must finish the details screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
