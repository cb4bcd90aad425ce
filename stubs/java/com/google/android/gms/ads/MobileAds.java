// Stand-in for the ads library's start-up; no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing; appId is unchecked.
     */
    public static void initialize(Context context, String appId) {
    }
}
