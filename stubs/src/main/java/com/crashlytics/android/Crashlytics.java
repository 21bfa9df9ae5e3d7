// Stand-in for Crashlytics crash reporting (com.crashlytics.android.Crashlytics); outside code, not bundled.
// Plain: non-fatal errors are written to the log only.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }

    /** Records a non-fatal error; here it only goes to the log. */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal: " + throwable, throwable);
    }
}
