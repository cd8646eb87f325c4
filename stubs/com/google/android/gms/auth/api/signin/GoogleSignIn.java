package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.base.id.Puid;

import java.util.UUID;

/**
 * Stand-in for Google sign-in: it answers a player id derived from this device at once; a test
 * may set the next sign-in to "cancel" or "fail".
 */
public class GoogleSignIn {
    public static String next;

    public interface Listener {
        void onSignIn(String playerId);

        void onCancel();

        void onError(String message);
    }

    /**
     * Answers at once; Google's sign-in shows an account picker first.
     */
    public static void signIn(Activity activity, Listener listener) {
        String outcome = next;
        next = null;
        if ("cancel".equals(outcome)) {
            listener.onCancel();
        } else if ("fail".equals(outcome)) {
            listener.onError("google sign-in failed");
        } else {
            listener.onSignIn("g" + UUID.nameUUIDFromBytes(("google" + Puid.getPuid(activity)).getBytes()));
        }
    }
}
