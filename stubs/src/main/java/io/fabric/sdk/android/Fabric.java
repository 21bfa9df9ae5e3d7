// Stand-in for the Fabric SDK entry point (io.fabric.sdk.android.Fabric); outside code, not bundled.
// Plain: starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    /** Called as Fabric.with(this, new Crashlytics()); the return value is not used. */
    public static void with(Context context, Kit... kits) {
    }
}
