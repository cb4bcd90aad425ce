// Stand-in for the crash reporting host: starting kits does nothing here; it reaches no server.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, com.b.a.a_2... kits) {
    }
}
