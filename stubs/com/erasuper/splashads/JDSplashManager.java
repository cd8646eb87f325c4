package com.erasuper.splashads;

import android.content.Context;

import com.branelin.BraneLinSplashAdListener;
import com.erasuper.common.EraSuper;
import com.erasuper.mobileads.EraSuperErrorCode;
import com.jlog.LManager;

/**
 * Stand-in for the ad SDK's splash: after init it has a splash, which a show opens and dismisses.
 */
public class JDSplashManager {
    public static BraneLinSplashAdListener adListener;
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean hasSplash() {
        return initialized && EraSuper.isReady();
    }

    public static void showSplash(Context context) {
        if (adListener == null) {
            return;
        }
        if (!hasSplash()) {
            adListener.onSplashFailed(EraSuperErrorCode.NO_FILL.getIntCode(), EraSuperErrorCode.NO_FILL.toString());
            return;
        }
        com.branelin.BranelinAdInfo adInfo = LManager.getAdInfo(EraSuper.show("splash", "splash"));
        adListener.onSplashShown(adInfo);
        adListener.onSplashDismissed(adInfo);
    }
}
