/*
 * Runs the SDK's start-up and shares its outcome. SDKInit copies the host manifest's meta-data
 * into SdkSettings, starts AppsFlyer when a dev key is set, fills the shared RequestParams, then
 * asks the server for the game's settings and stores them. initFinished records the result and
 * posts it to the main thread for each queued waitInit caller and for SDKInit's own callback.
 * Tasks call waitInit so they run only after that. The remaining methods read stored settings,
 * open views and show the exit dialog.
 */
package com.branelin.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import com.base.IPublic;
import com.base.id.Puid;
import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.b.SdkSettings;
import com.branelin.sdk.commond.param.StringHolder;
import com.branelin.sdk.commond.task.CmdReportRoleInfo;
import com.branelin.sdk.net.api.GetApi;
import com.branelin.sdk.net.core.ApiRetryCallback;
import com.branelin.sdk.net.core.NetClient;
import com.branelin.sdk.net.core.model.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account SDK's core: SDKInit reads the host app's settings and the game's settings from the
 * server; the tasks that depend on init wait for it.
 */
public class BranelinSDKCore implements IPublic {
    /**
     * Single shared instance; initDone, initError and initWaiters are changed only while holding
     * this object's lock.
     */
    private static final BranelinSDKCore instance = new BranelinSDKCore();
    /**
     * Application context from the last SDKInit that had an activity; null before that, so
     * getRegion and AF event logging need SDKInit to have run first.
     */
    private Context context;
    /**
     * False from the start of SDKInit until initFinished; while false, waitInit queues callers
     * instead of answering them.
     */
    private boolean initDone = false;
    /**
     * Null after a successful init; otherwise the error each waiter receives.
     */
    private BranelinSDKError initError;
    /**
     * waitInit callers that arrived before init finished; initFinished empties the list.
     */
    private final List<BranelinSDKCallback<BranelinSDKInitResult>> initWaiters = new ArrayList<>();
    private static AFConversionListener conversionListener;
    /**
     * Last install conversion data, kept so that a listener set later still receives it.
     */
    private static Map<String, String> conversionData;

    public interface AFConversionListener extends IPublic {
        void onInstallConversionDataLoaded(Map<String, String> conversionData);
    }

    /**
     * The listener hears the attribution's install conversion data, at once when it is known.
     */
    public static void setListener(AFConversionListener listener) {
        // Only one listener is kept; a new one replaces the old.
        conversionListener = listener;
        // Data already known is delivered at once on the caller's thread; data that arrives later
        // is posted to the main thread.
        if (conversionData != null) {
            listener.onInstallConversionDataLoaded(conversionData);
        }
    }

    public static BranelinSDKCore getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void SDKInit(Activity activity, BranelinSDKConfiguration configuration, final BranelinSDKCallback<BranelinSDKInitResult> callback) {
        synchronized (this) {
            // Re-running init reopens the gate, so waitInit calls made during this run wait for
            // its outcome rather than getting the previous one.
            initDone = false;
        }
        if (activity == null) {
            // Without an activity, init fails at once with client code 4, and context keeps its
            // earlier value.
            initFinished(BranelinSDKError.newBuilder(4).clientMessage("contextError").errorDomain("SDKErrorDomainSDKClient").build(), callback);
            return;
        }
        // The application context is kept rather than the activity, so it stays usable after the
        // activity is gone.
        context = activity.getApplicationContext();
        try {
            // Each key with a meta-data name is copied from the manifest, and a key missing there
            // is stored as null, which removes any earlier value. If the manifest has no
            // meta-data, the bundle is null; that exception, like any other here, ends init with
            // client code 4.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (SdkSettings.Key key : SdkSettings.Key.values()) {
                if (key.metaName != null) {
                    SdkSettings.put(key, metaData.getString(key.metaName), context);
                }
            }
        } catch (Exception e) {
            initFinished(BranelinSDKError.newBuilder(4).clientMessage("manifest meta-data missing").exception(e).errorDomain("SDKErrorDomainSDKClient").build(), callback);
            return;
        }
        // AppsFlyer starts only when the manifest supplied a dev key.
        String afDevKey = SdkSettings.get(SdkSettings.Key.KEY_AF_DEV_KEY, context);
        if (afDevKey != null) {
            AppsFlyerLib.getInstance().init(afDevKey, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> data) {
                    // Each value is turned into text; a null value becomes the text "null".
                    Map<String, String> values = new HashMap<String, String>();
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        values.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    conversionData = values;
                    if (conversionListener != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                conversionListener.onInstallConversionDataLoaded(values);
                            }
                        });
                    }
                }
            }, context).start(context);
        }
        // These params go into the shared RequestParams, which this settings request and the later
        // login and link requests send.
        RequestParams.getInstance().put("game_key", SdkSettings.get(SdkSettings.Key.KEY_GAME_KEY, context))
                .put("distributor", SdkSettings.get(SdkSettings.Key.KEY_DISTRIBUTOR, context))
                .put("device_id", Puid.getPuid(context));
        // The body has a single field; for example, a configuration made with "1.2" gives
        // {"gameContentVersion":"1.2"}.
        String body = new JSONObject(Collections.singletonMap("gameContentVersion", configuration.getGameContentVersion())).toString();
        ApiRetryCallback.run(NetClient.create(GetApi.class).request(RequestParams.getInstance().getParams(), body), new ApiRetryCallback() {
            @Override
            protected void ok(String data) throws Exception {
                JSONObject settings = new JSONObject(data);
                // optString gives empty text when region is absent, while the two URLs become null
                // and so are removed. disableLogin is stored as "true" or "false", and is false
                // when absent.
                SdkSettings.put(SdkSettings.Key.KEY_REGION, settings.optString("region"), context);
                SdkSettings.put(SdkSettings.Key.KEY_DISABLE_LOGIN, String.valueOf(settings.optBoolean("disableLogin")), context);
                SdkSettings.put(SdkSettings.Key.KEY_CHAT_GROUP_URL, settings.optString("chatGroupUrl", null), context);
                SdkSettings.put(SdkSettings.Key.KEY_CUSTOMER_SERVICE_URL, settings.optString("customerServiceUrl", null), context);
                // Success is reported only after all four settings are stored, so waiters always
                // see them.
                initFinished(null, callback);
            }

            @Override
            protected void fail(BranelinSDKError error) {
                initFinished(error, callback);
            }
        });
    }

    /**
     * Marks init done and takes the queued waiters under the lock, then delivers outside it.
     * SDKInit's own callback is served last, after the callers that were waiting.
     */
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
        // The error is read when the delivery is posted, and the runnable reports that outcome.
        final BranelinSDKError error = initError;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    waiter.success(new BranelinSDKInitResult());
                } else {
                    waiter.failure(error);
                }
            }
        });
    }

    /**
     * Gives init's outcome once SDKInit has finished; until then the waiter waits.
     */
    public void waitInit(BranelinSDKCallback<BranelinSDKInitResult> waiter) {
        // The check and the queuing share the lock with initFinished, so a waiter cannot be added
        // after the queue was taken and then be left waiting.
        synchronized (this) {
            if (!initDone) {
                initWaiters.add(waiter);
                return;
            }
        }
        // Init has already finished, so the stored outcome is posted at once; callers that come
        // later get it too.
        deliverInit(waiter);
    }

    /**
     * Reports the loaded role to the channel (CmdReportRoleInfo); the outcome is only logged.
     */
    public void onRoleLoaded(BranelinSDKRoleInfo roleInfo) {
        // The report's result is only logged, and the caller gets nothing back.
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

    public static String getAppDistributor(Context context) {
        return SdkSettings.get(SdkSettings.Key.KEY_DISTRIBUTOR, context);
    }

    public String getRegion() {
        // Returns empty text when the server gave no region, and null before any init stored one.
        return SdkSettings.get(SdkSettings.Key.KEY_REGION, context);
    }

    /**
     * Opens the game's player group; false when nothing can open it.
     */
    public boolean openJoinChatGroup(Activity activity) {
        // When no chat group URL is stored, openView receives null.
        return openView(activity, SdkSettings.get(SdkSettings.Key.KEY_CHAT_GROUP_URL, activity));
    }

    /**
     * Opens the game's page in the app store; false when nothing can open it.
     */
    public boolean openRatingView(Activity activity) {
        // A market: link needs an app that handles it; without one this returns false.
        return openView(activity, "market://details?id=" + activity.getPackageName());
    }

    public boolean openView(Activity activity, String url) {
        // String.valueOf turns a null url into the text "null" instead of throwing.
        // resolveActivity checks that some app handles the intent before starting it, so an
        // unhandled link returns false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(url)));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Asks the player to confirm leaving: success on yes, failure (cancel) on no.
     */
    public void exitGame(Activity activity, final BranelinSDKCallback<String> callback) {
        // Both buttons call back on the UI thread, where dialog clicks are delivered.
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.success("exit");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A refusal is a failure with client code 2 and message "cancel", so
                        // callers can tell it apart by the code.
                        callback.failure(BranelinSDKError.newBuilder(2).clientMessage("cancel").errorDomain("SDKErrorDomainSDKClient").build());
                    }
                })
                .show();
    }
}
