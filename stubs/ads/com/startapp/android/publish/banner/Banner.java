// Stand-in for the StartApp SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.view.View;

/** A plain View that stays empty, as no ad can be fetched. */
public class Banner extends View {
    public Banner(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
    }
}
