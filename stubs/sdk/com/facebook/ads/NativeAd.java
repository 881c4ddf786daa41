// Stand-in for Facebook Audience Network's NativeAd (the SDK is not served here): a load reports
// success to the listener; there is no ad content.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Synchronous, unlike the real SDK's later network callback.
            listener.onAdLoaded(this);
        }
    }
}
