package com.branelin.sdk.login.a;

import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * The data of one finished login: the token it gave.
 */
public class LoginData {
    /**
     * Holds the token exactly as given, including null.
     */
    private final BranelinSDKAccessToken accessToken;

    public LoginData(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
