// Stand-in for Facebook Audience Network's banner AdView (the SDK is not served here): an empty
// view; a load serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }
}
