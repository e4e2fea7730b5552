// Stand-in for the ad SDK's listener: apps override the callbacks they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
        // Called when a shown ad closes.
    }
}
