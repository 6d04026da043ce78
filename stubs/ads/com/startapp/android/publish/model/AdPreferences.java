// Stand-in for the StartApp SDK, which cannot be had here: only the members the app calls. No ad network is reachable.
package com.startapp.android.publish.model;

public class AdPreferences {
    public AdPreferences setKeywords(String keywords) {
        return this;
    }
}
