package com.branelin.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.base.IPublic;
import com.base.id.Puid;
import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.b.c;
import com.branelin.sdk.commond.param.StringHolder;
import com.branelin.sdk.commond.task.CmdReportRoleInfo;
import com.branelin.sdk.net.api.GetApi;
import com.branelin.sdk.net.core.ApiRetryCallback;
import com.branelin.sdk.net.core.NetClient;
import com.branelin.sdk.net.core.model.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The account SDK's core: SDKInit reads the host app's settings and the game's settings from the
 * server; the tasks that depend on init wait for it.
 */
public class BranelinSDKCore implements IPublic {
    private static final BranelinSDKCore instance = new BranelinSDKCore();
    private Context context;
    private boolean initDone = false;
    private BranelinSDKError initError;
    private final List<BranelinSDKCallback<BranelinSDKInitResult>> initWaiters = new ArrayList<>();

    public static BranelinSDKCore getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void SDKInit(Activity activity, BranelinSDKConfiguration configuration, final BranelinSDKCallback<BranelinSDKInitResult> callback) {
        synchronized (this) {
            initDone = false;
        }
        if (activity == null) {
            initFinished(BranelinSDKError.newBuilder(4).a("contextError").c("SDKErrorDomainSDKClient").a(), callback);
            return;
        }
        context = activity.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (c.a key : c.a.values()) {
                if (key.metaName != null) {
                    c.a(key, metaData.getString(key.metaName), context);
                }
            }
        } catch (Exception e) {
            initFinished(BranelinSDKError.newBuilder(4).a("manifest meta-data missing").a(e).c("SDKErrorDomainSDKClient").a(), callback);
            return;
        }
        RequestParams.getInstance().put("game_key", c.a(c.a.KEY_GAME_KEY, context))
                .put("distributor", c.a(c.a.KEY_DISTRIBUTOR, context))
                .put("device_id", Puid.getPuid(context));
        String body = new JSONObject(Collections.singletonMap("gameContentVersion", configuration.getGameContentVersion())).toString();
        ApiRetryCallback.run(NetClient.create(GetApi.class).request(RequestParams.getInstance().getParams(), body), new ApiRetryCallback() {
            @Override
            protected void ok(String data) throws Exception {
                JSONObject settings = new JSONObject(data);
                c.a(c.a.KEY_REGION, settings.optString("region"), context);
                c.a(c.a.KEY_DISABLE_LOGIN, String.valueOf(settings.optBoolean("disableLogin")), context);
                initFinished(null, callback);
            }

            @Override
            protected void fail(BranelinSDKError error) {
                initFinished(error, callback);
            }
        });
    }

    private void initFinished(BranelinSDKError error, BranelinSDKCallback<BranelinSDKInitResult> callback) {
        List<BranelinSDKCallback<BranelinSDKInitResult>> waiters;
        synchronized (this) {
            initDone = true;
            initError = error;
            waiters = new ArrayList<>(initWaiters);
            initWaiters.clear();
        }
        waiters.add(callback);
        for (BranelinSDKCallback<BranelinSDKInitResult> waiter : waiters) {
            deliverInit(waiter);
        }
    }

    private void deliverInit(final BranelinSDKCallback<BranelinSDKInitResult> waiter) {
        final BranelinSDKError error = initError;
        ThreadUtil.runOnMainThread(() -> {
            if (error == null) {
                waiter.success(new BranelinSDKInitResult());
            } else {
                waiter.failure(error);
            }
        });
    }

    /**
     * Gives init's outcome once SDKInit has finished; until then the waiter waits.
     */
    public void waitInit(BranelinSDKCallback<BranelinSDKInitResult> waiter) {
        synchronized (this) {
            if (!initDone) {
                initWaiters.add(waiter);
                return;
            }
        }
        deliverInit(waiter);
    }

    /**
     * Reports the loaded role to the channel (CmdReportRoleInfo); the outcome is only logged.
     */
    public void onRoleLoaded(BranelinSDKRoleInfo roleInfo) {
        new CmdReportRoleInfo().execute(roleInfo, new BranelinSDKCallback<StringHolder>() {
            @Override
            public void success(StringHolder result) {
                LogUtil.i("onRoleLoaded---" + result.getValue());
            }

            @Override
            public void failure(BranelinSDKError error) {
                LogUtil.e("onRoleLoaded---" + error);
            }
        });
    }
}
