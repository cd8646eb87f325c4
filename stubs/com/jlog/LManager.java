package com.jlog;

import android.content.Context;
import android.util.Log;

import com.base.id.Puid;
import com.branelin.BranelinAdInfo;
import com.erasuper.common.EraSuper;
import com.erasuper.network.AdResponse;

/**
 * Stand-in for the ad SDK's log manager: the puid, the user id and the ad event sink.
 */
public class LManager {
    public static final String SdkVersion = "stub-1.0";
    public static boolean sendEventBySDk = false;
    public static EraSuper.AdsEventInterface mAdsEventInterface;
    public static String currentUid;
    private static String puid;

    public static void injectPuid(String injected) {
        puid = injected;
    }

    public static String getPuid(Context context) {
        return puid != null ? puid : Puid.getPuid(context);
    }

    public static void setUserId(String userId) {
        currentUid = userId;
    }

    public static void ilog(String msg) {
        Log.i("LManager", msg);
    }

    public static BranelinAdInfo getAdInfo(AdResponse response) {
        if (response == null) {
            return null;
        }
        return new BranelinAdInfo(response.getNetworkType(), response.getPlacementId(), response.getAdUnitId());
    }
}
