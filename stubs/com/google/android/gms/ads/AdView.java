// Stand-in for Google Mobile Ads' banner: an empty view that shows no ad. Once the stand-in is
// initialised, a loaded request stands as its tag.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Without an earlier MobileAds.initialize, the request is dropped here. The library still
        // loads, initialising itself on the first ad request.
        if (MobileAds.initialized) {
            setTag(request);
        }
    }
}
