package com.branelin.sdk.task;

import com.base.util.ThreadUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A job that turns an input I into a result O; its helper a delivers the one outcome on the main
 * thread.
 */
public abstract class BaseTask<I, O> {

    public abstract String getTaskName();

    protected abstract void run(I input, a helper);

    /**
     * Called once, when the outcome is given.
     */
    protected void onFinish() {
    }

    public void execute(I input, BranelinSDKCallback<O> callback) {
        run(input, new a(callback));
    }

    public class a {
        private final BranelinSDKCallback<O> callback;
        private final AtomicBoolean done = new AtomicBoolean();

        a(BranelinSDKCallback<O> callback) {
            this.callback = callback;
        }

        /**
         * Success; only the first outcome is delivered.
         */
        public void a(final O result) {
            if (done.compareAndSet(false, true)) {
                onFinish();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(result);
                    }
                });
            }
        }

        public void a(final BranelinSDKError error) {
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
