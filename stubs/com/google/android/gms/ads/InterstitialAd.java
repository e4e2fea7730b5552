// Stand-in for the ad SDK's full-screen ad: it reaches no ad network and never reports an ad loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
        // No ad network to connect to.
    }

    public void setAdUnitId(String adUnitId) {
        // No ad network: the unit is never asked.
    }

    public void setAdListener(AdListener adListener) {
        // No ad ever shows, so no listener is ever called.
    }

    public void loadAd(AdRequest adRequest) {
        // No ad network: nothing loads.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Never loaded, so there is nothing to show.
    }
}
