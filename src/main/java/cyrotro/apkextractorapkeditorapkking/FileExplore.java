/*
 * Browses a directory tree in a list dialog, starting from the "path" extra. loadFiles fills
 * entries with the visible names in currentDir, gives directories a folder icon, adds an "Up" row
 * when below the start, and builds an adapter that draws each row with its icon. In
 * onCreateDialog, a click on a directory pushes its name on dirStack and reloads, while "Up" pops
 * the last name and cuts it from currentDir. After each move the dialog is removed and shown
 * again, so it is rebuilt from the new adapter. currentDir, entries, dirStack and atRootLevel
 * change together on every move.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FileExplore extends android.support.v7.app.AppCompatActivity {

    /**
     * Replaced by every loadFiles call; onCreateDialog uses whichever adapter is current when it
     * runs.
     */
    ListAdapter adapter;
    /**
     * Rows in display order; index 0 is the "Up" entry whenever atRootLevel is false, so positions
     * match both the adapter and the dialog's which argument.
     */
    private FileEntry entries[];
    /**
     * Names of the directories entered below the start, with the most recent last; when it becomes
     * empty, atRootLevel goes back to true.
     */
    ArrayList<String> dirStack = new ArrayList<String>();
    private String selectedName;
    private Boolean atRootLevel = true;

    private class FileEntry {
        public String name;
        /**
         * Drawable shown to the left of the name; loadFiles gives each entry file_icon first and
         * switches directories to directory_icon.
         */
        public int iconResId;

        public FileEntry(String name, Integer iconResId) {
            this.name = name;
            this.iconResId = iconResId;
        }

        @Override
        public String toString() {
            // ArrayAdapter uses toString for the row text, so each row shows the bare name.
            return name;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentDir must be set before loadFiles, which dereferences it; new File throws
        // NullPointerException if the "path" extra is missing.
        currentDir = new File(getIntent().getStringExtra("path"));
        loadFiles();
        // Id 1000 is the only id onCreateDialog handles.
        showDialog(1000);
        Log.d("F_PATH", currentDir.getAbsolutePath());
    }

    private File currentDir = null;

    private void loadFiles() {
        try {
            // mkdirs creates the start directory and any missing parents; if that fails, the
            // exists() check below decides whether anything is listed.
            currentDir.mkdirs();
        } catch (SecurityException e) {
            Log.e("F_PATH", "unable to write on the sd card ");
        }
        if (currentDir.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    // Keeps visible files and directories and drops hidden ones, such as names
                    // beginning with a dot on Unix-like storage.
                    return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();
                }
            };
            String[] fileList = currentDir.list(filter);
            // A directory that cannot be listed, e.g. without storage permission, shows as empty.
            if (fileList == null) {
                fileList = new String[0];
            }
            entries = new FileEntry[fileList.length];
            for (int i = 0; i < fileList.length; i++) {
                entries[i] = new FileEntry(fileList[i], R.drawable.file_icon);
                File sel = new File(currentDir, fileList[i]);
                if (sel.isDirectory()) {
                    entries[i].iconResId = R.drawable.directory_icon;
                    Log.d("DIRECTORY", entries[i].name);
                } else {
                    Log.d("FILE", entries[i].name);
                }
            }
            // Shifts every entry one slot later so Up sits at index 0; with 3 names, the new array
            // has 4 slots and name i moves to i+1.
            if (!atRootLevel) {
                FileEntry[] tmpArray = new FileEntry[entries.length + 1];
                for (int i = 0; i < entries.length; i++) {
                    tmpArray[i + 1] = entries[i];
                }
                // The row is named literally "Up", which the click handler matches without regard
                // to case.
                tmpArray[0] = new FileEntry("Up", R.drawable.directory_up);
                entries = tmpArray;
            }
        } else {
            Log.e("F_PATH", "path does not exist");
        }
        adapter = new ArrayAdapter<FileEntry>(this,
                android.R.layout.select_dialog_item, android.R.id.text1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Use super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                // The icon goes into the left drawable slot, and passing 0 leaves the other three
                // slots empty.
                tv.setCompoundDrawablesWithIntrinsicBounds(entries[position].iconResId,
                        0, 0, 0);
                // Converts 5 dp to pixels with rounding: at density 2.0 this gives (int)(10 + 0.5)
                // = 10 px, and at 1.5 it gives (int)(7.5 + 0.5) = 8 px.
                int paddingPx = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(paddingPx);
                return v;
            }
        };
    }

    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With nothing loaded, an empty dialog is returned without using the adapter.
        if (entries == null) {
            Log.e("F_PATH", "No files loaded");
            return builder.create();
        }
        switch (id) {
            case 1000:
                builder.setTitle("Choose your file");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // selectedName is set on every click, including plain files, which neither
                        // branch below handles further.
                        selectedName = entries[which].name;
                        // For the Up row this path names an entry that normally does not exist,
                        // which is how the second branch tells Up apart from a real file called
                        // "up".
                        File clickedFile = new File(currentDir + "/" + selectedName);
                        if (clickedFile.isDirectory()) {
                            atRootLevel = false;
                            dirStack.add(selectedName);
                            entries = null;
                            currentDir = new File(clickedFile + "");
                            loadFiles();
                            // removeDialog drops the cached dialog, so showDialog calls
                            // onCreateDialog again and picks up the new adapter; without it, the
                            // old list would be shown again.
                            removeDialog(1000);
                            showDialog(1000);
                            Log.d("F_PATH", currentDir.getAbsolutePath());
                        } else if (selectedName.equalsIgnoreCase("up") && !clickedFile.exists()) {
                            // Pops the last name and cuts currentDir at its last occurrence: from
                            // /sdcard/a/b with stack [a, b], s is b, the substring is /sdcard/a/,
                            // and File turns it into /sdcard/a.
                            String s = dirStack.remove(dirStack.size() - 1);
                            currentDir = new File(currentDir.toString().substring(0,
                                    currentDir.toString().lastIndexOf(s)));
                            entries = null;
                            if (dirStack.isEmpty()) {
                                atRootLevel = true;
                            }
                            loadFiles();
                            removeDialog(1000);
                            showDialog(1000);
                            Log.d("F_PATH", currentDir.getAbsolutePath());
                        }
                    }
                });
                break;
        }
        return builder.show();
    }
}
