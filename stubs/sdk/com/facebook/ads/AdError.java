// Stand-in for Facebook Audience Network's AdError (the SDK is not served here).
package com.facebook.ads;

public class AdError {
}
