// Stand-in for the AdMob SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
