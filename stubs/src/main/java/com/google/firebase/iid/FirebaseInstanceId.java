// Stand-in for Firebase instance id (com.google.firebase.iid.FirebaseInstanceId), the push
// service's device token; outside code, not bundled. Plain: the token is a random UUID made once
// per process and then kept.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The device push token: made on first call, the same string afterwards. */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
