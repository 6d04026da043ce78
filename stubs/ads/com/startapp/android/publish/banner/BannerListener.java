// Stand-in for the StartApp SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.startapp.android.publish.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View bannerView);

    void onFailedToReceiveAd(View bannerView);

    void onClick(View bannerView);
}
