/*
 * Wraps the access token that a finished login gave, as BranelinSDKLoginManager hands it to the
 * game's callback.
 */
package com.branelin.authcore.info;

import com.base.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;

public class BranelinSDKLoginResult implements IPublic {
    private final BranelinSDKAccessToken accessToken;

    public BranelinSDKLoginResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
