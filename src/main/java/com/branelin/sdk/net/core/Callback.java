/*
 * Receives the outcome of one call: its response, or the throwable that ended it.
 */
package com.branelin.sdk.net.core;

public interface Callback<T> {
    void onSuccess(Call<T> call, Response response);

    void onFailure(Call<T> call, Throwable e);
}
