// Stand-in for Facebook Audience Network's InterstitialAd (the SDK is not served here): a load
// reports success to the listener, a show shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Synchronous here; the real SDK calls back after loading.
            listener.onAdLoaded(this);
        }
    }

    public void show() {
    }
}
