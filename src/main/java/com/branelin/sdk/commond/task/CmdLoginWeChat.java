/*
 * Logs in with account type f after SDK init. When that attempt fails with domain code 5001, it
 * clears the stored openid from the "wechat_login" preferences and tries the same login once more.
 * The first attempt reports through the helper parameter; the retry reports through the helper
 * saved in mCallbackHelper, so onSdkinitFinish stores startInfo and the helper in fields before
 * anything else.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.param.NamedFlagTask;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.LoginTypes;
import com.branelin.sdk.login.a.LoginData;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginWeChat extends SdkinitDependentTask<NamedFlagTask, LoginData> {

    /**
     * Set at the start of each onSdkinitFinish call and read by wechatReAuthAndLogin; a later run
     * of this task overwrites both.
     */
    NamedFlagTask startInfo = null;
    BaseTask<NamedFlagTask, LoginData>.CallbackHelper mCallbackHelper = null;
    @Override
    public String getTaskName() {
        return "CmdLoginWeChat";
    }

    @Override
    protected void onSdkinitFinish(final NamedFlagTask startInfo,
                                   final BaseTask<NamedFlagTask, LoginData>.CallbackHelper helper) {
        this.startInfo = startInfo;
        this.mCallbackHelper = helper;
        // A null or non-Activity context fails with code 4 before the cast in the login call.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            //判断contexStartInfo.getContext()
            helper.failure(BranelinSDKError.newBuilder(4).clientMessage("contextError").build());
            return;
        }




        CommonLoginManager.getInstance().login((Activity) startInfo.getContext(), LoginTypes.LoginType.f, startInfo.isEnabled(), startInfo.getName(), new CommonLoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                helper.success(loginData);
            }

            @Override
            public void onFailure(BranelinSDKError branelinSDKError) {
                // Only domain code 5001 triggers the retry; any other failure ends the task with
                // that error.
                if (branelinSDKError.getDomainCode() == 5001) { //如果是微信错误重新进行一次登录
                    wechatReAuthAndLogin();
                } else {
                    helper.failure(branelinSDKError);
                }
            }

            @Override
            public void onCancel() {
                // A cancel on the first attempt is not retried; it ends the task with code 2.
                helper.failure(BranelinSDKError.newBuilder(2).clientMessage("cancel").build());
            }
        });

    }
    /**
     * Retries once: any failure of the retry, including another 5001, goes straight to
     * mCallbackHelper, so there is no loop. The context is not checked again, because this is
     * reached only after onSdkinitFinish passed its Activity check for the same startInfo.
     */
    private void wechatReAuthAndLogin() {
        SharedPreferences preferences = startInfo.getContext().getSharedPreferences("wechat_login", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the openid is gone from storage before the retry login
        // starts.
        preferences.edit().remove("openid").commit();
        CommonLoginManager.getInstance().login((Activity) startInfo.getContext(), LoginTypes.LoginType.f, startInfo.isEnabled(), startInfo.getName(), new CommonLoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                CmdLoginWeChat.this.mCallbackHelper.success(loginData);
            }

            @Override
            public void onFailure(BranelinSDKError branelinSDKError) {
                CmdLoginWeChat.this.mCallbackHelper.failure(branelinSDKError);
            }

            @Override
            public void onCancel() {
                CmdLoginWeChat.this.mCallbackHelper.failure(BranelinSDKError.newBuilder(2).clientMessage("cancel").build());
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
