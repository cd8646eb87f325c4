/*
 * Exercises the BraneLinSDK ad facade under Robolectric. Each test sets a listener, shows an ad by
 * entry name, then checks three things: the recorded listener calls, what the SDK stores for that
 * entry, and the events it posts to the shared log server. setUp starts that server, builds an
 * activity, turns useUpltv off and initializes with cpid "cp1" and game "game1", so every test
 * begins from that init. Listener calls are asserted right after each show call, while logged
 * events are polled for with TestServer.awaitEvent.
 */
package com.branelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.erasuper.common.EraSuper;
import com.erasuper.mobileads.JDBannerManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BraneLinSDKTest {
    /**
     * Each listener method appends a tag here, so the list's toString() gives the order of
     * callbacks.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // useUpltv is a static field that the lifecycle test sets to true; resetting it before
        // each test keeps that from leaking into later ones.
        BraneLinSDK.useUpltv = false;
        BraneLinSDK.initSDK(activity, "cp1", "game1");
    }

    @Test
    public void rewardedVideoPlaysToTheGameListenerAndLogsItsShow() throws Exception {
        BraneLinSDK.setUserID("uid-7");
        BraneLinSDK.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String e, BranelinAdInfo i) { calls.add("loaded"); }
            public void onRewardedVideoLoadFailure(String e, int c, String d) { calls.add("loadFailed"); }
            public void onRewardedVideoStarted(String e, BranelinAdInfo i) { calls.add("started:" + e + ":" + i.getPlacementId()); }
            public void onRewardedVideoPlaybackError(String e, int c, String d) { calls.add("error"); }
            public void onRewardedVideoCompleted(String e, BranelinAdInfo i) { calls.add("completed"); }
            public void onRewardedVideoClicked(String e, BranelinAdInfo i) { calls.add("clicked"); }
            public void onRewardedVideoClosed(String e, BranelinAdInfo i) { calls.add("closed"); }
        });
        assertTrue(BraneLinSDK.hasRewardedVideo("main"));
        BraneLinSDK.showVideoAd("main", activity);
        // The started tag joins entry and placement id, so entry "main" shows with placement id
        // "main". Completion and close follow in that order, already recorded when showVideoAd
        // returns.
        assertEquals("[started:main:main, completed, closed]", calls.toString());
        assertSame(activity, BraneLinSDK.getShowEntryActivity("main", "reward"));
        // awaitEvent returns the newest ad_show event whose JSON text contains "uid-7", polling
        // 200 times at 50 ms; the user id set above is what ties the event to this test.
        JSONObject event = TestServer.awaitEvent("ad_show", "uid-7");
        assertEquals("reward", event.getJSONObject("properties").getString("adType"));
        // The puid in the event is the one Puid reports for this activity.
        assertEquals(com.base.id.Puid.getPuid(activity), event.getString("puid"));
    }

    @Test
    public void interstitialReachesTheAdaptedListenerWithItsEntry() {
        BraneLinSDK.setInterstitialListener(new BraneLinInterstitialAdListener() {
            public void onInterstitialLoaded(String e, BranelinAdInfo i) { calls.add("loaded"); }
            public void onInterstitialFailed(String e, int c, String d) { calls.add("failed"); }
            public void onInterstitialShown(String e, BranelinAdInfo i) { calls.add("shown:" + e + ":" + i.getAdUnitId()); }
            public void onInterstitialClicked(String e, BranelinAdInfo i) { calls.add("clicked"); }
            public void onInterstitialDismissed(String e, BranelinAdInfo i) { calls.add("dismissed:" + e); }
        });
        assertTrue(BraneLinSDK.hasInterstitial("pause"));
        FrameLayout group = new FrameLayout(activity);
        BraneLinSDK.showInterstitialAd("pause", activity, group);
        // The ad unit id joins init's cpid and game with type and entry: "cp1", "game1",
        // "interstitial" and "pause" give cp1_game1_interstitial_pause.
        assertEquals("[shown:pause:cp1_game1_interstitial_pause, dismissed:pause]", calls.toString());
        assertSame(group, BraneLinSDK.getShowEntryViewGroup("pause", "interstitial"));
        // Showing the same entry again without an activity replaces what is stored for it, so the
        // entry's activity reads back as null.
        BraneLinSDK.showInterstitialAd("pause");
        assertNull(BraneLinSDK.getShowEntryActivity("pause", "interstitial"));
    }

    @Test
    public void nativeSplashAndBannerShowThroughTheirListeners() throws Exception {
        BraneLinSDK.setNativeListener(new BranelinSDKNativeAdListener() {
            public void onNativeAdShown(String e, BranelinAdInfo i) { calls.add("nativeShown:" + e); }
            public void onNativeAdFailed(String e, int c, String d) { calls.add("nativeFailed"); }
            public void onNativeAdClosed(String e, BranelinAdInfo i) { calls.add("nativeClosed:" + e); }
        });
        assertTrue(BraneLinSDK.hasNativeAd("n1"));
        BraneLinSDK.showNativeAdFixed("n1", 2, 0.5f);
        BraneLinSDK.closeNativeAd("n1");
        BraneLinSDK.setSplashListener(new BraneLinSplashAdListener() {
            public void onSplashShown(BranelinAdInfo i) { calls.add("splashShown"); }
            public void onSplashFailed(int c, String d) { calls.add("splashFailed"); }
            public void onSplashDismissed(BranelinAdInfo i) { calls.add("splashDismissed"); }
        });
        BraneLinSDK.initSplash(activity);
        assertTrue(BraneLinSDK.hasSplash());
        BraneLinSDK.showSplash(activity);
        // Native show and close, then splash show and dismiss, all land in call order on the one
        // list.
        assertEquals("[nativeShown:n1, nativeClosed:n1, splashShown, splashDismissed]", calls.toString());

        FrameLayout group = new FrameLayout(activity);
        BraneLinSDK.showBanner("top", activity, group);
        assertSame(group, BraneLinSDK.getShowEntryViewGroup("top", "banner"));
        BraneLinSDK.showBanner(3);
        // showBanner with 3 logs an ad_show whose text contains "banner_3".
        TestServer.awaitEvent("ad_show", "banner_3");
        BraneLinSDK.dismissBanner();
        // dismissBanner leaves JDBannerManager.shownPlace null.
        assertNull(JDBannerManager.shownPlace);
    }

    @Test
    public void lifecycleAndAdsStopWhileUpltvIsUsed() {
        BraneLinSDK.onResume(activity);
        assertEquals("resume", EraSuper.lifecycleState);
        BraneLinSDK.useUpltv = true;
        // With useUpltv on, onPause does not change EraSuper's state, which stays "resume". Both
        // has-checks below then answer false.
        BraneLinSDK.onPause(activity);
        assertEquals("resume", EraSuper.lifecycleState);
        assertFalse(BraneLinSDK.hasRewardedVideo("main"));
        assertFalse(BraneLinSDK.hasInterstitial("main"));
    }

    @Test
    public void onlineParamsFollowTheLatestInit() {
        // A one-element array holds the map because the lambda can only capture effectively final
        // locals; it is a raw Map array since a generic array cannot be created.
        Map<String, String>[] params = new Map[1];
        BraneLinSDK.getInGameOnlineParams(p -> params[0] = p);
        // gameKey is cpid and game joined by an underscore.
        assertEquals("cp1_game1", params[0].get("gameKey"));
        BraneLinSDK.initSDK(activity, "cp2", "game2", "my-puid");
        // There is no second call to getInGameOnlineParams, yet params[0] now shows the key of the
        // latest init, cp2_game2.
        assertEquals("cp2_game2", params[0].get("gameKey"));
    }

    @Test
    public void initWithPuidLogsUnderThatPuid() throws Exception {
        BraneLinSDK.initSDK(activity, "cp3", "game3", "given-puid");
        BraneLinSDK.showVideoAd("p");
        // awaitEvent only finds "given-puid" somewhere in the text; this checks it is the event's
        // puid field itself.
        assertEquals("given-puid", TestServer.awaitEvent("ad_show", "given-puid").getString("puid"));
    }
}
