package com.branelin.sdk.net.core;

/**
 * One request, run by execute; clone gives a fresh copy for another attempt.
 */
public interface Call<T> {
    /**
     * Returns the reply body, or throws when the request itself fails.
     */
    Response execute() throws Exception;

    /**
     * Gives an equal call, so another attempt need not reuse this one.
     */
    Call<T> clone();
}
