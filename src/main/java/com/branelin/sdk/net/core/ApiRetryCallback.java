/*
 * Adapts RequestParams' retry runner to two hooks, ok and fail, which subclasses fill in. run
 * hands the call over, onRetry logs each retry, and getRetryDelay spaces them out. The final
 * outcome is always moved to the main thread. There onSuccess parses the reply and calls ok or
 * fail. An exception thrown by ok also ends in fail, so a subclass may see ok begin and fail
 * follow.
 */
package com.branelin.sdk.net.core;

import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.core.model.ApiResponse;
import com.branelin.sdk.net.core.model.RequestParams;

/**
 * Runs an api call with retries and hands its outcome to the main thread: the reply's data, or
 * an error (a reply whose code is not 0 in domain SDKErrorDomainSDKServer, with the reply as its
 * domain message).
 */
public abstract class ApiRetryCallback implements RequestParams.RetryCallback<ApiResponse> {

    public static void run(Call<ApiResponse> call, ApiRetryCallback callback) {
        // The retry count of 3 is fixed for every api call made through this class.
        RequestParams.getInstance().executeWithRetry(call, callback, 3);
    }

    /**
     * Passes the reply's data on as the result.
     */
    public static ApiRetryCallback of(final BranelinSDKCallback<String> callback) {
        return new ApiRetryCallback() {
            @Override
            protected void ok(String data) {
                callback.success(data);
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.failure(error);
            }
        };
    }

    protected abstract void ok(String data) throws Exception;

    protected abstract void fail(BranelinSDKError error);

    @Override
    public long getRetryDelay(int tryNumber) {
        // The wait grows with each try, for example 300 ms for try 1 and 600 ms for try 2.
        return 300L * tryNumber;
    }

    @Override
    public void onRetry(Call<ApiResponse> call, Throwable e, int tryNumber) {
        LogUtil.e("request retry " + tryNumber + ": " + e);
    }

    @Override
    public void onSuccess(Call<ApiResponse> call, final Response response) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiResponse reply = response.getApiResponse();
                    // The reply parsed and its code is not a success code: this is reported with
                    // builder code 3, the server's code as the domain code, and the raw body as
                    // the domain message.
                    if (!RequestParams.isSuccess(reply.getStatus())) {
                        fail(BranelinSDKError.newBuilder(3).clientMessage("serverError").domainCode(reply.getStatus().getCode())
                                .domainMessage(response.getBody()).errorDomain("SDKErrorDomainSDKServer").build());
                        return;
                    }
                    ok(reply.getData());
                } catch (Exception e) {
                    // A body that cannot be parsed, or any exception thrown from ok, ends here as
                    // badReply with builder code 3.
                    fail(BranelinSDKError.newBuilder(3).clientMessage("badReply").exception(e).domainMessage(response.getBody()).errorDomain("SDKErrorDomainSDKClient").build());
                }
            }
        });
    }

    @Override
    public void onFailure(Call<ApiResponse> call, final Throwable e) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Transport errors use builder code 1 and carry no domain message, because there
                // is no body to attach.
                fail(BranelinSDKError.newBuilder(1).clientMessage("networkError").exception(e).errorDomain("SDKErrorDomainSDKClient").build());
            }
        });
    }
}
