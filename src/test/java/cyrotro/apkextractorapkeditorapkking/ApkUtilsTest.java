/*
 * Robolectric tests of the ApkUtils rules: the daily ad-click limit, zip extraction, folder
 * listing, size text and URI-to-path lookup. Each test runs with the app context and a fresh
 * temporary folder.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of ApkUtils that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApkUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSecondAdClickOfADayBlocksAdsUntilAnotherDay() {
        // clickCount is static and outlives a single test, so it is reset before counting.
        ApkUtils.clickCount = 0;
        assertTrue(ApkUtils.areAdsAllowedToday(context));
        ApkUtils.recordAdClick(context);
        assertTrue(ApkUtils.areAdsAllowedToday(context));
        ApkUtils.recordAdClick(context);
        assertFalse(ApkUtils.areAdsAllowedToday(context));

        SharedPreferences ads = context.getSharedPreferences("cyrotroCombinedAdsSP", Context.MODE_PRIVATE);
        // Storing an earlier day under "todaysdate" makes the stored day differ from today. The
        // next check must then allow ads again and drop the "blockedForToday" key.
        ads.edit().putString("todaysdate", "01-Jan-2000").commit();
        assertTrue(ApkUtils.areAdsAllowedToday(context));
        assertFalse(ads.contains("blockedForToday"));
    }

    @Test
    public void unzipPutsEntriesInPlaceAndStopsAtOneThatClimbsOut() throws Exception {
        File out = temp.newFolder("out");
        // The archive holds a folder entry, a nested file and a top-level file, so its parent
        // folders have to be made during extraction.
        assertTrue(ApkUtils.unzipArchive(Support.zip(temp.newFile(), "res/", "res/layout/main.xml", "classes.dex"), out));
        // Each extracted file is checked by length: here 19, the length of its entry name.
        assertEquals("res/layout/main.xml".length(), new File(out, "res/layout/main.xml").length());
        assertTrue(new File(out, "classes.dex").isFile());

        File sibling = temp.newFolder("out2");
        // This entry's path resolves into the sibling folder, outside out. Extraction must return
        // false and leave nothing there.
        assertFalse(ApkUtils.unzipArchive(Support.zip(temp.newFile(), "../out2/evil.txt"), out));
        assertFalse(new File(sibling, "evil.txt").exists());
    }

    @Test
    public void listingPutsFoldersFirstAndGivesNullForNothing() throws Exception {
        Support.file(temp.getRoot(), "a.txt", "a");
        Support.file(temp.getRoot(), "z/b.txt", "b");
        List<HashMap<String, Object>> entries = ApkUtils.listDirectoryEntries(temp.getRoot().getAbsolutePath());
        // "z" sorts after "a.txt" by name yet comes first, because folders precede files.
        assertEquals("z", entries.get(0).get("name"));
        assertEquals(true, entries.get(0).get("directory"));
        assertEquals(new File(temp.getRoot(), "a.txt").getAbsolutePath(), entries.get(1).get("path"));

        // An empty folder and a missing one both give null, not an empty list, so callers must
        // test for null.
        assertNull(ApkUtils.listDirectoryEntries(temp.newFolder("empty").getAbsolutePath()));
        assertNull(ApkUtils.listDirectoryEntries(new File(temp.getRoot(), "missing").getAbsolutePath()));
    }

    private String sizeOf(long length) throws Exception {
        File file = temp.newFile();
        RandomAccessFile sized = new RandomAccessFile(file, "rw");
        // setLength sizes the file without the test writing any contents.
        sized.setLength(length);
        sized.close();
        return ApkUtils.formatFileSize(file);
    }

    @Test
    public void sizesAreInBytesUpTo1024ThenKbThenMb() throws Exception {
        // Exactly 1024 stays in bytes. 1536 / 1024 = 1.5 truncates to 1 kb. 1048576 is still shown
        // as 1024 kb. 5000000 / 1048576 ≈ 4.77 truncates to 4 mb.
        assertEquals("1024 bytes", sizeOf(1024));
        assertEquals("1 kb", sizeOf(1536));
        assertEquals("1024 kb", sizeOf(1048576));
        assertEquals("4 mb", sizeOf(5000000));
    }

    @Test
    public void aPickedUriGivesItsFilePath() {
        assertEquals("/storage/app.apk", ApkUtils.getPathFromUri(context, Uri.parse("file:///storage/app.apk")));
        // A content URI is resolved through the content resolver. The fake cursor has one row, and
        // every string column in it is the path.
        Uri content = Uri.parse("content://downloads/7");
        shadowOf(context.getContentResolver()).setCursor(content, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String columnName) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int columnIndex) {
                return "/storage/Download/app.apk";
            }

            @Override
            public void close() {
            }
        });
        assertEquals("/storage/Download/app.apk", ApkUtils.getPathFromUri(context, content));
        // A scheme other than file or content yields null.
        assertNull(ApkUtils.getPathFromUri(context, Uri.parse("https://example.org/app.apk")));
    }
}
