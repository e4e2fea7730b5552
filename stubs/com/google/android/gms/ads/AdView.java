// Stand-in for the ad SDK's banner view: it reaches no ad network, so its slot stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // No ad network: the size is never used.
    }

    public void setAdUnitId(String adUnitId) {
        // No ad network: the unit is never asked.
    }

    public void loadAd(AdRequest adRequest) {
        // No ad network: nothing loads.
    }

    public void pause() {
        // Nothing runs, so nothing pauses.
    }

    public void resume() {
        // Nothing runs, so nothing resumes.
    }

    public void destroy() {
        // Nothing is held, so nothing is freed.
    }
}
