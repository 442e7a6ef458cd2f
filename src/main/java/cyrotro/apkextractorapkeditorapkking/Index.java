/*
 * Serves as the start screen, whose handlers open the other screens and pick an APK from storage.
 * The storage handler requests read and write permission with code 1; if read is granted, a
 * chooser for any openable content opens, also under code 1. onActivityResult turns the chosen URI
 * into a path and, for a .apk path, exports it as a zip on a worker thread behind a working
 * dialog. When ads are allowed today, an interstitial loads in onCreate, reloads after each close,
 * retries on failure and is shown on onRestart. onStop dismisses the dialog and onDestroy cancels
 * a pending ad retry.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.library.dialog.prompt.PromptDialogBuilder;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Index extends android.support.v7.app.AppCompatActivity {

    /**
     * Set only in onActivityResult and cleared in onStop; the worker thread holds its own
     * reference, so clearing this field does not change the dialog ApkUtils received.
     */
    private com.afollestad.materialdialogs.MaterialDialog progressDialog;
    private InterstitialAd interstitialAd;
    /** Holds the one pending ad retry, which onDestroy cancels. */
    private final Handler retryHandler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.indexnew);

        // Built and shown from each onCreate call; whether the prompt actually appears is decided
        // inside PromptDialogBuilder, which is given a count of 3.
        new PromptDialogBuilder(this)
                .setCount(3)
                .build()
                .show();

        if (ApkUtils.areAdsAllowedToday(this)) {
            loadAd();
        }

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Only after loadAd has run and while ApkUtils.adsShown is false. If
        // interstitialAd.isLoaded() is true it calls show(); otherwise it loads a fresh instance.
        if (interstitialAd != null && !ApkUtils.adsShown) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                loadAd();
            }
        }
    }

    private void loadAd() {
        // Each call puts a new instance in this field; a callback still arriving from an older
        // instance runs its own listener, which may call loadAd again.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("DeletedByAllInOne");
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ApkUtils.recordAdClick(Index.this);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After onAdClosed, loadAd creates a new instance that replaces interstitialAd.
                loadAd();
            }

            // On onAdFailedToLoad, loadAd runs again after 3000 ms. Each retry builds a new
            // instance, and there is no retry limit; a newer failure replaces a pending retry, and
            // onDestroy cancels it.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Retry loading after a delay
                retryHandler.removeCallbacksAndMessages(null);
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // retryHandler was created on the main thread with the activity, so the
                        // runnable already runs there, and runOnUiThread then calls loadAd at
                        // once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadAd();
                            }
                        });

                    }
                }, 3000);
            }
        });
    }


    public void installed(View v) {
        startActivity(new Intent(this, PickerInstalledApps.class));
    }


    public void storage(View view) {
        // Request code 1 links this request to case 1 in onRequestPermissionsResult, where only
        // grantResults[0], the read permission, decides the outcome.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(
                                Intent.createChooser(intent, "Select Apk"),
                                1);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(Index.this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // permission denied, boo! Asked again unless the user chose not to be asked.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                    Toast.makeText(this, "Permission denied. App wont be able to work properly", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // A null path from ApkUtils.getPathFromUri fails the check below and is reported as
            // not an APK.
            final String path = ApkUtils.getPathFromUri(this, data.getData());

            // Only a path ending with ".apk" passes. For example, "/x/a.apk.bak" is refused.
            if (path != null && path.endsWith(".apk")) {
                Log.e("path", path);
                progressDialog = ApkUtils.buildWorkingDialog(this);
                progressDialog.show();
                // The export runs on a worker thread. The dialog is passed in so ApkUtils
                // receives the dialog it is working under.
                final com.afollestad.materialdialogs.MaterialDialog workingDialog = progressDialog;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ApkUtils.exportApkAsZip(path, Index.this, workingDialog);
                    }
                }.start();
            } else {
                Toast.makeText(this, "Not an Apk", Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the field after dismissal means a later onStop does nothing, and the next pick
        // creates a fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    public void projects(View view) {
        // Opens ViewDirectoryActivity on a fixed folder with the "projects" flag set to true, and
        // the fade pair below replaces the default transition.
        startActivity(new Intent(this, ViewDirectoryActivity.class).putExtra("path",
                "/sdcard/.ApkEditor/").putExtra("projects", true));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public void howtousetheapp(View view) {
        startActivity(new Intent(this, HowToUseApp.class));
    }


    public void developersresources(View view) {
        startActivity(new Intent(this, DevelopersResources.class));
    }


    public void menuicon(View view) {
        startActivity(new Intent(this, DeveloperPage.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
