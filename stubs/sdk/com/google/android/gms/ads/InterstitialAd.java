// Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served here): a load marks it
// loaded, a show shows nothing, uses the ad up and reports it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Fires at once; Google Mobile Ads waits until the user closes the ad.
            listener.onAdClosed();
        }
    }
}
