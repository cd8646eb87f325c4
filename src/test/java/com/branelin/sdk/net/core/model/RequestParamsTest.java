/*
 * Checks RequestParams.executeWithRetry using FlakyCall, a call that fails until its copy number
 * reaches okFrom, and a callback that logs every step. Each retry runs a clone, so copy numbers in
 * the log show which copy ran. The last argument caps total executions, not extra tries. The log
 * is a CopyOnWriteArrayList and a latch counts down on success or failure, so the test can wait up
 * to 5 s for callbacks that may arrive on another thread.
 */
package com.branelin.sdk.net.core.model;

import static org.junit.Assert.assertEquals;

import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.Response;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RequestParamsTest {
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);

    /** Throws until its copy number reaches okFrom; each clone is the next copy. */
    private class FlakyCall implements Call<ApiResponse> {
        final int copy;
        final int okFrom;

        FlakyCall(int copy, int okFrom) {
            this.copy = copy;
            this.okFrom = okFrom;
        }

        public Response execute() throws Exception {
            log.add("execute " + copy);
            if (copy < okFrom) {
                // The message carries the copy number, which onRetry and onFailure copy into the
                // log.
                throw new Exception("down " + copy);
            }
            return new Response("{}");
        }

        public Call<ApiResponse> clone() {
            // Returns a new call one copy further on; the log shows the earlier copy is not run
            // again.
            return new FlakyCall(copy + 1, okFrom);
        }
    }

    private final RequestParams.RetryCallback<ApiResponse> callback = new RequestParams.RetryCallback<ApiResponse>() {
        public long getRetryDelay(int tryNumber) {
            return -5;
        }

        public void onRetry(Call<ApiResponse> call, Throwable e, int tryNumber) {
            log.add("retry " + tryNumber + " after " + e.getMessage());
        }

        public void onSuccess(Call<ApiResponse> call, Response response) {
            // onSuccess receives the clone that succeeded, identified by its copy number.
            log.add("success " + ((FlakyCall) call).copy);
            finished.countDown();
        }

        public void onFailure(Call<ApiResponse> call, Throwable e) {
            log.add("failure " + e.getMessage());
            finished.countDown();
        }
    };

    @Test
    public void eachRetryRunsAFreshCopyUntilOneSucceeds() throws Exception {
        // okFrom 2: copy 1 throws, retry 1 runs copy 2, which succeeds, so the cap of 3 is never
        // reached.
        RequestParams.getInstance().executeWithRetry(new FlakyCall(1, 2), callback, 3);
        finished.await(5, TimeUnit.SECONDS);
        assertEquals(List.of("execute 1", "retry 1 after down 1", "execute 2", "success 2"), log);
    }

    @Test
    public void retryCountsAllExecutionsThenFails() throws Exception {
        RequestParams.getInstance().executeWithRetry(new FlakyCall(1, 9), callback, 3);
        finished.await(5, TimeUnit.SECONDS);
        // okFrom 9 never succeeds: a cap of 3 gives executions 1 to 3 with two retries between
        // them, and onFailure gets the last error, "down 3".
        assertEquals(List.of("execute 1", "retry 1 after down 1", "execute 2", "retry 2 after down 2", "execute 3", "failure down 3"), log);
    }

    @Test
    public void noRetryAllowsOneExecution() throws Exception {
        RequestParams.getInstance().executeWithRetry(new FlakyCall(1, 9), callback, 0);
        finished.await(5, TimeUnit.SECONDS);
        // A cap of 0 still runs the call once, then goes straight to onFailure with no onRetry.
        assertEquals(List.of("execute 1", "failure down 1"), log);
    }
}
