// Stand-in for Facebook Audience Network's AdSettings (the SDK is not served here).
package com.facebook.ads;

public class AdSettings {
    /** Names a test device; the stand-in serves no ads, so there is nothing to record. */
    public static void addTestDevice(String deviceHash) {
    }
}
