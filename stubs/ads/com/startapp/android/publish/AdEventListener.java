// Stand-in for the StartApp SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
