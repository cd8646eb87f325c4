package com.erasuper.mobileads;

import com.erasuper.common.EraSuper;
import com.erasuper.network.AdResponse;

/**
 * Stand-in for the ad SDK's interstitials: a show opens and is dismissed at once.
 */
public class EraSuperInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(EraSuperInterstitial interstitialAd);

        void onInterstitialFailed(EraSuperInterstitial interstitialAd, EraSuperErrorCode errorCode);

        void onInterstitialShown(EraSuperInterstitial interstitialAd);

        void onInterstitialClicked(EraSuperInterstitial interstitialAd);

        void onInterstitialDismissed(EraSuperInterstitial interstitialAd);
    }

    private static final EraSuperInterstitial instance = new EraSuperInterstitial();
    private static InterstitialAdListener listener;
    private String currentTryToShowGameEntry;
    private AdResponse lastAdResponse;

    public static void setGameInterstitialListener(InterstitialAdListener gameListener) {
        listener = gameListener;
    }

    public static boolean hasInterstitial(String gameEntry) {
        return EraSuper.isReady();
    }

    public static void ShowInterstitial(String gameEntry) {
        instance.currentTryToShowGameEntry = gameEntry;
        if (!hasInterstitial(gameEntry)) {
            if (listener != null) {
                listener.onInterstitialFailed(instance, EraSuperErrorCode.NO_FILL);
            }
            return;
        }
        instance.lastAdResponse = EraSuper.show("interstitial", gameEntry);
        if (listener == null) {
            return;
        }
        listener.onInterstitialShown(instance);
        listener.onInterstitialDismissed(instance);
    }

    public String getCurrentTryToShowGameEntry() {
        return currentTryToShowGameEntry;
    }

    public AdResponse getLastAdResponse() {
        return lastAdResponse;
    }
}
