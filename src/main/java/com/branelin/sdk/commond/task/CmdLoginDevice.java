/*
 * Logs in with account type b once SDK init has finished, passing the caller's flag and name
 * through to CommonLoginManager. It maps the three callbacks onto the task helper: success passes
 * the LoginData on, failure passes the error on, and cancel becomes a code 2 "cancel" error.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.param.NamedFlagTask;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.LoginTypes;
import com.branelin.sdk.login.a.LoginData;
import com.branelin.sdk.task.BaseTask;

/**
 * 设备登录
 */
public class CmdLoginDevice extends SdkinitDependentTask<NamedFlagTask, LoginData> {

    @Override
    public String getTaskName() {
        return "CmdLoginDevice";
    }

    @Override
    protected void onSdkinitFinish(final NamedFlagTask startInfo,
                                   final BaseTask<NamedFlagTask, LoginData>.CallbackHelper helper) {
        // A null or non-Activity context fails with code 4 before the cast in the login call
        // below; unlike CmdLogin, no error domain is set on this error.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            //判断contexStartInfo.getContext()
            helper.failure(BranelinSDKError.newBuilder(4).clientMessage("contextError").build());
            return;
        }

        // The account type is fixed to b here; isEnabled() and getName() from startInfo are
        // passed on unchanged.
        CommonLoginManager.getInstance().login((Activity) startInfo.getContext(), LoginTypes.LoginType.b, startInfo.isEnabled(), startInfo.getName(), new CommonLoginManager.LoginCallback() {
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
    protected boolean onSdkinitError(NamedFlagTask startInfo,
                                     BranelinSDKError branelinSDKError) {
        return false;
    }
}
