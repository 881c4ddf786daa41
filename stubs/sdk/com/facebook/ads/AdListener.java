// Stand-in for Facebook Audience Network's AdListener (the SDK is not served here).
package com.facebook.ads;

public interface AdListener {
    /** The ad loaded. */
    void a(Ad ad);

    /** The ad was clicked. */
    void b(Ad ad);

    /** The ad was shown. */
    void c(Ad ad);

    void onError(Ad ad, AdError adError);
}
