// Stand-in for the Firebase push service's instance id: hands out one token that this stand-in
// makes (UUID-based) the first time it is asked and keeps for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = "stand-in-" + UUID.randomUUID();
        }
        return token;
    }
}
