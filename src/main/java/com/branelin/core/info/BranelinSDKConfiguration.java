/*
 * Holds the game content version that SDKInit sends in the body of its settings request.
 */
package com.branelin.core.info;

import com.base.IPublic;

public class BranelinSDKConfiguration implements IPublic {
    private final String gameContentVersion;

    public BranelinSDKConfiguration(String gameContentVersion) {
        this.gameContentVersion = gameContentVersion;
    }

    public String getGameContentVersion() {
        return gameContentVersion;
    }
}
