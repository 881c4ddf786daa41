// Stand-in for Firebase Analytics (the SDK is not served here): records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // Returns a new object on every call, unlike Firebase, which hands back one shared
        // instance.
        return new FirebaseAnalytics();
    }
}
