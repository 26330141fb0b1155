// Stand-in for the Facebook sign-in SDK's LoginManager (a sign-in service). No network, no login
// screen: it signs in the one account this machine's settings give, read at each sign-in from the
// Java system properties facebook.id, facebook.email, facebook.first_name, facebook.last_name.
// If facebook.id or facebook.email is unset the sign-in is cancelled. The result goes to the
// registered callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty("facebook.id");
                String email = System.getProperty("facebook.email");
                if (id == null || id.isEmpty() || email == null || email.isEmpty()) {
                    if (target != null) target.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(id);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(id,
                        System.getProperty("facebook.first_name"), System.getProperty("facebook.last_name")));
                if (target != null) target.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
