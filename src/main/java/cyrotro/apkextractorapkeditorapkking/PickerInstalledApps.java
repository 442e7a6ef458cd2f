/*
 * Shows installed apps in two tabs, but only after the read-storage permission is granted.
 * onCreate sets the layout and asks for the permission, and all the tab UI is built in the
 * permission callback. On a grant the package list is loaded, a two-page adapter is set, and after
 * a 200 ms delay the loading view is swapped for the pager with the tabs bound to it. A denial may
 * ask again and always shows a warning toast.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.loicteillard.easytabs.EasyTabs;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PickerInstalledApps extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_main_new);
        // Request code 1 is the only code handled in onRequestPermissionsResult; any other code
        // falls to the empty default.
        android.support.v4.app.ActivityCompat.requestPermissions(PickerInstalledApps.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // The package list is loaded before the adapter is set and before any page
                    // fragment is created.
                    ApkUtils.loadInstalledPackages(this);
                    final EasyTabs easyTabs = (EasyTabs) findViewById(R.id.easytabs);
                    final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
                    viewPager.setAdapter(new AppsPagerAdapter(getSupportFragmentManager()));



                    // The Handler is created on the main thread, so the posted task already runs
                    // there and runOnUiThread executes its body immediately.
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      runOnUiThread(new Runnable() {
                                                          @Override
                                                          public void run() {

                                                              findViewById(R.id.vpll).setVisibility(View.VISIBLE);
                                                              findViewById(R.id.loading).setVisibility(View.GONE);
                                                              // Binds the tabs to the pager with the first tab
                                                              // selected, only once the pager is visible.
                                                              easyTabs.setViewPager(viewPager, 0);
                                                          }
                                                      });
                                                  }
                                              }, 200);



                } else {
                   // A denial asks again straight away, unless the user chose not to be asked
                   // again, and warns that the app will not work properly.
                   if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                       // The repeated request uses the same code 1, so its result comes back into
                       // this same case.
                       android.support.v4.app.ActivityCompat.requestPermissions(PickerInstalledApps.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                   }
                    Toast.makeText(this, "Permission denied. App wont be able to work properly", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
            }
        }
    }


    /**
     * Position 0 creates FileListFragment.newInstance(false) and position 1 creates
     * newInstance(true).
     */
    private class AppsPagerAdapter extends FragmentPagerAdapter {
        public AppsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem(int). Any other position returns
            // null.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FileListFragment.newInstance(false);
                case 1:
                    return FileListFragment.newInstance(true);
            }
            return null;
        }

    }
}
