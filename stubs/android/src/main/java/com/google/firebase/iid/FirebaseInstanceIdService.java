// Stand-in for the Firebase push service's token-refresh service: a plain Service whose
// onTokenRefresh the host (tests, the start command) calls to deliver a token refresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called by the host when the push token has (re)been issued; subclasses read the new token. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
