// Stand-in for Facebook Audience Network's AdListener (the SDK is not served here).
package com.facebook.ads;

public interface AdListener {
    /** The ad loaded. */
    void onAdLoaded(Ad ad);

    /** The ad was clicked. */
    void onAdClicked(Ad ad);

    /** The ad was shown. */
    void onLoggingImpression(Ad ad);

    void onError(Ad ad, AdError adError);
}
