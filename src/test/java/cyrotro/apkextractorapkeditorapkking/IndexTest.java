/*
 * Robolectric tests that drive Index and the screens it opens by tapping controls found by their
 * shown text, then starting the intent each tap produced. They cover the privacy screen's consent
 * gate, the rating prompt, and the storage permission asked before picking a file. They also cover
 * the unpacking of a picked APK into a folder under Support.ROOT. setUp gives each test a fully
 * created Index. tearDown removes the folder the APK test leaves on the sdcard, which the
 * temporary folder rule does not clean up.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy screen, the start screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Index index;

    @Before
    public void setUp() {
        index = Robolectric.buildActivity(Index.class).setup().get();
    }

    @After
    public void tearDown() {
        Support.removeFromSdcard("MyApp.apk");
    }

    /** Taps the control that shows text and returns the screen it starts, started. */
    private Activity open(String text) throws ClassNotFoundException {
        Support.click(index, text);
        return Support.start(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyGoesOnOnlyWithTheBoxTicked() {
        PrivacyPolicyIntro policy = Robolectric.buildActivity(PrivacyPolicyIntro.class).setup().get();
        Support.click(policy, "Continue");
        // Continue is tried before and after ticking. Unticked, it must only toast and must not
        // finish.
        assertEquals("Accept terms first", ShadowToast.getTextOfLatestToast());
        assertFalse(policy.isFinishing());

        policy.findViewById(R.id.accept).performClick();
        Support.click(policy, "Continue");
        // Consent is kept as the string "true" under "seen". The policy screen finishes after
        // starting Index, so back does not return to it.
        assertEquals("true", ApkUtils.getPreference(policy, "seen"));
        assertEquals(Index.class.getName(),
                shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void startScreenPromptsForARatingAndEachButtonOpensItsScreen() throws Exception {
        // With the launch in setUp, these make three starts of Index, and by the third the latest
        // dialog must be the rating prompt.
        Robolectric.buildActivity(Index.class).setup();
        Robolectric.buildActivity(Index.class).setup();
        assertEquals("Rate this app", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        assertEquals(PickerInstalledApps.class, open("Installed apps").getClass());
        assertEquals(DevelopersResources.class, open("Developer resources").getClass());
        // This button must ask for READ_EXTERNAL_STORAGE instead of starting a screen.
        Support.click(index, "Open an APK from storage");
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void myProjectsBrowsesTheProjectsFolder() throws Exception {
        Activity projects = open("My projects");
        assertEquals(ViewDirectoryActivity.class, projects.getClass());
        // The projects folder is passed as a path with a trailing slash, and back on that screen
        // finishes it.
        assertEquals("/sdcard/.ApkEditor/", projects.getIntent().getStringExtra("path"));
        projects.onBackPressed();
        assertTrue(projects.isFinishing());
    }

    @Test
    public void howToUseExplainsTheApp() throws Exception {
        Activity howTo = open("How to use the app");
        // Support.texts gathers the screen's text, and the string resource must appear in it.
        assertTrue(Support.texts(howTo).contains(howTo.getString(R.string.how_to_use)));
    }

    @Test
    public void developerPageNamesTheDeveloper() throws Exception {
        Activity page = open("Developer");
        assertTrue(Support.texts(page).contains(page.getString(R.string.developer_text)));
    }

    @Test
    public void developerResourcesOpenTheirPages() throws Exception {
        Activity resources = open("Developer resources");
        resources.findViewById(R.id.colors).performClick();
        Intent link = shadowOf(resources).getNextStartedActivity();
        // The colors button starts WView with its page in the "path" extra. The WebView, found as
        // the first child of the content view, must have loaded that same page.
        assertEquals("https://www.materialpalette.com", link.getStringExtra("path"));
        WView page = Robolectric.buildActivity(WView.class, link).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.materialpalette.com", shadowOf(webView).getLastLoadedUrl());

        resources.findViewById(R.id.guidelines).performClick();
        Intent guides = shadowOf(resources).getNextStartedActivity();
        // The guidelines button opens GuilinesIcons, which must show the guides string.
        assertEquals(GuilinesIcons.class.getName(), guides.getComponent().getClassName());
        GuilinesIcons icons = Robolectric.buildActivity(GuilinesIcons.class, guides).setup().get();
        assertTrue(Support.texts(icons).contains(icons.getString(R.string.guides)));
    }

    @Test
    public void aPickedApkIsUnpackedAndOpenedAndAnythingElseRefused() throws Exception {
        Support.click(index, "Open an APK from storage");
        // Denials are answered with both flag values before a grant. The grant must then start a
        // chooser that wraps ACTION_GET_CONTENT.
        assertTrue(Support.asksAgainAfterDenial(index, true));
        assertFalse(Support.asksAgainAfterDenial(index, false));
        Support.answerPermission(index, PackageManager.PERMISSION_GRANTED);
        Intent chooser = shadowOf(index).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File text = Support.file(temp.getRoot(), "notes.txt", "text");
        shadowOf(index).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Not an Apk", ShadowToast.getTextOfLatestToast());

        // Each pick needs its own permission answer before the chooser starts again.
        Support.answerPermission(index, PackageManager.PERMISSION_GRANTED);
        chooser = shadowOf(index).getNextStartedActivityForResult().intent;
        // The name "My App.apk" traces to the folder "MyApp.apk" under Support.ROOT, with the
        // space dropped. That folder holds a "myapp.zip" copy and the extracted entries.
        File apk = Support.apk(temp.getRoot(), "My App.apk");
        shadowOf(index).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(apk)));
        // The start is awaited rather than read at once, because it follows the unpacking.
        Intent opened = Support.waitForStart(index);
        assertEquals(ViewDirectoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Support.ROOT + "MyApp.apk", opened.getStringExtra("path"));
        assertTrue(new File(Support.ROOT + "MyApp.apk/myapp.zip").exists());
        assertTrue(new File(Support.ROOT + "MyApp.apk/res/layout/main.xml").exists());
    }
}
