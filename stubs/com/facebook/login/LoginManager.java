package com.facebook.login;

import android.app.Activity;

import com.base.id.Puid;
import com.facebook.FacebookCallback;

import java.util.UUID;

/**
 * Stand-in for Facebook login: it answers a user id derived from this device at once; a test may
 * set the next login to "cancel" or "fail".
 */
public class LoginManager {
    public static String next;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logIn(Activity activity, FacebookCallback<String> callback) {
        String outcome = next;
        next = null;
        if ("cancel".equals(outcome)) {
            callback.onCancel();
        } else if ("fail".equals(outcome)) {
            callback.onError("facebook login failed");
        } else {
            callback.onSuccess("fb" + UUID.nameUUIDFromBytes(("facebook" + Puid.getPuid(activity)).getBytes()));
        }
    }
}
