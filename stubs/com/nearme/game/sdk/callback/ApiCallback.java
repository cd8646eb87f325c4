package com.nearme.game.sdk.callback;

/**
 * Stand-in for OPPO's game SDK callback.
 */
public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String msg, int msgCode);
}
