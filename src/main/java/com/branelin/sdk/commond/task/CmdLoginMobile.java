/*
 * Logs in after SDK init with an account type chosen by the caller through MobileLoginStartInfo,
 * and relays success, failure and cancel to the task helper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.a.MobileLoginStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.a.LoginData;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginMobile
        extends SdkinitDependentTask<MobileLoginStartInfo, LoginData> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onSdkinitFinish(final MobileLoginStartInfo startInfo,
                                   final BaseTask<MobileLoginStartInfo, LoginData>.CallbackHelper helper) {
        // A null or non-Activity context fails with code 4 before the cast in the login call
        // below.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            //判断contexStartInfo.getContext()
            helper.failure(BranelinSDKError.newBuilder(4).clientMessage("contextError").build());
            return;
        }

        // Unlike the other login tasks, the account type comes from startInfo.getLoginType() instead
        // of a constant.
        CommonLoginManager.getInstance().login((Activity) startInfo.getContext(), startInfo.getLoginType(), startInfo.isEnabled(), startInfo.getName(), new CommonLoginManager.LoginCallback() {
            // Success and failure are passed through unchanged; only cancel builds a new error,
            // code 2 with message "cancel".
            @Override
            public void onSuccess(LoginData loginData) {
                helper.success(loginData);
            }

            @Override
            public void onFailure(BranelinSDKError branelinSDKError) {
                helper.failure(branelinSDKError);
            }

            @Override
            public void onCancel() {
                helper.failure(BranelinSDKError.newBuilder(2).clientMessage("cancel").build());
            }
        });
    }

    /**
     * Init errors return false, and nothing is sent to helper.
     */
    @Override
    protected boolean onSdkinitError(MobileLoginStartInfo startInfo,
                                     BranelinSDKError branelinSDKError) {
        return false;
    }
}
