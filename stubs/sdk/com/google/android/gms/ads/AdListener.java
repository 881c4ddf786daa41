// Stand-in for Google Mobile Ads' AdListener (the SDK is not served here).
package com.google.android.gms.ads;

public class AdListener {
    /** The ad failed or was left; nothing to do by default. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }
}
