package com.facebook.login;

import android.app.Activity;

import com.base.id.Puid;
import com.facebook.FacebookCallback;

import java.util.UUID;

/**
 * Stand-in for Facebook login: it answers a user id derived from this device at once.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Succeeds at once, unlike Facebook's, which shows a login screen.
     */
    public void logIn(Activity activity, FacebookCallback<String> callback) {
        callback.onSuccess("fb" + UUID.nameUUIDFromBytes(("facebook" + Puid.getPuid(activity)).getBytes()));
    }
}
