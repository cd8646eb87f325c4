/*
 * Makes a task's real work wait for the shared init. run registers with waitInit, and the subclass
 * continues in onSdkinitFinish or handles init's failure in onSdkinitError.
 */
package com.branelin.sdk.commond.task;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTask;

/**
 * A task that waits for SDKInit; when init failed, onSdkinitError decides, and false fails the
 * task with init's error.
 */
public abstract class SdkinitDependentTask<I, O> extends BaseTask<I, O> {

    protected abstract void onSdkinitFinish(I input, BaseTask<I, O>.CallbackHelper helper);

    protected abstract boolean onSdkinitError(I input, BranelinSDKError branelinSDKError);

    @Override
    protected void run(final I input, final BaseTask<I, O>.CallbackHelper helper) {
        // waitInit answers on the main thread, so both hooks run there, even when init had already
        // finished.
        BranelinSDKCore.getInstance().waitInit(new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void success(BranelinSDKInitResult result) {
                onSdkinitFinish(input, helper);
            }

            @Override
            public void failure(BranelinSDKError error) {
                // True means the subclass has answered the helper itself, and this class then does
                // nothing more.
                if (!onSdkinitError(input, error)) {
                    helper.failure(error);
                }
            }
        });
    }
}
