// Stand-in for the StartApp SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.startapp.android.publish;

import android.content.Context;

import com.startapp.android.publish.model.AdPreferences;

/** A load reports failure to its listener, as no ad can be fetched; showAd() shows nothing. */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loadAd(new AdPreferences(), null);
    }

    public void loadAd(AdPreferences preferences) {
        loadAd(preferences, null);
    }

    public void loadAd(AdPreferences preferences, AdEventListener listener) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this);
        }
    }

    public boolean showAd() {
        return false;
    }
}
