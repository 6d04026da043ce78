// Stand-in for the AdMob SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded, as no ad can be fetched; show() shows nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
