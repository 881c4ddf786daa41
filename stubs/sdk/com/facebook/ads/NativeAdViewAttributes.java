// Stand-in for Facebook Audience Network's NativeAdViewAttributes (the SDK is not served here):
// the colours are taken and not used.
package com.facebook.ads;

public class NativeAdViewAttributes {

    public NativeAdViewAttributes a(int backgroundColor) {
        return this;
    }

    public NativeAdViewAttributes b(int titleColor) {
        return this;
    }

    public NativeAdViewAttributes c(int buttonColor) {
        return this;
    }
}
