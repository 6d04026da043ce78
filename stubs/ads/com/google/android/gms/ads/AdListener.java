// Stand-in for the AdMob SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
