/*
 * Holds one process-wide map of request parameters behind a lazily created singleton and runs a
 * Call on a new thread, retrying after thrown errors. executeWithRetry calls onRetry and
 * getRetryDelay between attempts, then onSuccess or onFailure once at the end; isSuccess reads a
 * ResultStatus.
 */
package com.branelin.sdk.net.core.model;

import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.Callback;
import com.branelin.sdk.net.core.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 1 Holds common request params as (key, value) pairs;
 * </p>
 * <p>
 * 2 Retry supports;
 * <p>
 */
public class RequestParams {

    /**
     * Shared by all users of getInstance; getParams returns this map itself, not a copy.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public interface RetryCallback<T> extends Callback<T> {

        public long getRetryDelay(int tryNumber);

        public void onRetry(Call<T> call, Throwable e, int tryNumber);

    }

    private static class SingletonHolder {
        private static RequestParams instance = new RequestParams();
    }

    private RequestParams() {
    }

    public static RequestParams getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Blank keys or values are skipped, so put("a", " ") leaves any existing entry for a
     * untouched.
     */
    public RequestParams put(String key, String value) {
        if (!isBlank(key) && !isBlank(value)) {
            params.put(key, value);
        }
        return this;
    }

    public RequestParams remove(String key) {
        if (!isBlank(key)) {
            params.remove(key);
        }
        return this;
    }

    private boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Returns at once; callbacks run on the new thread, and a null call gets none.
     */
    public <T> void executeWithRetry(final Call<T> call, final RetryCallback<T> callback, final int retry) {
        if (call == null) {
            return;
        }
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                // retry counts total executions, minimum one: with retry = 3 the call runs up to
                // three times, with onRetry after failures 1 and 2 and onFailure after the third.
                int attempts = retry > 0 ? retry : 0;
                Call<T> priority = call;
                int i = 1;
                long sleep = 0;
                Response response;
                do {
                    // Copied before executing so an unexecuted call is ready if this attempt
                    // throws.
                    Call<T> next = priority.clone();
                    response = null;
                    try {
                        response = priority.execute();
                    } catch (Throwable e) {
                        if (i >= attempts) {
                            if (callback != null) {
                                callback.onFailure(priority, e);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onRetry(priority, e, i);
                            sleep = callback.getRetryDelay(i);
                        }
                        // Negative delays become zero; without a callback sleep stays 0, so
                        // retries run back to back.
                        if (sleep < 0) {
                            sleep = 0;
                        }
                        i++;
                        try {
                            Thread.sleep(sleep);
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                        // the next attempt runs on the copy taken before this execution
                        priority = next;
                    }
                } while (response == null);
                // Passes the Call that succeeded, which after a retry is a clone, not the
                // original.
                if (callback != null) {
                    callback.onSuccess(priority, response);
                }
            }
        });
        task.start();
    }

    /**
     * Null and any nonzero code, including ResultStatus's default -1, count as failure.
     */
    public static boolean isSuccess(ResultStatus status) {
        if (status == null) {
            return false;
        }
        return status.getCode() == 0;
    }

}
