/*
 * Robolectric tests that call MopubUnityPlugin's static methods and check the messages it passes
 * to UnityPlayer, read back from UnityPlayer.sent as lines named "MopubManager." plus the reply
 * name. setUp clears those messages and any stored session token, gives the plugin this test's
 * activity as both activity and context, and runs init for GOOGLE_PLAY, waiting for
 * sdkInitSuccess. The init helper is reused to re-init under other distributors. Unlike the Cocos
 * bridge, several list replies here are arrays of JSON strings, so each item is parsed a second
 * time.
 */
package com.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.branelin.BraneLinSDK;
import com.branelin.TestServer;
import com.branelin.sdk.net.core.model.RequestParams;
import com.nearme.game.sdk.GameCenterSDK;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestParams.getInstance().remove("session_token");
        // sent is static and outlives a test, so it is emptied here; otherwise message could match
        // a line left by an earlier test.
        UnityPlayer.sent.clear();
        MopubUnityPlugin.mActivity = activity;
        MopubUnityPlugin.mContext = activity;
        init("GOOGLE_PLAY");
    }

    /**
     * Sets the distributor and server url in the metadata, then inits and waits for success;
     * roleReportAndExitGame calls it once for each distributor.
     */
    private void init(String distributor) throws Exception {
        Bundle metaData = TestServer.setMetaData(activity, distributor, TestServer.get().url());
        metaData.putString("branelin.af_dev_key", "af-key");
        MopubUnityPlugin.init("2");
        assertEquals("success", message("sdkInitSuccess"));
    }

    /**
     * Prefixes the reply name with "MopubManager.", the form the lines in sent take.
     */
    private String message(String method) throws Exception {
        return TestServer.awaitLine(UnityPlayer.sent, "MopubManager." + method);
    }

    @Test
    public void accountCalls() throws Exception {
        // init is called again with a second argument true; the closing assertion expects sent to
        // hold no sdkInit text by the end of the test.
        MopubUnityPlugin.init("2", true);
        MopubUnityPlugin.login();
        String account = new JSONObject(message("sdkLoginSuccess")).getString("accountID");
        MopubUnityPlugin.loginWithDevice();
        assertEquals(account, new JSONObject(message("sdkLoginDeviceSuccess")).getString("accountID"));
        MopubUnityPlugin.fetchMobileAuthCode("13700000003");
        message("fetchMobileAuthCodeSuccess");
        // A wrong auth code must fail with domainCode 4003.
        MopubUnityPlugin.loginWithMobile("13700000003", "000000-wrong");
        assertEquals(4003, new JSONObject(message("sdkLoginMobileFailed")).getInt("domainCode"));
        MopubUnityPlugin.linkGoogle();
        message("sdkLinkGameCenterSuccess");
        MopubUnityPlugin.linkFacebook();
        message("sdkLinkFacebookSuccess");
        MopubUnityPlugin.linkWeChat();
        message("sdkLinkWeChatSuccess");
        MopubUnityPlugin.loginWithWeChat();
        message("sdkLoginWeChatSuccess");
        JSONObject token = new JSONObject(MopubUnityPlugin.currentAccessToken());
        // Four linked accounts are expected, the failed mobile login having added none.
        assertEquals(4, token.getJSONObject("linkedAccount").getJSONArray("accounts").length());
        MopubUnityPlugin.verifySessionToken(token.getString("sessionToken"));
        message("verifySessionTokenSuccess");

        MopubUnityPlugin.createInviteCode();
        // The invite code must be INV followed by the account id from the first login.
        assertEquals("INV" + account, message("createInviteCodeSuccess"));
        MopubUnityPlugin.fetchInviteeList();
        assertEquals("[]", message("fetchInviteeListSuccess"));
        assertFalse(UnityPlayer.sent.toString().contains("sdkInit"));
    }

    @Test
    public void paymentsCarryWhatTheGameGave() throws Exception {
        MopubUnityPlugin.loginWithDevice();
        message("sdkLoginDeviceSuccess");
        MopubUnityPlugin.setUnconsumedItemUpdatedListener();
        MopubUnityPlugin.setSubscriptionIntemUpdatedlistener();
        MopubUnityPlugin.fetchPaymentItemDetails();
        assertEquals(3, new JSONArray(message("fetchPaymentItemDetailsSuccess")).length());
        // Here the fifth argument is the server id and the sixth its name, the reverse of the
        // order in the Cocos test's call; the processing event must echo both.
        MopubUnityPlugin.startPayment("gems_100", "cp-1", "Hero", "c1", "s9", "Server 9");
        JSONObject processing = new JSONObject(message("paymentProcessing"));
        assertEquals("s9", processing.getString("serverID"));
        assertEquals("Server 9", processing.getString("serverName"));
        JSONObject failed = new JSONObject(message("paymentFailed"));
        // MopubSDKError arrives as a JSON string inside the failure object, so it is parsed again;
        // the unpaid attempt must carry clientCode 2.
        assertEquals(2, new JSONObject(failed.getString("MopubSDKError")).getInt("clientCode"));

        // payNext pays only the next purchase and then resets, so the vip_month order is the one
        // that gets paid.
        BillingClient.payNext = true;
        MopubUnityPlugin.startPayment("vip_month", "cp-2", "Hero", "c1", "s9", "Server 9");
        // Each unconsumed item is a JSON string within the array, hence getString followed by a
        // new JSONObject.
        JSONObject item = new JSONObject(new JSONArray(message("unconsumedItemUpdated")).getString(0));
        MopubUnityPlugin.fetchUnconsumedPurchasedItems();
        assertEquals(1, new JSONArray(message("fetchUnconsumedPurchasedItems")).length());
        // Consuming the paid order must leave the unconsumed list empty, while
        // fetchAllPurchasedItems still lists it with consumeState 1.
        MopubUnityPlugin.consumePurchase(item.getString("sdkOrderID"));
        assertEquals("[]", message("unconsumedItemUpdated"));
        MopubUnityPlugin.fetchAllPurchasedItems();
        assertEquals(1, new JSONObject(new JSONArray(message("fetchAllPurchasedItems")).getString(0)).getInt("consumeState"));
        MopubUnityPlugin.restoreSubscription();
        message("restoreSubscriptionSuccess");
        assertEquals(1, new JSONArray(message("subscriptionItemUpdated")).length());
        MopubUnityPlugin.fetchAllPurchasedSubscriptionItems();
        assertEquals("vip_month", new JSONObject(new JSONArray(message("fetchAllPurchasedSubscriptionItems")).getString(0)).getString("itemID"));
    }

    @Test
    public void roleReportAndExitGame() throws Exception {
        // Re-inits under each distributor and reports a role; idle gives each report time to be
        // handled before the next init.
        for (String distributor : new String[]{"GOOGLE_PLAY", "OPPO", "VIVO"}) {
            init(distributor);
            MopubUnityPlugin.onRoleLoaded("s1", "Server 1", "r-" + distributor, "Hero", "Warrior", "ch3", 900, 2);
            TestServer.idle(200);
        }
        // The OPPO report must carry its own role id, roleLevel 0 and combatValue 900 in ext, and
        // the VIVO report its role id.
        assertEquals("r-OPPO", GameCenterSDK.lastReport.roleId);
        assertEquals(0, GameCenterSDK.lastReport.roleLevel);
        assertEquals(900, GameCenterSDK.lastReport.ext.get("combatValue"));
        assertEquals("r-VIVO", VivoUnionSDK.lastRoleInfo.roleId);

        // The negative button must leave the activity running; a second exitGame and the positive
        // button must finish it, each checked after a short idle.
        MopubUnityPlugin.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.idle(50);
        assertFalse(activity.isFinishing());
        MopubUnityPlugin.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.idle(50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logsAdsAndTheRest() throws Exception {
        BraneLinSDK.initSDK(activity, "cp9", "game9");
        Map<String, String> params = new HashMap<>();
        params.put("tab", "skins");
        // Event properties go in as a Java map here, where the Cocos bridge takes a JSON string.
        MopubUnityPlugin.logCustomEvent("shop_open", params);
        assertEquals("skins", TestServer.awaitEvent("shop_open", "cp9").getJSONObject("properties").getString("tab"));
        MopubUnityPlugin.logPlayerInfo("u1", "r1", 3, "ch", "Hero");
        MopubUnityPlugin.logStartLevel("L1");
        MopubUnityPlugin.logFinishLevel("L1");
        MopubUnityPlugin.logUnlockLevel("L2");
        MopubUnityPlugin.logSkipLevel("L3");
        MopubUnityPlugin.logSkinUsed("red");
        MopubUnityPlugin.logAdEntrancePresent("shop");
        for (String name : new String[]{"player_info", "start_level", "finish_level", "unlock_level", "skip_level", "skin_used", "ad_entrance_present"}) {
            TestServer.awaitEvent(name, "cp9");
        }
        // The immutable Map.of is copied into a mutable HashMap for the call; the recorded entry
        // is expected as the name, a space and the map's toString.
        MopubUnityPlugin.logCustomAFEvent("af_level", new HashMap<>(Map.of("level", 3)));
        assertTrue(AppsFlyerLib.getInstance().events.contains("af_level {level=3}"));
        MopubUnityPlugin.getAFInstallConversionData();
        assertEquals("Organic", new JSONObject(message("aFInstallConversionData")).getString("af_status"));
        MopubUnityPlugin.getInGameOnlineParams();
        // gameKey must be the two initSDK ids joined by an underscore, cp9_game9.
        assertEquals("cp9_game9", new JSONObject(message("inGameOnlineParams")).getString("gameKey"));

        assertTrue(MopubUnityPlugin.hasRewardedVideo("u") && MopubUnityPlugin.hasInterstitial("u") && MopubUnityPlugin.hasNativeAd("u"));
        MopubUnityPlugin.showVideoAd("u");
        // Showing the rewarded video must log ad_show under gameKey, "reward" and the placement u
        // joined by underscores.
        TestServer.awaitEvent("ad_show", "cp9_game9_reward_u");

        assertEquals("GOOGLE_PLAY", MopubUnityPlugin.getAppDistributor());
        assertEquals("US", MopubUnityPlugin.getRegion());
        assertEquals(activity.getSharedPreferences("base_puid", Context.MODE_PRIVATE).getString("puid", null), MopubUnityPlugin.getPuid());
    }
}
