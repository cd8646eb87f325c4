package com.branelin.core;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * One result of an SDK call, delivered on the main thread.
 */
public interface BranelinSDKCallback<T> extends IPublic {
    /**
     * Gets the call's result; init passes a new BranelinSDKInitResult each time it delivers.
     */
    void success(T result);

    void failure(BranelinSDKError error);
}
