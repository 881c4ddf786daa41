// Stand-in for Facebook Audience Network's InterstitialAdListener (the SDK is not served here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    /** The interstitial was displayed. */
    void onInterstitialDisplayed(Ad ad);

    /** The interstitial was dismissed. */
    void onInterstitialDismissed(Ad ad);
}
