/*
 * Reports the player's role to the channel SDK chosen by the configured distributor once SDK init
 * has finished. On one branch the task completes later from GameCenterSDK's ApiCallback; on the
 * others it completes before the method returns. The role fields come from BranelinSDKRoleInfo and
 * are mapped into each SDK's own parameter object.
 */
package com.branelin.sdk.commond.task;

import com.base.util.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.b.SdkSettings;
import com.branelin.sdk.commond.param.StringHolder;
import com.branelin.sdk.task.BaseTask;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class CmdReportRoleInfo extends SdkinitDependentSingleTask<BranelinSDKRoleInfo, StringHolder> {

    @Override
    public String getTaskName() {
        return "CmdReportRoleInfo";
    }

    @Override
    protected void onSdkinitFinish(final BranelinSDKRoleInfo info,
                                   final BaseTask<BranelinSDKRoleInfo, StringHolder>.CallbackHelper helper) {
        LogUtil.e("testLog CmdReportRoleInfo start");
        // Only null is rejected here; unlike the login tasks, the context does not need to be an
        // Activity.
        if (info.getContext() == null) {
            helper.failure(BranelinSDKError.newBuilder(4).clientMessage("contextError").errorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        //判断渠道
        String distributor = SdkSettings.get(SdkSettings.Key.KEY_DISTRIBUTOR, info.getContext());
        // Only OPPO and VIVO take role reports; other channels, or none, finish with nothing sent.
        if ("OPPO".equals(distributor)) {
            // The role level stays 0 when getRoleLevel() is null or not a whole number; for
            // example, "12a" logs an error and reports level 0 instead of failing the task.
            int roleLevel = 0;
            try {
                roleLevel = Integer.parseInt(info.getRoleLevel());
            }catch (NumberFormatException e){
                LogUtil.e("角色等级 类型转换出错");
            }
            ReportUserGameInfoParam param = new ReportUserGameInfoParam(info.getRoleId(), info.getRoleName(), roleLevel,
                    info.getRealmId(), info.getRealmName(), info.getChapter(), info.getExt());
            // 上报用户信息
            GameCenterSDK.getInstance().doReportUserGameInfoData(param, new ApiCallback() {
                @Override
                public void onSuccess(String s) {
                    helper.success(new StringHolder(s));
                }

                @Override
                public void onFailure(String msg, int msgCode) {
                    // Server failures map to code 10047, keeping the callback's message and code
                    // as the domain message and domain code.
                    helper.failure(BranelinSDKError.newBuilder(10047).clientMessage("onRoleLoadedError").domainMessage(msg).domainCode(msgCode).errorDomain("SDKErrorDomainSDKServer").build());
                }
            });
        } else if ("VIVO".equals(distributor)) {
            // This branch passes the role level as the raw string, so no parse is needed; no
            // result of reportRoleInfo is checked, so success is reported right after the call.
            VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(info.getRoleId(), info.getRoleLevel(), info.getRoleName(), info.getRealmId(), info.getRealmName());
            VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
            helper.success(new StringHolder("vivo role info load finish"));
        } else {
            // The message includes the distributor and reads "null" when none is configured.
            helper.success(new StringHolder("no role report for " + distributor));
        }

    }

    /**
     * Init errors return false, and nothing is sent to helper.
     */
    @Override
    protected boolean onSdkinitError(BranelinSDKRoleInfo info, BranelinSDKError branelinSDKError) {
        return false;
    }
}
