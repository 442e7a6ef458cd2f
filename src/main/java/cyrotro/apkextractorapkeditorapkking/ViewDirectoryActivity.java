/*
 * Browses a folder tree that starts at the path extra, showing one DirectoryFragment per folder,
 * and acts on the paths selected in it. Fragments report through local broadcasts: actionnew
 * carries either a folder to enter or a file to open by type, and checkifadded says the shared
 * selectedPaths list changed. Every folder shown goes through showFragment, which swaps the
 * fragment, clears the selection, records the path in pathHistory and counts navigations for
 * interstitial ads. Back steps down pathHistory and, past the root, finishes or offers to save a
 * project; extract, delete and share work on selectedPaths.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ViewDirectoryActivity extends AppCompatActivity {
    /**
     * Static and public, so it outlives this instance and is reachable from other classes; it is
     * emptied in onCreate and on every folder switch.
     */
    public static List<String> selectedPaths=new ArrayList<>();
    /**
     * Replaced on every loadAd call; stays null when ads were not allowed at creation.
     */
    private InterstitialAd interstitialAd;
    /** Holds the one pending ad retry, which onDestroy cancels. */
    private final Handler retryHandler=new Handler();
    /**
     * Comes from the path extra and is the bottom of navigation; back and the empty-history case
     * both return to it.
     */
    private String rootPath=null;
    private DirectoryFragment currentFragment=new DirectoryFragment();
    /**
     * fragmentArgs, currentFragment and currentFolder are overwritten in onCreate and on each
     * navigation before being used.
     */
    private Bundle fragmentArgs=new Bundle();
    private String currentFolder=null;
    /**
     * The navigation stack: its last element is the folder on screen.
     */
    private List<String> pathHistory=new ArrayList<>();
    /**
     * The root's last path segment, e.g. /sdcard/work/base gives base.
     */
    private String folderName=null;
    /**
     * Set from the projects extra; when true, going back past the root finishes instead of
     * offering to save.
     */
    private boolean fromProjects=false;


    /**
     * Share controls stay visible while zero or one path is selected and hide from two on,
     * matching share, which accepts exactly one.
     */
    private BroadcastReceiver selectionReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(selectedPaths.size()<=1){
                findViewById(R.id.shareiv).setVisibility(View.VISIBLE);
                findViewById(R.id.sharetv).setVisibility(View.VISIBLE);
            }
            else{
                findViewById(R.id.shareiv).setVisibility(View.INVISIBLE);
                findViewById(R.id.sharetv).setVisibility(View.INVISIBLE);
            }
            Log.e("size directory",""+selectedPaths.size());

        }
    };

    /**
     * Extras are checked in a fixed order, enterfolder, xml, png, mp3, ttf, zip, txt, other, and
     * only the first non-null one is acted on.
     */
    private BroadcastReceiver navigationReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("run","run");
            if(intent!=null){
                // Entering a folder builds a fresh fragment for it and passes along the
                // packagename extra from the launching intent, as every fragment here gets.
                if(intent.getStringExtra("enterfolder")!=null){
                    currentFolder=intent.getStringExtra("enterfolder");
                    fragmentArgs=new Bundle();
                    fragmentArgs.putString("path",currentFolder);
                    fragmentArgs.putString("packagename",getIntent().getStringExtra("packagename"));
                    currentFragment=new DirectoryFragment();
                    currentFragment.setArguments(fragmentArgs);
                    showFragment(currentFragment,currentFolder);
                }
                else if(intent.getStringExtra("xml")!=null) {
                    // XML opens in the named editor package only when it is installed, granting it
                    // read and write access to the file URI; otherwise a dialog is shown and no
                    // other viewer is tried.
                    if(ApkUtils.isPackageInstalled(context,"fr.xgouchet.xmleditor")){
                        String path = intent.getStringExtra("xml");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.fromFile(new File(path)), "text/xml");
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(i);
                    }
                    else{
                        ApkUtils.showXmlViewerDialog(ViewDirectoryActivity.this).show();
                    }
                }
                else if(intent.getStringExtra("png")!=null) {
                    try{
                        Uri uri = Uri.fromFile(new File(intent.getStringExtra("png")));
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type;
                        if(mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))){
                            type=mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                        }
                        else{
                            type="*/*";
                        }
                        i.setDataAndType(uri, type);
                        startActivity(i);
                    }catch (Exception e){
                        ApkUtils.buildMessageDialog(ViewDirectoryActivity.this,"No Image Viewer found","Please install some Image Viewer from playstore to open images").show();
                    }
                }
                else if(intent.getStringExtra("mp3")!=null) {
                    try {
                        Uri uri = Uri.fromFile(new File(intent.getStringExtra("mp3")));
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type;
                        if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) {
                            type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                        } else {
                            type = "*/*";
                        }
                        i.setDataAndType(uri, type);
                        startActivity(i);
                    } catch (Exception e) {
                        ApkUtils.buildMessageDialog(ViewDirectoryActivity.this,"No Music player found","Please install some Music player from playstore to open audio files").show();
                    }
                }
                else if(intent.getStringExtra("ttf")!=null) {
                    try {
                        Uri uri = Uri.fromFile(new File(intent.getStringExtra("ttf")));
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type;
                        if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) {
                            type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                        } else {
                            type = "*/*";
                        }
                        i.setDataAndType(uri, type);
                        startActivity(i);
                    } catch (Exception e) {
                        ApkUtils.buildMessageDialog(ViewDirectoryActivity.this,"No TTF Viewer found","Please install some TTF Viewer from playstore to open such files").show();
                    }
                }
                else if(intent.getStringExtra("zip")!=null) {
                    try {
                        Uri uri = Uri.fromFile(new File(intent.getStringExtra("zip")));
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type;
                        if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) {
                            type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                        } else {
                            type = "*/*";
                        }
                        i.setDataAndType(uri, type);
                        startActivity(i);
                    } catch (Exception e) {
                        ApkUtils.buildMessageDialog(ViewDirectoryActivity.this,"No Unzip or Unrar found","Please install some Zip opener/ Unrar from playstore to open zip files").show();
                    }
                }
                else if(intent.getStringExtra("txt")!=null) {
                    try {
                        Uri uri = Uri.fromFile(new File(intent.getStringExtra("txt")));
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type;
                        if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) {
                            type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                        } else {
                            type = "*/*";
                        }
                        i.setDataAndType(uri, type);
                        startActivity(i);
                    } catch (Exception e) {
                        ApkUtils.buildMessageDialog(ViewDirectoryActivity.this,"No txt viewer found","Please install some Text Viewer from playstore to open .txt files").show();
                    }
                }
                else if(intent.getStringExtra("other")!=null) {
                    try {
                        Uri uri = Uri.fromFile(new File(intent.getStringExtra("other")));
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type;
                        if (mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))) {
                            type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                        } else {
                            type = "*/*";
                        }
                        i.setDataAndType(uri, type);
                        startActivity(i);
                    } catch (Exception e) {
                        ApkUtils.buildMessageDialog(ViewDirectoryActivity.this,"Unknown file type","We cannot recognise the file type").show();
                    }
                }
            }
            else{
                Toast.makeText(context,"Null broadcast reciever",Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.viewunzip);
        // selectedPaths may still hold paths from an earlier instance, so it is emptied before the
        // first fragment is shown.
        selectedPaths.clear();
        rootPath=getIntent().getStringExtra("path");
        fromProjects=getIntent().getBooleanExtra("projects",false);
        fragmentArgs=new Bundle();
        fragmentArgs.putString("path",rootPath);
        fragmentArgs.putString("packagename",getIntent().getStringExtra("packagename"));
        currentFragment=new DirectoryFragment();
        currentFragment.setArguments(fragmentArgs);
        // This first call puts rootPath at the bottom of pathHistory and counts as navigation one;
        // interstitialAd is still null here, so no ad branch runs.
        showFragment(currentFragment,rootPath);
        folderName=new File(rootPath).getName();
        // Both receivers are unregistered in onStop and registered again in onRestart.
        LocalBroadcastManager.getInstance(ViewDirectoryActivity.this).registerReceiver(navigationReceiver,
                new IntentFilter("actionnew"));
        LocalBroadcastManager.getInstance(ViewDirectoryActivity.this).registerReceiver(selectionReceiver,
                new IntentFilter("checkifadded"));
        // If ads are not allowed, interstitialAd stays null and showFragment never loads one for
        // the life of this activity.
        if(ApkUtils.areAdsAllowedToday(this)){
            loadAd();
        }


    }

    /**
     * Each call builds a new InterstitialAd and replaces the field. After onAdClosed a new one is
     * loaded, and onAdClicked records a click.
     */
    private void loadAd(){
        interstitialAd=new InterstitialAd(ViewDirectoryActivity.this);
        interstitialAd.setAdUnitId("DeletedByAllInOne");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close replaces the field, so showFragment sees a new ad that
                // reports not loaded until its request completes.
                loadAd();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ApkUtils.recordAdClick(ViewDirectoryActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // retry loading the ad after a short delay; a newer failure replaces a pending retry
                retryHandler.removeCallbacksAndMessages(null);
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Failed loads retry every 3 seconds for as long as they keep failing,
                        // until the activity is destroyed; there is no attempt limit.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadAd();
                            }
                        });
                    }
                },3000);
            }
        });
    }
    private int navigateCount=0;
    /**
     * The fragment and path must name the same folder, since path is what pathHistory records and
     * what back and delete rebuild fragments from.
     */
    private void showFragment(Fragment fragmentToShow,String path){
        // Counts every call, including the initial root, back steps and the refresh after delete,
        // and drives the every-sixth ad rule below.
        navigateCount++;
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        // replace without addToBackStack keeps the fragment manager's back stack empty, so going
        // back relies only on pathHistory.
        fragmentTransaction.replace(R.id.view,fragmentToShow);
        fragmentTransaction.commit();
        selectedPaths.clear();
        // Each folder is held at most once; showing one already present, as back and delete do,
        // does not push it again.
        if(!pathHistory.contains(path)) {
            pathHistory.add(path);
            Log.e("pathsnavigate 1",pathHistory.toString());
        }

        // A loaded ad is kept and shown only on every sixth navigation. With adsShown set, a fresh
        // load starts on each navigation instead; with no ad, ads were not allowed in onCreate and
        // none is loaded.
        if(interstitialAd!=null && !ApkUtils.adsShown) {
            if (interstitialAd.isLoaded()) {
                // show a loaded ad on every sixth navigation
                if(navigateCount%6==0){
                    // Example: from the root (count 1), five folder entries reach count 6 and a
                    // loaded ad is shown; the next entry, count 7, shows none.
                    interstitialAd.show();
                }

            } else {
                loadAd();
            }
        }
        else if(interstitialAd!=null){
            loadAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the folder on screen and shows the one below it. Example: [/r, /r/a] pops /r/a and
        // shows /r, leaving [/r].
        if(pathHistory.size()>0) {
            pathHistory.remove(pathHistory.size() - 1);
        }
        Log.e("pathsnavigate",pathHistory.toString());
        if(pathHistory.size()>0) {
            String path = pathHistory.get(pathHistory.size() - 1);
            fragmentArgs = new Bundle();
            fragmentArgs.putString("path", path);
            fragmentArgs.putString("packagename",getIntent().getStringExtra("packagename"));
            currentFragment = new DirectoryFragment();
            currentFragment.setArguments(fragmentArgs);
            showFragment(currentFragment, path);

        }
        else{
            // With the history empty, a project view closes; otherwise rootPath is pushed back so
            // the stack is valid again and the save-project dialog is shown.
            if(fromProjects){
                finish();
            }
            else {
                pathHistory.add(rootPath);
                ApkUtils.showSaveProjectDialog(ViewDirectoryActivity.this,rootPath);
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart follows only onStop, so each registration here pairs with the unregistration
        // there, while the first start relies on the registration in onCreate.
        LocalBroadcastManager.getInstance(ViewDirectoryActivity.this).registerReceiver(navigationReceiver,
                new IntentFilter("actionnew"));
        LocalBroadcastManager.getInstance(ViewDirectoryActivity.this).registerReceiver(selectionReceiver,
                new IntentFilter("checkifadded"));
    }

    public void extract(View view) {
        // Runs ApkUtils.extractSelected off the UI thread, then returns to it to dismiss the
        // progress dialog and toast. The destination passed is new File(folderName), the root's
        // last segment only, not a full path.
        if(selectedPaths.size()==0){
            Toast.makeText(this,"Nothing to extract",Toast.LENGTH_SHORT).show();
        }
        else{
            final MaterialDialog dialog=ApkUtils.buildExtractingDialog(ViewDirectoryActivity.this);
            dialog.show();
            Thread thread=new Thread(){
                @Override
                public void run() {
                    super.run();
                    ApkUtils.extractSelected(new File(folderName),selectedPaths);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(ViewDirectoryActivity.this,"Extracted in MyProjects/"+folderName,Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            };
            thread.start();
        }
    }

    /**
     * Repeats onBackPressed step for step, so the two must be changed together.
     */
    public void back(View view) {
        if(pathHistory.size()>0) {
            pathHistory.remove(pathHistory.size() - 1);
        }
        Log.e("pathsnavigate",pathHistory.toString());
        if(pathHistory.size()>0) {
            String path = pathHistory.get(pathHistory.size() - 1);
            fragmentArgs = new Bundle();
            fragmentArgs.putString("path", path);
            fragmentArgs.putString("packagename",getIntent().getStringExtra("packagename"));
            currentFragment = new DirectoryFragment();
            currentFragment.setArguments(fragmentArgs);
            showFragment(currentFragment, path);

        }
        else{
           if(fromProjects){
               finish();
           }
           else {
               pathHistory.add(rootPath);
               ApkUtils.showSaveProjectDialog(ViewDirectoryActivity.this,rootPath);
           }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With both receivers unregistered, broadcasts sent while the activity is hidden are not
        // handled.
        LocalBroadcastManager.getInstance(ViewDirectoryActivity.this).unregisterReceiver(navigationReceiver);
        LocalBroadcastManager.getInstance(ViewDirectoryActivity.this).unregisterReceiver(selectionReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        retryHandler.removeCallbacksAndMessages(null);
    }

    public void delete(View view) {
        // Deletion runs on a worker thread; afterwards the folder on top of pathHistory is shown
        // again with a fresh fragment so its listing is rebuilt, and showFragment clears the
        // selection.
        if(selectedPaths.size()>0) {
            final MaterialDialog dl = ApkUtils.buildDeletingDialog(ViewDirectoryActivity.this);
            dl.show();
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (String path : selectedPaths) {
                        ApkUtils.deleteRecursively(new File(path));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // pathHistory is non-empty here: it holds rootPath after onCreate, and
                            // both back handlers either restore rootPath or finish when it
                            // empties.
                            String path = pathHistory.get(pathHistory.size() - 1);
                            fragmentArgs = new Bundle();
                            fragmentArgs.putString("path", path);
                            fragmentArgs.putString("packagename",getIntent().getStringExtra("packagename"));
                            currentFragment = new DirectoryFragment();
                            currentFragment.setArguments(fragmentArgs);
                            showFragment(currentFragment, path);
                            dl.dismiss();
                            Toast.makeText(ViewDirectoryActivity.this,"Safe deleted successfully",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            };
            thread.start();
        }
        else{
            Toast.makeText(this,"Nothing to delete",Toast.LENGTH_SHORT).show();
        }


    }

    public void share(View view) {
        if(selectedPaths.size()==1){
            Intent shareIntent=new Intent(Intent.ACTION_SEND);
            File s=new File(selectedPaths.get(0));
            if(s.exists() && !s.isDirectory()) {
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + selectedPaths.get(0)));
                startActivity(Intent.createChooser(shareIntent, "Share File"));
            }
            else{
                Toast.makeText(this,"Cannot share a folder",Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(this,"Cannot share multiple files",Toast.LENGTH_SHORT).show();
        }
    }
}
