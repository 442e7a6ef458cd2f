/*
 * Robolectric tests for ViewDirectoryActivity and MyProjectsNew, run on a project folder in a
 * temporary directory. setUp writes a small tree under a folder named My App: res/layout/main.xml,
 * AndroidManifest.xml and icon.png. open starts the screen on that folder with the projects extra,
 * which decides what back does at the root. Rows are found by name in R.id.rv, ticked through
 * their R.id.check box, and bottom-bar actions are tapped by their label through Support. The
 * tests cover ordering and navigation, the save dialog on leaving, opening files by type, and
 * extract, delete and share on ticked entries.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The folder browser of an unpacked project. */
@RunWith(RobolectricTestRunner.class)
public class ViewDirectoryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File project;
    /**
     * Kept so a test can drive the screen's lifecycle after open.
     */
    private ActivityController<ViewDirectoryActivity> controller;
    /**
     * Reassigned by open and by the MyProjectsNew test, so row and listed always look at the
     * screen started last.
     */
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // The space in the name matters: extracted output is expected under Extracted/MyApp, while
        // the toast names My App.
        project = temp.newFolder("My App");
        Support.file(project, "res/layout/main.xml", "<LinearLayout/>");
        Support.file(project, "AndroidManifest.xml", "<manifest/>");
        Support.file(project, "icon.png", "png");
    }

    @After
    public void tearDown() {
        // Removes the Extracted folder that the extract test leaves under Support.ROOT.
        Support.removeFromSdcard("Extracted");
    }

    private void open(boolean fromProjects) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDirectoryActivity.class)
                .putExtra("path", project.getAbsolutePath()).putExtra("projects", fromProjects);
        controller = Robolectric.buildActivity(ViewDirectoryActivity.class, intent).setup();
        activity = controller.get();
    }

    private View row(String name) {
        return Support.row(activity.findViewById(R.id.rv), name);
    }

    private boolean listed(String name) {
        return Support.rowOrNull(activity.findViewById(R.id.rv), name) != null;
    }

    /** Taps the dialog's button that shows text, as a user does. */
    private static void tap(Dialog dialog, String text) {
        Support.findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    private void tick(String name) {
        // Idling after the tick lets posted updates, such as the share icon's visibility, run
        // before the test asserts.
        row(name).findViewById(R.id.check).performClick();
        Support.idle();
    }

    @Test
    public void foldersComeFirstATapEntersAndBackStepsUp() {
        open(false);
        ViewGroup list = activity.findViewById(R.id.rv);
        // Folders come first: res is the top row even though AndroidManifest.xml and icon.png
        // would sort ahead of it by name.
        assertEquals(row("res"), list.getChildAt(0));

        row("res").performClick();
        Support.idle();
        row("layout").performClick();
        Support.idle();
        row("main.xml");

        // Both the system back and the on-screen Back button step up one level inside the project.
        activity.onBackPressed();
        Support.idle();
        row("layout");
        Support.click(activity, "Back");
        row("icon.png");
    }

    @Test
    public void backAtTheRootOfAProjectClosesTheScreen() {
        open(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAtTheRootAsksToSaveWithThreeButtons() {
        open(false);
        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save it before leaving ?", dialog.getTitleView().getText().toString());
        // Dismiss must close only the dialog and leave the screen open.
        tap(dialog, "Dismiss");
        Support.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // "Yes, save it" must close the screen and keep the project folder.
        tap(ShadowDialog.getLatestDialog(), "Yes, save it");
        Support.idle();
        assertTrue(activity.isFinishing());
        assertTrue(project.exists());

        // Opens a fresh screen, since the previous one is finishing.
        open(false);
        activity.onBackPressed();
        tap(ShadowDialog.getLatestDialog(), "No");
        // After "No" the screen must close and the project folder must be deleted; the close is
        // awaited through waitFor rather than checked at once.
        Support.waitFor("the screen to close", new Support.Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
        assertFalse(project.exists());
    }

    @Test
    public void aTappedFileOpensByItsType() {
        // Registers the png type with Robolectric's MimeTypeMap so that tapping icon.png yields a
        // VIEW intent typed image/png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        open(false);
        row("icon.png").performClick();
        Support.idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertEquals(Uri.fromFile(new File(project, "icon.png")), view.getData());

        // With no package of the XML editor's name installed, tapping the manifest must show a
        // dialog offering the download instead of starting an activity.
        row("AndroidManifest.xml").performClick();
        Support.idle();
        assertEquals("Need an XML Viewer. Download one now?",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // Installing a package under this name must make the same tap start an activity typed
        // text/xml.
        PackageInfo editor = new PackageInfo();
        editor.packageName = "fr.xgouchet.xmleditor";
        shadowOf(activity.getPackageManager()).installPackage(editor);
        row("AndroidManifest.xml").performClick();
        Support.idle();
        assertEquals("text/xml", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void extractCopiesTheTickedEntries() {
        open(false);
        Support.click(activity, "Extract");
        // With nothing ticked, Extract must only show a toast.
        assertEquals("Nothing to extract", ShadowToast.getTextOfLatestToast());

        tick("res");
        tick("icon.png");
        Support.click(activity, "Extract");
        // Extraction is awaited through its toast. The copy must keep the ticked folder's tree and
        // the ticked file, and leave the unticked manifest out.
        Support.waitForToast("Extracted in MyProjects/My App");
        assertTrue(new File(Support.ROOT + "Extracted/MyApp/res/layout/main.xml").exists());
        assertTrue(new File(Support.ROOT + "Extracted/MyApp/icon.png").exists());
        assertFalse(new File(Support.ROOT + "Extracted/MyApp/AndroidManifest.xml").exists());
    }

    @Test
    public void deleteRemovesTheTickedEntriesAndLongPressedOnes() throws IOException {
        Support.file(project, "notes.txt", "notes");
        open(false);
        Support.click(activity, "Delete");
        // With nothing ticked, Delete must only show a toast.
        assertEquals("Nothing to delete", ShadowToast.getTextOfLatestToast());

        tick("res");
        Support.click(activity, "Delete");
        // After the toast the folder must be gone from both disk and list.
        Support.waitForToast("Safe deleted successfully");
        assertFalse(new File(project, "res").exists());
        assertFalse(listed("res"));

        // The top row twice in turn: the second time it is a row that has moved up.
        ViewGroup list = activity.findViewById(R.id.rv);
        // Each round ticks whichever row is now on top and long-presses it. The row must then be
        // gone from disk, from the list and from the static selectedPaths, and every file still on
        // disk must still be listed.
        for (int i = 0; i < 2; i++) {
            View top = list.getChildAt(0);
            String name = ((TextView) top.findViewById(R.id.name)).getText().toString();
            tick(name);
            top.performLongClick();
            Support.idle();
            assertFalse(new File(project, name).exists());
            // selectedPaths is static, so a deleted entry left in it would outlive this screen.
            assertFalse(ViewDirectoryActivity.selectedPaths.contains(new File(project, name).getPath()));
            assertFalse(listed(name));
            for (String left : project.list()) {
                assertTrue(left, listed(left));
            }
        }
    }

    @Test
    public void shareSendsExactlyOneTickedFile() {
        open(false);
        // The screen goes through stop and restart before anything is ticked, so the checks below
        // also hold for a screen that has returned from the background.
        controller.pause().stop().restart().start().resume();
        tick("res");
        Support.click(activity, "Share");
        assertEquals("Cannot share a folder", ShadowToast.getTextOfLatestToast());

        tick("icon.png");
        // With two entries ticked the share icon is hidden; unticking res below leaves one file
        // ticked and must show it again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shareiv).getVisibility());
        Support.click(activity, "Share");
        assertEquals("Cannot share multiple files", ShadowToast.getTextOfLatestToast());

        tick("res");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareiv).getVisibility());
        Support.click(activity, "Share");
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + new File(project, "icon.png")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myProjectsNewBrowsesSharesAndClosesAtTheRoot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProjectsNew.class)
                .putExtra("path", project.getAbsolutePath());
        // MyProjectsNew takes the same path extra and list ids; back steps up from a subfolder,
        // and back at the root must close it with no save dialog.
        activity = Robolectric.buildActivity(MyProjectsNew.class, intent).setup().get();
        row("res").performClick();
        Support.idle();
        row("layout");
        activity.onBackPressed();
        Support.idle();

        tick("icon.png");
        Support.click(activity, "Share");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file://" + new File(project, "icon.png")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
