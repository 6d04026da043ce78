// Stand-in for the StartApp SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
