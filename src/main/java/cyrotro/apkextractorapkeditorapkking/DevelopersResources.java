/*
 * Presents a screen of image buttons that lead to developer resources: most open a web page in
 * WView through its "path" extra, and one opens GuilinesIcons. When ads are allowed today,
 * onCreate loads one interstitial. A later onRestart shows it, which happens when the user comes
 * back from one of the launched screens, but only if ApkUtils.adsShown is false and the ad has
 * finished loading. The listener only reports clicks, and nothing here loads the ad again after it
 * is shown.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DevelopersResources extends android.support.v7.app.AppCompatActivity {

    /**
     * Null unless loadAd ran, which onRestart checks before using it.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() may return null, so it is checked before hide() is called.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The layout must contain the five ImageView ids looked up below; a missing id makes
        // findViewById return null, and the setOnClickListener call on it would throw.
        this.setContentView(R.layout.deveresources);

        ImageView launcher = (ImageView) findViewById(R.id.launcher);
        ImageView generic = (ImageView) findViewById(R.id.generic);
        ImageView noti = (ImageView) findViewById(R.id.noti);
        ImageView guidelines = (ImageView) findViewById(R.id.guidelines);
        ImageView colors = (ImageView) findViewById(R.id.colors);


        // Each listener starts a new activity, and the web targets pass their full URL in the
        // "path" extra.
        colors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DevelopersResources.this, WView.class).putExtra("path",
                        "https://www.materialpalette.com"));
            }
        });

        guidelines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DevelopersResources.this, GuilinesIcons.class));
            }
        });

        launcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DevelopersResources.this, WView.class).putExtra("path",
                        "https://romannurik.github.io/AndroidAssetStudio/index.html"));
            }
        });


        generic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The part after # carries the page's preset options (clipart source, trim,
                // padding, size, color and name) and is passed unchanged.
                startActivity(new Intent(DevelopersResources.this, WView.class).putExtra("path",
                        "https://romannurik.github.io/AndroidAssetStudio/icons-generic.html#source.type=clipart&source.clipart=ac_unit&source.space.trim=1&source.space.pad=0&size=32&padding=8&color=rgba(0%2C%200%2C%200%2C%200.54)&name=ic_ac_unit"));
            }
        });


        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DevelopersResources.this, WView.class).putExtra("path",
                        "https://romannurik.github.io/AndroidAssetStudio/icons-notification.html#source.type=clipart&source.clipart=ac_unit&source.space.trim=1&source.space.pad=0&name=ic_stat_ac_unit"));
            }
        });

        // The interstitial is loaded only when ApkUtils.areAdsAllowedToday returns true. Otherwise
        // interstitialAd stays null.
        if (ApkUtils.areAdsAllowedToday(DevelopersResources.this)) {
            loadAd();
        }
    }


    private void loadAd() {
        interstitialAd = new InterstitialAd(DevelopersResources.this);
        interstitialAd.setAdUnitId("0000000000000000/0000000000");
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The load starts before the listener is attached; the listener only changes which
        // callbacks run, not whether the load happens.
        interstitialAd.loadAd(adRequest);
        // Only onAdClicked is overridden here. Each call records a click through
        // ApkUtils.recordAdClick.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ApkUtils.recordAdClick(DevelopersResources.this);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from being stopped, for example after the
        // user leaves WView, so the ad appears on return and not on first open. adsShown is read
        // here but not set anywhere in this class.
        if (interstitialAd != null && !ApkUtils.adsShown && interstitialAd.isLoaded()) interstitialAd.show();
    }
}
