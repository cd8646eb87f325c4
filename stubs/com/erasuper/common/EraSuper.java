package com.erasuper.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.erasuper.network.AdResponse;
import com.jlog.LManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's entry class (no ad network is reached). Once the A/B settings were
 * asked for, every entry has an ad, and the online params come from that same call.
 */
public class EraSuper {
    public interface AdsEventInterface {
        void onEvent(String eventName, Map map);
    }

    public interface InGameOnlineParamsListener {
        void onlineParamsUpdate(Map<String, String> paramsMap);
    }

    public interface OnPluginResultListener {
        void callBackToCocos(String name, String params);
    }

    private static String gameKey;
    private static Map<String, String> onlineParams;
    private static InGameOnlineParamsListener onlineParamsListener;
    private static OnPluginResultListener cocosPluginListener;
    public static String lifecycleState = "";

    public static void getAbSettingFromServer(String key, String deviceId, Context context) {
        gameKey = key;
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameKey", key);
        params.put("abMedia", (String.valueOf(deviceId).hashCode() & 1) == 0 ? "A" : "B");
        onlineParams = params;
        if (onlineParamsListener != null) {
            onlineParamsListener.onlineParamsUpdate(params);
        }
    }

    public static boolean isReady() {
        return gameKey != null;
    }

    /**
     * The ad that fills an entry, and the ad event of its show when events are sent by the SDK.
     */
    public static AdResponse show(String adType, String gameEntry) {
        AdResponse response = new AdResponse("erasuper", gameEntry, gameKey + "_" + adType + "_" + gameEntry);
        if (LManager.sendEventBySDk && LManager.mAdsEventInterface != null) {
            Map<String, String> props = new HashMap<String, String>();
            props.put("adType", adType);
            props.put("gameEntry", gameEntry);
            props.put("adUnitId", response.getAdUnitId());
            props.put("uid", LManager.currentUid);
            LManager.mAdsEventInterface.onEvent("ad_show", props);
        }
        return response;
    }

    public static void setInGameOnlineParamsListener(InGameOnlineParamsListener listener) {
        onlineParamsListener = listener;
        if (onlineParams != null) {
            listener.onlineParamsUpdate(onlineParams);
        }
    }

    public static void setCocosPluginListener(OnPluginResultListener listener) {
        cocosPluginListener = listener;
    }

    public static OnPluginResultListener getCocosPluginListener() {
        return cocosPluginListener;
    }

    public static void showDebugLog(boolean show) {
        Log.i("EraSuper", "showDebugLog:" + show);
    }

    public static void onPause(Activity activity) {
        lifecycleState = "pause";
    }

    public static void onStart(Activity activity) {
        lifecycleState = "start";
    }

    public static void onStop(Activity activity) {
        lifecycleState = "stop";
    }

    public static void onResume(Activity activity) {
        lifecycleState = "resume";
    }

    public static void onDestroy(Activity activity) {
        lifecycleState = "destroy";
    }
}
