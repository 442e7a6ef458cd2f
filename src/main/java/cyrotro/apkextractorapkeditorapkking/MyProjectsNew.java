/*
 * Lets the user browse a folder tree one level at a time and act on the files ticked in it. Each
 * folder is shown by a fresh DirectoryFragment, and those fragments talk back through local
 * broadcasts. An "actionnew" broadcast either enters a folder or opens a file in another app. A
 * "checkifadded" broadcast re-evaluates the share button after a tick changes. A history list of
 * visited paths drives both back paths, while extract, delete and share work on the shared static
 * selection list. The starting intent must carry a "path" extra, and the receivers follow the
 * onCreate/onRestart to onStop cycle.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyProjectsNew extends android.support.v7.app.AppCompatActivity {

    /**
     * Static, so the list outlives any one instance of this screen. It is the list the rows tick
     * into, ViewDirectoryActivity.selectedPaths. It is cleared on create and on every directory
     * change so a selection never carries over to another folder.
     */
    public static List<String> selectedPaths = ViewDirectoryActivity.selectedPaths;
    /**
     * Read from the "path" extra in onCreate and used only to build the first fragment and to
     * derive projectFolderName.
     */
    private String currentPath = null;
    /**
     * These initial instances are always replaced before use; every navigation builds a new
     * fragment with new arguments.
     */
    private DirectoryFragment currentFragment = new DirectoryFragment();
    private Bundle fragmentArgs = new Bundle();
    /**
     * Last folder path received through an "enterfolder" extra.
     */
    private String enteredPath = null;
    /**
     * Acts as a stack whose last entry is the folder on screen. showFragment never pushes a path
     * already present, so with [A, B] entering A again shows A but leaves [A, B]; back then pops B
     * and shows A again.
     */
    private List<String> pathHistory = new ArrayList<String>();
    /**
     * Last name segment of the start path, so "/x/y/MyApp" gives "MyApp". It is both the
     * extraction target handed to ApkUtils and the folder named in the toast.
     */
    private String projectFolderName = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.viewunzip);


        // Drops ticks left in the static list by an earlier screen so they are not acted on here.
        selectedPaths.clear();
        // A missing extra leaves this null, and new File(null) below throws a
        // NullPointerException, so the launching intent must supply it.
        currentPath = getIntent().getStringExtra("path");
        fragmentArgs = new Bundle();
        fragmentArgs.putString("path", currentPath);
        // The package name is forwarded unchanged to every DirectoryFragment built in this class.
        fragmentArgs.putString("packagename", getIntent().getStringExtra("packagename"));
        currentFragment = new DirectoryFragment();
        currentFragment.setArguments(fragmentArgs);
        // Besides showing the folder, this records the start path as the first history entry.
        showFragment(currentFragment, currentPath);
        projectFolderName = new File(currentPath).getName();


        // Both receivers are removed in onStop and registered again in onRestart.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("actionnew"));
        LocalBroadcastManager.getInstance(this).registerReceiver(selectionReceiver, new IntentFilter("checkifadded"));

    }

    /**
     * Swaps in the given fragment, clears the selection and records the path in history. commit()
     * is asynchronous, so the replacement takes effect on a later main-thread pass, not before
     * this method returns.
     */
    private void showFragment(Fragment fragment, String path) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.view, fragment);
        transaction.commit();

        // Ticks belong to the rows of the folder being left, so the selection is cleared on every
        // folder change.
        selectedPaths.clear();
        if (!pathHistory.contains(path)) {
            pathHistory.add(path);
            Log.e("pathsnavigate 1", pathHistory.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the folder on screen, then reloads the new top. With [root, root/res] one press
        // shows root and a second empties the list and finishes. The reloaded path is already in
        // history, so showFragment does not push it again.
        if (pathHistory.size() > 0) {
            pathHistory.remove(pathHistory.size() - 1);
        }
        Log.e("pathsnavigate", pathHistory.toString());
        if (pathHistory.size() > 0) {
            String path = pathHistory.get(pathHistory.size() - 1);
            fragmentArgs = new Bundle();
            fragmentArgs.putString("path", path);
            fragmentArgs.putString("packagename", getIntent().getStringExtra("packagename"));
            currentFragment = new DirectoryFragment();
            currentFragment.setArguments(fragmentArgs);
            showFragment(currentFragment, path);
        } else {
            finish();
        }
    }

    /**
     * onStop unregisters both receivers and onCreate only runs once, so a restart must register
     * them again before broadcasts can arrive.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("actionnew"));
        LocalBroadcastManager.getInstance(this).registerReceiver(selectionReceiver, new IntentFilter("checkifadded"));
    }

    /**
     * Checks the extras in a fixed order: enterfolder, xml, png, mp3, ttf, zip, txt, other. Only
     * the first non-null one is acted on per broadcast.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("run", "run");
            if (intent != null) {
                // Entering a folder builds a fresh fragment and pushes the path, exactly as the
                // start path was shown.
                if (intent.getStringExtra("enterfolder") != null) {
                    enteredPath = intent.getStringExtra("enterfolder");
                    fragmentArgs = new Bundle();
                    fragmentArgs.putString("path", enteredPath);
                    fragmentArgs.putString("packagename", getIntent().getStringExtra("packagename"));
                    currentFragment = new DirectoryFragment();
                    currentFragment.setArguments(fragmentArgs);
                    showFragment(currentFragment, enteredPath);
                } else if (intent.getStringExtra("xml") != null) {
                    // The XML file is sent to the external editor only when the package checked
                    // here is installed; otherwise a dialog is shown instead of an intent.
                    if(ApkUtils.isPackageInstalled(context, "fr.xgouchet.xmleditor")){
                        File file = new File(intent.getStringExtra("xml"));
                        Intent xmlEdit = new Intent(Intent.ACTION_VIEW);

                        xmlEdit.setDataAndType(Uri.fromFile(file), "text/xml");
                        // These flags let the receiving app read and write the file behind the
                        // URI.
                        xmlEdit.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        xmlEdit.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(xmlEdit);

                    }else{
                        ApkUtils.showXmlViewerDialog(MyProjectsNew.this).show();
                    }
                } else if (intent.getStringExtra("png") != null) {

                    try {
                        // The png, mp3, ttf, zip, txt and other branches share one pattern: guess
                        // the MIME type from the extension and hand the file to any app that views
                        // it.
                        Uri uri = Uri.fromFile(new File(intent.getStringExtra("png")));
                        Intent intenta = new Intent(Intent.ACTION_VIEW);

                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        String mimeType;

                        if (myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
                            mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                        else mimeType = "*/*";
                        intenta.setDataAndType(uri, mimeType);
                        startActivity(intenta);
                    }catch (Exception e){
                        // startActivity throws ActivityNotFoundException when no app accepts the
                        // intent; that and any other exception above end in this dialog.
                        ApkUtils.buildMessageDialog(MyProjectsNew.this, "No Image Viewer found", "Please install some Image Viewer from playstore to open images").show();
                    }
                } else if (intent.getStringExtra("mp3") != null) {
                    try {
                    // Same lookup and fallback as the png branch; only the dialog text differs on
                    // failure.
                    Uri uri = Uri.fromFile(new File(intent.getStringExtra("mp3")));
                    Intent intenta = new Intent(Intent.ACTION_VIEW);

                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    String mimeType;

                    if (myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
                        mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                    else mimeType = "*/*";
                    intenta.setDataAndType(uri, mimeType);
                    startActivity(intenta);
                }catch (Exception e){
                    ApkUtils.buildMessageDialog(MyProjectsNew.this, "No Music player found", "Please install some Music player from playstore to open audio files").show();
                }
                } else if (intent.getStringExtra("ttf") != null) {
                try {
                    Uri uri = Uri.fromFile(new File(intent.getStringExtra("ttf")));
                    Intent intenta = new Intent(Intent.ACTION_VIEW);

                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    String mimeType;

                    if (myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
                        mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                    else mimeType = "*/*";
                    intenta.setDataAndType(uri, mimeType);
                    startActivity(intenta);
                }catch (Exception e){
                    ApkUtils.buildMessageDialog(MyProjectsNew.this, "No TTF Viewer found", "Please install some TTF Viewer from playstore to open such files").show();
                }

                } else if (intent.getStringExtra("zip") != null) {
                try {
                    Uri uri = Uri.fromFile(new File(intent.getStringExtra("zip")));
                    Intent intenta = new Intent(Intent.ACTION_VIEW);

                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    String mimeType;

                    if (myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
                        mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                    else mimeType = "*/*";
                    intenta.setDataAndType(uri, mimeType);
                    startActivity(intenta);
                }catch (Exception e){
                    ApkUtils.buildMessageDialog(MyProjectsNew.this, "No Unzip or Unrar found", "Please install some Zip opener/ Unrar from playstore to open zip files").show();
                }
            } else if (intent.getStringExtra("txt") != null) {
            try {
                Uri uri = Uri.fromFile(new File(intent.getStringExtra("txt")));
                Intent intenta = new Intent(Intent.ACTION_VIEW);

                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                String mimeType;

                if (myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
                    mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                else mimeType = "*/*";
                intenta.setDataAndType(uri, mimeType);
                startActivity(intenta);
            }catch (Exception e){
                ApkUtils.buildMessageDialog(MyProjectsNew.this, "No txt viewer found", "Please install some Text Viewer from playstore to open .txt files").show();
            }
            } else if (intent.getStringExtra("other") != null) {
            // The catch-all extra uses the same extension lookup, so a known extension still opens
            // in a matching app.
            try {
                Uri uri = Uri.fromFile(new File(intent.getStringExtra("other")));
                Intent intenta = new Intent(Intent.ACTION_VIEW);

                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                String mimeType;

                if (myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
                    mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                else mimeType = "*/*";
                intenta.setDataAndType(uri, mimeType);
                startActivity(intenta);
            }catch (Exception e){
                ApkUtils.buildMessageDialog(MyProjectsNew.this, "Unknown file type", "We cannot recognise the file type").show();
            }
            }
            } else {
                // Reached only when the broadcast intent itself is null; an intent with none of
                // the checked extras does nothing.
                Toast.makeText(context, "Null broadcast reciever", Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * With an empty selection this shows a toast and starts no work. Otherwise extraction runs on
     * a plain thread so file work stays off the UI thread, and the dialog dismissal and toast are
     * posted back with runOnUiThread.
     */
    public void extract(View v) {
        if (selectedPaths.size() == 0) {
            Toast.makeText(this, "Nothing to extract", Toast.LENGTH_SHORT).show();
        } else {
            final com.afollestad.materialdialogs.MaterialDialog dialog = ApkUtils.buildExtractingDialog(this);
            dialog.show();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The target File is built from the folder name alone, not from currentPath.
                    ApkUtils.extractSelected(new File(projectFolderName), selectedPaths);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(MyProjectsNew.this, "Extracted in MyProjects/" + projectFolderName, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }.start();

        }

    }


    /**
     * Repeats onBackPressed step for step, for a button in the layout; a change to one should be
     * made to the other.
     */
    public void back(View v) {

        if (pathHistory.size() > 0) {
            pathHistory.remove(pathHistory.size() - 1);
        }
        Log.e("pathsnavigate", pathHistory.toString());
        if (pathHistory.size() > 0) {
            String path = pathHistory.get(pathHistory.size() - 1);

            fragmentArgs = new Bundle();
            fragmentArgs.putString("path", path);
            fragmentArgs.putString("packagename", getIntent().getStringExtra("packagename"));
            currentFragment = new DirectoryFragment();
            currentFragment.setArguments(fragmentArgs);
            showFragment(currentFragment, path);
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, no broadcasts reach this activity; onRestart registers both receivers
        // again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectionReceiver);
    }

    /**
     * Deletes each selected path recursively on a background thread, then rebuilds the fragment
     * for the folder on screen so the listing no longer shows deleted entries. showFragment also
     * clears the now stale selection.
     */
    public void delete(View v) {
        if (selectedPaths.size() > 0) {
            final com.afollestad.materialdialogs.MaterialDialog dialog = ApkUtils.buildDeletingDialog(this);

            dialog.show();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (String path : selectedPaths) {
                        ApkUtils.deleteRecursively(new File(path));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The top of history is the folder currently shown, so the same folder
                            // is reloaded rather than navigated away from.
                            String path = pathHistory.get(pathHistory.size() - 1);
                            fragmentArgs = new Bundle();
                            fragmentArgs.putString("path", path);
                            fragmentArgs.putString("packagename", getIntent().getStringExtra("packagename"));
                            currentFragment = new DirectoryFragment();
                            currentFragment.setArguments(fragmentArgs);
                            showFragment(currentFragment, path);
                            dialog.dismiss();
                            Toast.makeText(MyProjectsNew.this, "Safe deleted successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }.start();

        } else {
            Toast.makeText(this, "Nothing to delete", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only exactly one selected regular file is shared. An empty selection also falls through to
     * the "multiple files" toast, and a missing path gets the folder toast.
     */
    public void share(View v) {
        if (selectedPaths.size() == 1) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File file = new File(selectedPaths.get(0));

            if (file.exists() && !file.isDirectory()) {

                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + selectedPaths.get(0)));
                startActivity(Intent.createChooser(shareIntent, "Share File"));
            } else {
                Toast.makeText(this, "Cannot share a folder", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Cannot share multiple files", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on each "checkifadded" broadcast. The share views stay visible for zero or one selected
     * path and are hidden for two or more. INVISIBLE keeps their layout space so the other buttons
     * do not move.
     */
    private BroadcastReceiver selectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (selectedPaths.size() <= 1) {
                findViewById(R.id.shareiv).setVisibility(View.VISIBLE);
                findViewById(R.id.sharetv).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.shareiv).setVisibility(View.INVISIBLE);
                findViewById(R.id.sharetv).setVisibility(View.INVISIBLE);
            }

            Log.e("size directory", "" + selectedPaths.size());
        }

    };
}
