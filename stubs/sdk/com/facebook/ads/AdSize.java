// Stand-in for Facebook Audience Network's AdSize (the SDK is not served here).
package com.facebook.ads;

public class AdSize {
    /** The 50dp high banner. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
