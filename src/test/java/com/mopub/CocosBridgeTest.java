/*
 * Robolectric tests that call each static entry point of MopubCocosPlugin and check what it
 * reports back through the listener set on BraneLinSDK. Each report is stored in the shared events
 * list as its name, a space and its params, and the event helper waits for a name and returns text
 * the tests compare with the params alone. Every test starts after setUp has built an activity,
 * dropped any stored session token, pointed the app's metadata at TestServer's url and waited for
 * sdkInitSuccess. Inside a test the calls are strictly sequenced: each one's reply is awaited
 * before the next call, and later steps reuse values such as the account id or sdkOrderID taken
 * from earlier replies.
 */
package com.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.branelin.BraneLinSDK;
import com.branelin.TestServer;
import com.branelin.sdk.net.core.model.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RobolectricTestRunner gives the tests a simulated Android framework, so activities, shared
 * preferences, alarms, notifications and the package manager work on the JVM and can be inspected
 * through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {
    /**
     * A CopyOnWriteArrayList lets the listener append from any thread while the event helper
     * iterates the list, without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so it is live and can start
        // other activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops a session token that an earlier test may have left in the shared RequestParams
        // instance, so no test begins with another test's session.
        RequestParams.getInstance().remove("session_token");
        // Assigned before init so the plugin's calls in this test use this test's activity.
        MopubCocosPlugin.mActivity = activity;
        // Each report becomes one line, for example a name sdkInitSuccess with params success
        // gives "sdkInitSuccess success".
        BraneLinSDK.setCocosPluginListener((name, params) -> events.add(name + " " + params));
        // The dev key is put into the returned bundle before init runs, so it is in place by the
        // time init starts.
        Bundle metaData = TestServer.setMetaData(activity, "GOOGLE_PLAY", TestServer.get().url());
        metaData.putString("branelin.af_dev_key", "af-key");
        // Waiting for the init reply here means every test body begins after a successful init.
        MopubCocosPlugin.init("3");
        assertEquals("success", event("sdkInitSuccess"));
    }

    /**
     * Waits through TestServer.awaitLine for the line with this name; callers treat the result as
     * the params text, e.g. "success" or a JSON object.
     */
    private String event(String name) throws Exception {
        return TestServer.awaitLine(events, name);
    }

    /**
     * Collects the accountType of each entry of linkedAccount.accounts, in array order; a token
     * whose accounts array is [{"accountType":1},{"accountType":3}] gives [1, 3], an empty array
     * gives an empty result and a missing key throws JSONException.
     */
    private int[] accountTypes(String token) throws Exception {
        JSONArray accounts = new JSONObject(token).getJSONObject("linkedAccount").getJSONArray("accounts");
        int[] types = new int[accounts.length()];
        for (int i = 0; i < types.length; i++) {
            types[i] = accounts.getJSONObject(i).getInt("accountType");
        }
        return types;
    }

    @Test
    public void initFailureReachesCocosAsJson() throws Exception {
        // Overwrites the metadata from setUp with a local address the test expects nothing to
        // answer on, so the second init fails with a client-side networkError.
        TestServer.setMetaData(activity, "GOOGLE_PLAY", "http://127.0.0.1:9/");
        // The argument is null here, unlike the "3" passed in setUp; the failure is expected to
        // arrive as a JSON object, not plain text.
        MopubCocosPlugin.init(null);
        JSONObject error = new JSONObject(event("sdkInitFailed"));
        assertEquals("SDKErrorDomainSDKClient", error.getString("errorDomain"));
        assertEquals("networkError", error.getString("clientMessage"));
    }

    @Test
    public void loginsLinksAndTokenVerification() throws Exception {
        // Walks one account through every login and link call; the device login and the final
        // token must report the same accountID as this first login.
        MopubCocosPlugin.login();
        JSONObject token = new JSONObject(event("sdkLoginSuccess"));
        MopubCocosPlugin.loginWithDevice();
        assertEquals(token.getString("accountID"), new JSONObject(event("sdkLoginDeviceSuccess")).getString("accountID"));
        MopubCocosPlugin.fetchMobileAuthCode("13900000002");
        assertEquals("success", event("fetchMobileAuthCodeSuccess"));
        // Uses the code TestServer recorded for this mobile, so the mobile login can succeed
        // without guessing a code.
        MopubCocosPlugin.loginWithMobile("13900000002", TestServer.get().authCodes.get("13900000002"));
        event("sdkLoginMobileSuccess");
        MopubCocosPlugin.linkGoogle();
        event("sdkLinkGameCenterSuccess");
        MopubCocosPlugin.linkFacebook();
        assertEquals("success", event("sdkLinkFacebookSuccess"));
        MopubCocosPlugin.linkWeChat();
        assertEquals("success", event("sdkLinkWeChatSuccess"));
        MopubCocosPlugin.loginWithWeChat();
        event("sdkLoginWeChatSuccess");
        // currentAccessToken returns its JSON directly, unlike the calls above, which report
        // through events.
        String current = MopubCocosPlugin.currentAccessToken();
        assertEquals(token.getString("accountID"), new JSONObject(current).getString("accountID"));
        // Arrays.toString gives the "[a, b]" form compared here, so both the five types and their
        // order must match exactly.
        assertEquals("[1, 3, 4, 5, 6]", java.util.Arrays.toString(accountTypes(current)));

        // The session token from the current token must verify; an invented token must fail with
        // domainCode 4001 and its message.
        MopubCocosPlugin.verifySessionToken(new JSONObject(current).getString("sessionToken"));
        assertEquals("success", event("verifySessionTokenSuccess"));
        MopubCocosPlugin.verifySessionToken("made-up");
        JSONObject error = new JSONObject(event("verifySessionTokenFailed"));
        assertEquals(4001, error.getInt("domainCode"));
        assertEquals("invalid session token", error.getString("domainMessage"));
    }

    @Test
    public void inviteCodes() throws Exception {
        // Invite code calls are made after a device login, whose reply is awaited first.
        MopubCocosPlugin.loginWithDevice();
        event("sdkLoginDeviceSuccess");
        MopubCocosPlugin.createInviteCode();
        // Only the INV prefix is checked, since the rest depends on the account.
        assertTrue(event("createInviteCodeSuccess").startsWith("INV"));
        MopubCocosPlugin.uploadInviteCode("NOPE");
        // An unknown code is expected to fail with domainCode 4004, and a fresh account has no
        // invitees, so the list is "[]".
        assertEquals(4004, new JSONObject(event("uploadInviteCodeFailed")).getInt("domainCode"));
        MopubCocosPlugin.fetchInviteeList();
        assertEquals("[]", event("fetchInviteeListSuccess"));
    }

    @Test
    public void paymentsAndTheirListeners() throws Exception {
        MopubCocosPlugin.loginWithDevice();
        event("sdkLoginDeviceSuccess");
        // Both listeners are set before any payment, as the test later waits for the updates they
        // report.
        MopubCocosPlugin.setUnconsumedItemUpdatedListener();
        MopubCocosPlugin.setSubscriptionIntemUpdatedlistener();
        MopubCocosPlugin.fetchPaymentItemDetails();
        assertEquals("gems_100", new JSONArray(event("fetchPaymentItemDetailsSuccess")).getJSONObject(0).getString("itemID"));

        // The last argument is the server id, which the processing event must echo as serverID.
        MopubCocosPlugin.startPayment("gems_100", "cp-9", "Hero", "c1", "Server 1", "s1");
        // Without payNext the purchase stays unpaid, so processing is followed by paymentFailed
        // with clientMessage cancel, and both events carry the same sdkOrderID.
        JSONObject processing = new JSONObject(event("paymentProcessing"));
        assertEquals("s1", processing.getString("serverID"));
        JSONObject failed = new JSONObject(event("paymentFailed"));
        assertEquals("cancel", failed.getJSONObject("MopubSDKError").getString("clientMessage"));
        assertEquals(processing.getString("sdkOrderID"), failed.getJSONObject("paymentInfo").getString("sdkOrderID"));

        // payNext makes the next BillingClient.pay report the order as its receipt instead of null
        // and then resets itself, so only this purchase is paid.
        BillingClient.payNext = true;
        MopubCocosPlugin.startPayment("vip_month", "cp-10", "Hero", "c1", "Server 1", "s1");
        String order = new JSONObject(event("paymentProcessing")).getString("sdkOrderID");
        // The paid order must appear in the unconsumed update under the sdkOrderID that the
        // processing event gave.
        JSONObject item = new JSONArray(event("unconsumedItemUpdated")).getJSONObject(0);
        assertEquals(order, item.getString("sdkOrderID"));
        MopubCocosPlugin.fetchUnconsumedPurchasedItems();
        assertEquals(1, new JSONArray(event("fetchUnconsumedPurchasedItems")).length());
        // Consuming the only unconsumed item must send an empty list to the listener, while the
        // purchase stays in the full list with consumeState 1.
        MopubCocosPlugin.consumePurchase(order);
        assertEquals("[]", event("unconsumedItemUpdated"));
        MopubCocosPlugin.fetchAllPurchasedItems();
        assertEquals(1, new JSONArray(event("fetchAllPurchasedItems")).getJSONObject(0).getInt("consumeState"));

        // Restoring must report its own success and then a subscription update holding the
        // vip_month bought above.
        MopubCocosPlugin.restoreSubscription();
        assertEquals("success", event("restoreSubscriptionSuccess"));
        assertEquals("vip_month", new JSONArray(event("subscriptionItemUpdated")).getJSONObject(0).getString("itemID"));
        MopubCocosPlugin.fetchAllPurchasedSubscriptionItems();
        JSONObject subscription = new JSONArray(event("fetchAllPurchasedSubscriptionItems")).getJSONObject(0);
        // The subscription's end time must lie after its start time.
        assertTrue(subscription.getLong("invalidTimeMS") > subscription.getLong("validTimeMS"));
    }

    @Test
    public void logCallsReachTheLogServerAndAttribution() throws Exception {
        // Re-inits with the ids cp7 and game7; awaitEvent is then given each event name together
        // with cp7.
        BraneLinSDK.initSDK(activity, "cp7", "game7");
        // Custom event properties are passed as a JSON string and expected back as the event's
        // properties object.
        MopubCocosPlugin.logCustomEvent("shop_open", "{\"tab\":\"gems\"}");
        assertEquals("gems", TestServer.awaitEvent("shop_open", "cp7").getJSONObject("properties").getString("tab"));
        MopubCocosPlugin.logPlayerInfo("u1", "Nick", 12, "s1", "Server 1");
        assertEquals(12, TestServer.awaitEvent("player_info", "cp7").getJSONObject("properties").getInt("playerLevel"));
        MopubCocosPlugin.logStartLevel("L1");
        MopubCocosPlugin.logFinishLevel("L1");
        MopubCocosPlugin.logUnlockLevel("L2");
        MopubCocosPlugin.logSkipLevel("L3");
        MopubCocosPlugin.logSkinUsed("red");
        MopubCocosPlugin.logAdEntrancePresent("shop");
        // Each name is awaited separately, so the test fails if any of the six log calls never
        // reaches the server.
        for (String name : new String[]{"start_level", "finish_level", "unlock_level", "skip_level", "skin_used", "ad_entrance_present"}) {
            TestServer.awaitEvent(name, "cp7");
        }
        MopubCocosPlugin.logCustomAFEvent("af_purchase", "{\"af_revenue\":\"0.99\"}");
        // Checks the last entry AppsFlyerLib recorded, written as the name, a space and the map's
        // toString; the JSON string argument is expected as a map holding "0.99".
        assertEquals("af_purchase {af_revenue=0.99}", AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1));
        MopubCocosPlugin.getAFInstallConversionData();
        // AppsFlyerLib here reports Organic on every start, so that is the expected af_status.
        assertEquals("Organic", new JSONObject(event("aFInstallConversionData")).getString("af_status"));
    }

    @Test
    public void adsAndOnlineParams() throws Exception {
        BraneLinSDK.initSDK(activity, "cp8", "game8");
        MopubCocosPlugin.getInGameOnlineParams();
        // The expected gameKey is the two initSDK ids joined by an underscore: cp8 and game8 give
        // cp8_game8.
        assertEquals("cp8_game8", new JSONObject(event("inGameOnlineParams")).getString("gameKey"));
        assertTrue(MopubCocosPlugin.hasRewardedVideo("main") && MopubCocosPlugin.hasInterstitial("main"));
        MopubCocosPlugin.showVideoAd("main");
        // Showing the rewarded video is expected to log ad_show under gameKey, "reward" and the
        // placement joined by underscores.
        TestServer.awaitEvent("ad_show", "cp8_game8_reward_main");
    }

    @Test
    public void deviceAndAppCalls() throws Exception {
        assertEquals("GOOGLE_PLAY", MopubCocosPlugin.getAppDistributor());
        assertEquals("US", MopubCocosPlugin.getRegion());
        assertEquals(activity.getPackageName(), MopubCocosPlugin.getPn());
        // getPuid must equal the puid kept in the base_puid shared preferences, or null if none is
        // stored there.
        assertEquals(activity.getSharedPreferences("base_puid", Context.MODE_PRIVATE).getString("puid", null), MopubCocosPlugin.getPuid());
        MopubCocosPlugin.getIdfa();
        // Under Robolectric getIdfa is expected to report the text NULL.
        assertEquals("NULL", event("getIdfaFinish"));

        // No handler is registered for the rating intent, so openRatingView is expected to return
        // false.
        assertFalse(MopubCocosPlugin.openRatingView());
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.example/join?game=game-key-1"));
        // Registers a handler for exactly this intent; getNextStartedActivity then yields what the
        // plugin started, whose data must be this URI.
        resolvable(chat);
        assertTrue(MopubCocosPlugin.openJoinChatGroup());
        assertEquals(chat.getData(), shadowOf(activity).getNextStartedActivity().getData());

        MopubCocosPlugin.loginWithDevice();
        String account = new JSONObject(event("sdkLoginDeviceSuccess")).getString("accountID");
        // The expected support URI carries the accountID from the login just made, so
        // launchCustomer is called only after that login.
        Intent support = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/chat?accountId=" + account));
        resolvable(support);
        MopubCocosPlugin.launchCustomer();
        assertEquals(support.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Registers an activity for this intent with Robolectric's package manager; its ActivityInfo
     * has a package, a name and an ApplicationInfo, so code reading the resolved activity finds
     * them set.
     */
    private void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void localNotificationIsShownWhenDue() throws Exception {
        // A due time that is not a number is expected to be refused with false; valid ones are
        // epoch milliseconds as text.
        assertFalse(MopubCocosPlugin.addLocalNotification("Body", "Title", "default", "tomorrow", "{}"));
        long due = System.currentTimeMillis() + 60000;
        assertTrue(MopubCocosPlugin.addLocalNotification("Come back", "Energy full", "default", String.valueOf(due), "{\"k\":1}"));
        assertTrue(MopubCocosPlugin.addLocalNotification("Later", "Chest ready", "default", String.valueOf(due + 1000), "{}"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Two alarms are set, for due and due + 1000, and the earliest scheduled one must trigger
        // at due.
        assertEquals(due, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        // List.copyOf takes a snapshot so firing an alarm cannot change the list being iterated.
        for (ShadowAlarmManager.ScheduledAlarm alarm : List.copyOf(shadowOf(alarms).getScheduledAlarms())) {
            shadowOf(alarms).fireAlarm(alarm);
        }
        // idle gives the work started by the fired alarms time to post the notifications.
        TestServer.idle(100);
        List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of the two notifications is not relied on; the one titled Energy full is
        // picked by title.
        Notification first = shown.get(0).extras.getString(Notification.EXTRA_TITLE).equals("Energy full") ? shown.get(0) : shown.get(1);
        assertEquals("Come back", first.extras.getString(Notification.EXTRA_TEXT));
        // The fifth argument of addLocalNotification must come back unchanged in the
        // notification's "json" extra.
        assertEquals("{\"k\":1}", first.extras.getString("json"));
    }
}
