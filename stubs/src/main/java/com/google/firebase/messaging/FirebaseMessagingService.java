// Stand-in for the Firebase push-message service base class
// (com.google.firebase.messaging.FirebaseMessagingService); outside code, not bundled.
// Plain: an android.app.Service; the host/tests deliver a message by calling onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Called with each push message that arrives. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
