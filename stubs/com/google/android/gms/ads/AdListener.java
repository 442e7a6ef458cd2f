// Plain stand-in for the ad service's AdListener: callbacks for subclasses to override.
package com.google.android.gms.ads;

public class AdListener {
    /** The ad was closed. */
    public void c() {
    }

    /** The ad was clicked. */
    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
