// Stand-in for the Facebook sign-in SDK's entry point: nothing to set up, no network.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
