package com.branelin.sdk.login.a;

import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * The data of one finished login: the token it gave.
 */
public class a {
    private final BranelinSDKAccessToken accessToken;

    public a(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
