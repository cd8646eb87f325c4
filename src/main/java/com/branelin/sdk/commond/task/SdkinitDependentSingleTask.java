package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTask;

import java.util.HashSet;
import java.util.Set;

/**
 * A SdkinitDependentTask of which one run at a time is allowed; a second start while one runs
 * fails with error 5 "taskRunning".
 */
public abstract class SdkinitDependentSingleTask<I, O> extends SdkinitDependentTask<I, O> {
    /**
     * Shared by all instances and keyed by task name, so two instances with the same name exclude
     * each other.
     */
    private static final Set<String> running = new HashSet<String>();
    /**
     * Set per run. Only the instance that added the name removes it, so a rejected start never
     * frees the running one's name.
     */
    private boolean owner = false;

    @Override
    protected void run(I input, BaseTask<I, O>.CallbackHelper helper) {
        synchronized (running) {
            owner = running.add(getTaskName());
        }
        if (!owner) {
            helper.failure(BranelinSDKError.newBuilder(5).clientMessage("taskRunning").errorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        super.run(input, helper);
    }

    @Override
    protected void onFinish() {
        if (owner) {
            synchronized (running) {
                running.remove(getTaskName());
            }
        }
    }
}
