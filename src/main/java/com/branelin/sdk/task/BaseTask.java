package com.branelin.sdk.task;

import com.base.util.ThreadUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A job that turns an input I into a result O; its CallbackHelper delivers the one outcome on the main
 * thread.
 */
public abstract class BaseTask<I, O> {

    public abstract String getTaskName();

    /**
     * Each execute hands run a fresh helper, so calling execute again starts an independent
     * outcome. Only the first success or failure the helper receives is delivered.
     */
    protected abstract void run(I input, CallbackHelper helper);

    /**
     * Called once, when the outcome is given.
     */
    protected void onFinish() {
    }

    public void execute(I input, BranelinSDKCallback<O> callback) {
        run(input, new CallbackHelper(callback));
    }

    public class CallbackHelper {
        private final BranelinSDKCallback<O> callback;
        /**
         * Set once by compareAndSet, so exactly one outcome gets through even when success and
         * failure race on different threads.
         */
        private final AtomicBoolean done = new AtomicBoolean();

        CallbackHelper(BranelinSDKCallback<O> callback) {
            this.callback = callback;
        }

        /**
         * Success; only the first outcome is delivered.
         */
        public void success(final O result) {
            if (done.compareAndSet(false, true)) {
                // onFinish runs on the thread that reported the outcome, before the callback is
                // posted to the main thread.
                onFinish();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(result);
                    }
                });
            }
        }

        public void failure(final BranelinSDKError error) {
            if (done.compareAndSet(false, true)) {
                onFinish();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.failure(error);
                    }
                });
            }
        }
    }
}
