package com.erasuper.mobileads;

import com.branelin.BraneLinRewardedVideoListener;
import com.erasuper.common.EraSuper;
import com.jlog.LManager;

/**
 * Stand-in for the ad SDK's rewarded videos: a show plays at once to its end.
 */
public class EraSuperRewardedVideos {
    private static BraneLinRewardedVideoListener listener;

    public static void setGameRewardedVideoListener(BraneLinRewardedVideoListener gameListener) {
        listener = gameListener;
    }

    public static boolean hasRewardedVideo(String gameEntry) {
        return EraSuper.isReady();
    }

    public static void showRewardedVideo(String gameEntry) {
        if (!hasRewardedVideo(gameEntry)) {
            EraSuperErrorCode code = EraSuperErrorCode.VIDEO_NOT_AVAILABLE;
            if (listener != null) {
                listener.onRewardedVideoPlaybackError(gameEntry, code.getIntCode(), code.toString());
            }
            return;
        }
        com.branelin.BranelinAdInfo adInfo = LManager.getAdInfo(EraSuper.show("reward", gameEntry));
        if (listener == null) {
            return;
        }
        listener.onRewardedVideoStarted(gameEntry, adInfo);
        listener.onRewardedVideoCompleted(gameEntry, adInfo);
        listener.onRewardedVideoClosed(gameEntry, adInfo);
    }
}
