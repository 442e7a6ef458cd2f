/*
 * Robolectric tests for two screens: the storage-wide APK search and the file explorer dialog.
 * search() runs SearchAllApks and sends it to the background at once. It then polls through
 * Support.waitFor until the loading text changes or the list shows, and brings the screen back
 * before the test reads it. The search test runs once on empty storage and once after writing two
 * APKs and a text file, then taps a row and follows the started intent. The explorer test reads
 * the latest dialog's items through entries() and clicks them through the Robolectric shadow.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens from other versions that an Intent starts. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so the Game.apk folder unpacked under
        // Support.ROOT does not carry into the next test.
        Support.removeFromSdcard("Game.apk");
    }

    /** Searches while the user leaves the screen, and comes back once the search has ended. */
    private SearchAllApks search() {
        // pause().stop() puts the screen in the background while its search is still running, the
        // case this helper exercises.
        ActivityController<SearchAllApks> controller =
                Robolectric.buildActivity(SearchAllApks.class).create().start().resume().pause().stop();
        final SearchAllApks search = controller.get();
        Support.waitFor("the search to end", new Support.Condition() {
            @Override
            public boolean met() {
                // The search counts as ended once the loading text no longer reads the searching
                // string (for example the no-APK message), or once the list is visible.
                return !search.getString(R.string.searching).equals(
                        ((TextView) search.findViewById(R.id.loading)).getText().toString())
                        || search.findViewById(R.id.rv).getVisibility() == View.VISIBLE;
            }
        });
        // restart() is the callback a stopped activity gets on its return; the result is read from
        // the screen once it is resumed and visible again.
        controller.restart().start().resume().visible();
        return search;
    }

    @Test
    public void searchListsEveryApkOnStorageAndOpensATappedOne() throws Exception {
        assertEquals("No apk found. Try again by pasting Apk files in the internal storage.",
                ((TextView) search().findViewById(R.id.loading)).getText().toString());

        File storage = Environment.getExternalStorageDirectory();
        // Two .apk files, one nested two folders down, and a .txt file; the count of 2 below
        // expects only the .apk files to be listed.
        Support.apk(storage, "Game.apk");
        Support.file(storage, "Download/old/Tool.apk", "apk");
        Support.file(storage, "Download/readme.txt", "text");
        SearchAllApks search = search();
        RecyclerView list = search.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // The nested APK's row must show its absolute path; row() fails the test if no row shows
        // that text.
        Support.row(list, new File(storage, "Download/old/Tool.apk").getAbsolutePath());

        // The top-level APK's row must show the bare name Game.apk. Tapping its R.id.main view
        // must start ViewDirectoryActivity with the APK already unpacked under Support.ROOT.
        Support.row(list, "Game.apk").findViewById(R.id.main).performClick();
        Intent opened = Support.waitForStart(search);
        assertEquals(ViewDirectoryActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(new File(Support.ROOT + "Game.apk/AndroidManifest.xml").exists());
    }

    /**
     * Collects the item labels of the most recently shown alert dialog, in adapter order; the
     * caller must have a dialog showing.
     */
    private static List<String> entries() {
        ListAdapter adapter = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).toString());
        }
        return names;
    }

    @Test
    public void fileExplorerListsVisibleEntriesAndGoesIntoFoldersAndUp() throws Exception {
        Support.file(temp.getRoot(), "docs/letter.txt", "text");
        Support.file(temp.getRoot(), "notes.txt", "text");
        // A dot-file, which the expected top-level listing leaves out.
        Support.file(temp.getRoot(), ".hidden", "text");
        Robolectric.buildActivity(FileExplore.class, new Intent(RuntimeEnvironment.getApplication(),
                FileExplore.class).putExtra("path", temp.getRoot().getAbsolutePath())).setup();
        List<String> top = entries();
        // The order of the top entries is not asserted, so the listing is compared after sorting.
        assertEquals(Arrays.asList("docs", "notes.txt"), sorted(top));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(top.indexOf("docs"));
        // Inside a folder, Up comes first, followed by the folder's contents.
        assertEquals(Arrays.asList("Up", "letter.txt"), entries());

        // Item 0 is Up, which must lead back to the root listing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Arrays.asList("docs", "notes.txt"), sorted(entries()));

        // A path that exists but cannot be listed shows no entries.
        Robolectric.buildActivity(FileExplore.class, new Intent(RuntimeEnvironment.getApplication(),
                FileExplore.class).putExtra("path", new File(temp.getRoot(), "notes.txt").getAbsolutePath())).setup();
        assertTrue(entries().isEmpty());
    }

    /**
     * Sorts a copy, so the caller's list keeps the dialog's order that indexOf relies on above.
     */
    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }
}
