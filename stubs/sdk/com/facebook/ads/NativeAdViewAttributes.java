// Stand-in for Facebook Audience Network's NativeAdViewAttributes (the SDK is not served here):
// the colours are taken and not used.
package com.facebook.ads;

public class NativeAdViewAttributes {

    public NativeAdViewAttributes setBackgroundColor(int backgroundColor) {
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int titleColor) {
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int buttonColor) {
        return this;
    }
}
