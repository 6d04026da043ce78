// Stand-in for the AdMob SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain View: a load reports a network error to the listener, as no ad can be fetched. */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    }

    public void pause() {
    }
}
