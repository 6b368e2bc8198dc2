// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves
// and which is not rebuilt: initialising calls the listener straight back.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * The flag is set by initialize and read by AdView.loadAd in this package. Nothing here clears
     * it.
     */
    static boolean initialized;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        // The listener runs synchronously before initialize returns. The library initialises in
        // the background and calls the listener back later.
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
