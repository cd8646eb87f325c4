package com.erasuper.mobileads;

import com.erasuper.common.EraSuper;

/**
 * Stand-in for the ad SDK's banner: it keeps the place of the banner it shows.
 */
public class JDBannerManager {
    public static Integer shownPlace;

    public static void showBanner(int place) {
        if (EraSuper.isReady()) {
            EraSuper.show("banner", String.valueOf(place));
            shownPlace = place;
        }
    }

    public static void dismissBanner() {
        shownPlace = null;
    }
}
