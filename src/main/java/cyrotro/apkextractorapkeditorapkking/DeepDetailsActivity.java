/*
 * Shows details for one package in a fragment placed in a frame layout built in code, and may put
 * an interstitial ad in the way of leaving. The package name comes from the "pkg" intent extra and
 * goes straight into DeepDetailsFragment.newInstance. Once an ad has loaded, back shows the ad
 * instead of closing, and onAdClosed then calls finish, so both paths end the activity. Failed
 * loads are retried through retryHandler, and onDestroy clears its pending callbacks.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cyrotro.apkextractorapkeditorapkking.fragment.DeepDetailsFragment;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DeepDetailsActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Id given to the FrameLayout made in onCreate; the fragment transaction targets this same
     * value, so the two must agree.
     */
    private final int containerId = 34968;
    /**
     * Stays null unless loadAd has run, which is why onBackPressed checks for null before calling
     * isLoaded.
     */
    private InterstitialAd interstitialAd;
    /** Holds the pending ad retry, which onDestroy cancels. */
    private final Handler retryHandler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by CalligraphyContextWrapper before the activity uses it, so
        // views inflated here go through that wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected answers with finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FrameLayout fl = new FrameLayout(this);
        fl.setId(containerId);
        setContentView(fl);

        String pkg = getIntent().getStringExtra("pkg");

        // replace removes any fragment already in the container, so the container holds a single
        // DeepDetailsFragment built from the current "pkg" extra.
        getFragmentManager().beginTransaction().replace(containerId, DeepDetailsFragment.newInstance(pkg)).commit();

        // The ad is loaded only when ApkUtils.areAdsAllowedToday returns true.
        if (ApkUtils.areAdsAllowedToday(this)) {
            loadAd();
        }
    }

    private void loadAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("DeletedByAllInOne");
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Retry loading after a short delay, until the activity is destroyed
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The same AdRequest and InterstitialAd are reused, so each failure
                        // schedules another one-second retry.
                        interstitialAd.loadAd(adRequest);
                    }
                }, 1000);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Whenever the listener's onAdClosed fires, the activity closes instead of
                // returning to the details.
                finish();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ApkUtils.recordAdClick(DeepDetailsActivity.this);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every queued retry runnable, so none runs after the activity is
        // destroyed.
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // When interstitialAd.isLoaded() is true, back goes to interstitialAd.show() and the
        // activity stays open. Closing then depends on onAdClosed.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

}
