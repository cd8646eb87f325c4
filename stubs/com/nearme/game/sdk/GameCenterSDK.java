package com.nearme.game.sdk;

import android.content.Context;

import com.base.id.Puid;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import java.util.UUID;

/**
 * Stand-in for OPPO's game SDK: login answers an ssoid derived from this device at once; a role
 * report is recorded and acknowledged.
 */
public class GameCenterSDK {
    public static ReportUserGameInfoParam lastReport;
    private static final GameCenterSDK instance = new GameCenterSDK();

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(Context context, ApiCallback callback) {
        callback.onSuccess("op" + UUID.nameUUIDFromBytes(("oppo" + Puid.getPuid(context)).getBytes()));
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        lastReport = param;
        callback.onSuccess("reported " + param.roleId);
    }
}
