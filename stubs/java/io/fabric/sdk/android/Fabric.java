// Stand-in for the crash reporting host: starting kits does nothing here; it reaches no server.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private Fabric() {
    }

    /**
     * Returns void, where the library returns its Fabric.
     */
    public static void with(Context context, Crashlytics... kits) {
    }
}
