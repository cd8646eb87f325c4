package com.facebook;

/**
 * Stand-in for Facebook's login callback.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    /**
     * Facebook's onError takes a FacebookException, not a String.
     */
    void onError(String error);
}
