package com.erasuper.nativeads;

import com.branelin.BranelinSDKNativeAdListener;
import com.erasuper.common.EraSuper;
import com.erasuper.mobileads.EraSuperErrorCode;
import com.erasuper.network.AdResponse;
import com.jlog.LManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's native ads: a fixed ad stays shown until it is closed.
 */
public class EraSuperNative {
    private static BranelinSDKNativeAdListener listener;
    private static final Map<String, AdResponse> shown = new HashMap<String, AdResponse>();

    public static void setGameNativeListener(BranelinSDKNativeAdListener gameListener) {
        listener = gameListener;
    }

    public static boolean hasNativeAd(String gameEntry) {
        return EraSuper.isReady();
    }

    public static void showNativeAdFixed(String gameEntry, int playPx, float playPy) {
        if (!hasNativeAd(gameEntry)) {
            if (listener != null) {
                listener.onNativeAdFailed(gameEntry, EraSuperErrorCode.NO_FILL.getIntCode(), EraSuperErrorCode.NO_FILL.toString());
            }
            return;
        }
        AdResponse response = EraSuper.show("native", gameEntry);
        shown.put(gameEntry, response);
        if (listener != null) {
            listener.onNativeAdShown(gameEntry, LManager.getAdInfo(response));
        }
    }

    public static void closeNativeAd(String gameEntry) {
        AdResponse response = shown.remove(gameEntry);
        if (response != null && listener != null) {
            listener.onNativeAdClosed(gameEntry, LManager.getAdInfo(response));
        }
    }
}
