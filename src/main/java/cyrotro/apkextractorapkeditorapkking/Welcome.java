/*
 * Splash screen that goes straight to Index when ApkUtils does not allow ads today. Otherwise it
 * loads an interstitial and, after 2.5 seconds, shows it if loaded, going to Index when it is
 * closed, or goes to Index at once if it is not. onResume sets the shared ApkUtils.adsShown flag
 * from a stored firstuse preference; ViewDirectoryActivity reads that flag when deciding whether
 * to show its own ads.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Welcome extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    /** Holds the delayed step, which onStop cancels. */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.welcomeactivity);
        if(ApkUtils.areAdsAllowedToday(this)){
            loadAd();
        }
        else {
            startActivity(new Intent(this, Index.class));
        }
    }
    private void loadAd(){
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("DeletedByAllInOne");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ApkUtils.recordAdClick(Welcome.this);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(Welcome.this, Index.class));
            }
        });
        // The delay starts right after the load request, so a load that takes longer than 2500 ms
        // is skipped and Index opens without the ad.
        startAfterDelay();
    }

    private void startAfterDelay(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                else{
                    startActivity(new Intent(Welcome.this, Index.class));
                }
            }
        },2500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop removes the splash from the back stack once Index covers it. A user
        // who left within the delay is not taken to Index or the ad.
        handler.removeCallbacksAndMessages(null);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first launch the preference is absent, so adsShown becomes true and firstuse is
        // stored; every later resume finds it and sets adsShown false.
        if(ApkUtils.getPreference(this,"firstuse")==null){
            ApkUtils.adsShown=true;
            ApkUtils.setPreference(this,"firstuse","false");
        }
        else{
            ApkUtils.adsShown=false;
        }
    }
}
