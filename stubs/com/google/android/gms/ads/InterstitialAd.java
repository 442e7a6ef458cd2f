// Plain stand-in for the ad service's InterstitialAd: it never loads an ad, so isLoaded() is always
// false and nothing calls the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing in this stub, whereas the ad service's class displays a loaded ad.
     */
    public void show() {
    }
}
