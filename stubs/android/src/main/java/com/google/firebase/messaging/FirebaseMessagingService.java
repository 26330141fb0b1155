// Stand-in for the Firebase push service's messaging service: a plain Service whose
// onMessageReceived the host (tests, the start command) calls to deliver a push message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called by the host with each push message; subclasses handle its data. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
