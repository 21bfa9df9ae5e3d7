// Stand-in for the Firebase token-refresh service base class
// (com.google.firebase.iid.FirebaseInstanceIdService); outside code, not bundled.
// Plain: an android.app.Service that nothing binds to; subclasses override onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    /** Called when the device token changes. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
