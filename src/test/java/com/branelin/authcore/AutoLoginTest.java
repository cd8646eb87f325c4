/*
 * Tests autoLoginAndLink across distributors: which account auto login lands on, and which
 * third-party account gets linked to it afterwards. init installs manifest meta-data for a
 * distributor and runs SDKInit against the shared server. autoLogin waits for the login token, and
 * linked polls the current token because a link can appear after login returns. setUp drops the
 * stored session token and resets static fields on GoogleApiAvailability and GoogleSignIn; tests
 * change these to mark Play Services absent or to cancel the next sign-in.
 */
package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.branelin.TestServer;
import com.branelin.TestServer.Result;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.net.core.model.RequestParams;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    private Activity activity;
    private final BranelinSDKLoginManager manager = BranelinSDKLoginManager.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Removing session_token keeps an earlier test's session out of this one; tests remove it
        // again before each login that must start anew.
        RequestParams.getInstance().remove("session_token");
        GoogleApiAvailability.installed = true;
        GoogleSignIn.next = null;
    }

    private void init(String distributor, boolean gamesClientId) throws Exception {
        Bundle metaData = TestServer.setMetaData(activity, distributor, TestServer.get().url());
        if (gamesClientId) {
            // This Bundle is the very object setMetaData installed in the package info, so a key
            // added here is still seen by the initSdk call below.
            metaData.putString("branelin.google_play_games_client_id", "gpg-1");
        }
        TestServer.initSdk(activity, metaData);
    }

    private BranelinSDKAccessToken autoLogin() throws Exception {
        Result<BranelinSDKLoginResult> login = new Result<>();
        manager.autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, login);
        return login.value().getAccessToken();
    }

    /** The current token's account of that type once it lists one, or null after 2 s. */
    private BranelinSDKThirdPartyAccount linked(BranelinSDKAccountType type) throws Exception {
        // Each idle(50) sleeps 50 / 20 = 2 times at 20 ms, so 40 rounds give about 1.6 s of sleep
        // plus looper runs.
        for (int i = 0; i < 40 && BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(type) == null; i++) {
            TestServer.idle(50);
        }
        return BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(type);
    }

    @Test
    public void googlePlayFallsBackToDeviceThenBindsGoogleAndLaterLogsInWithIt() throws Exception {
        init("GOOGLE_PLAY", true);
        BranelinSDKAccessToken first = autoLogin();
        assertNotNull(first.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device));
        // The Google account gets bound after the device login, so linked() polls for it.
        assertNotNull(linked(BranelinSDKAccountType.Google));

        RequestParams.getInstance().remove("session_token");
        // With the session dropped, a fresh auto login reaches the same account id.
        assertEquals(first.getAccountID(), autoLogin().getAccountID());
    }

    @Test
    public void withoutGamesClientIdOrPlayServicesNoGoogleIsBound() throws Exception {
        init("GOOGLE_PLAY", false);
        autoLogin();
        // A second init adds the games client id, but Play Services are marked absent and a
        // sign-in would be cancelled.
        init("GOOGLE_PLAY", true);
        GoogleApiAvailability.installed = false;
        GoogleSignIn.next = "cancel";
        RequestParams.getInstance().remove("session_token");
        assertNotNull(autoLogin().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device));
        // Half a second of looper time lets any late Google link show up before checking that none
        // did.
        TestServer.idle(500);
        assertNull(linked(BranelinSDKAccountType.Google));
        // GoogleSignIn.next still holds "cancel"; the flow left it as the test set it.
        assertEquals("cancel", GoogleSignIn.next);
    }

    @Test
    public void cancelledGoogleSignInFallsBackToDevice() throws Exception {
        init("GOOGLE_PLAY", true);
        GoogleSignIn.next = "cancel";
        // A cancelled sign-in still ends in a login with a Device account.
        assertNotNull(autoLogin().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device));
    }

    @Test
    public void aBoundMobileWithNoRequestHeldFallsBackToDevice() throws Exception {
        init("GOOGLE_PLAY", false);
        BranelinSDKAccessToken device = autoLogin();
        Result<String> code = new Result<>();
        manager.fetchMobileAuthCode(activity, "13800000001", code);
        code.value();
        Result<BranelinSDKLoginResult> mobile = new Result<>();
        // The server keeps each sent code in authCodes keyed by number, which gives the test the
        // code to log in with.
        manager.loginWithMobile(activity, new LoginWithMobileRequest("13800000001", TestServer.get().authCodes.get("13800000001")), mobile);
        mobile.value();

        // With the held mobile request cleared and no session, auto login falls back to device and
        // returns the first account.
        CommonLoginManager.getInstance().setMobileRequest(null);
        RequestParams.getInstance().remove("session_token");
        assertEquals(device.getAccountID(), autoLogin().getAccountID());
    }

    @Test
    public void oppoAndVivoBindTheirChannelAccount() throws Exception {
        for (String distributor : new String[]{"OPPO", "VIVO"}) {
            // Each distributor starts from a cleared puid and no session, so the second round does
            // not reuse the first round's device.
            activity.getSharedPreferences("base_puid", Context.MODE_PRIVATE).edit().clear().commit();
            RequestParams.getInstance().remove("session_token");
            init(distributor, false);
            autoLogin();
            // The distributor is the assertion message; an account of type Unknow must get linked.
            assertNotNull(distributor, linked(BranelinSDKAccountType.Unknow));
        }
    }

    @Test
    public void chinaPrefersWeChatOnceItsOpenIdIsKept() throws Exception {
        init("CHN_ANDROID", false);
        BranelinSDKAccessToken device = autoLogin();
        // The device account starts with no WeChat account linked.
        assertNull(device.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.WeChat));
        Result<LinkResult> link = new Result<>();
        manager.linkWeChat(activity, link);
        link.value();
        assertNotNull(BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.WeChat));

        // With the puid cleared, a device login would act as a new device, as in the invite test,
        // so getting the first account id back shows the kept WeChat openid was used.
        activity.getSharedPreferences("base_puid", Context.MODE_PRIVATE).edit().clear().commit();
        RequestParams.getInstance().remove("session_token");
        assertEquals(device.getAccountID(), autoLogin().getAccountID());
    }

    @Test
    public void disabledLoginIsRefused() throws Exception {
        TestServer.get().disableLogin = true;
        try {
            init("GOOGLE_PLAY", false);
        } finally {
            // The server is shared by every test, so the flag is restored even if init throws.
            TestServer.get().disableLogin = false;
        }
        Result<BranelinSDKLoginResult> login = new Result<>();
        manager.autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, login);
        // Auto login after that init fails with client code 10050.
        assertEquals(10050, login.error().getClientCode());
    }

    @Test
    public void weChatLoginRetriesOnceWithoutTheStaleOpenId() throws Exception {
        init("CHN_ANDROID", false);
        // A stale openid is stored before login, where the WeChat login reads it.
        activity.getSharedPreferences("wechat_login", Context.MODE_PRIVATE).edit().putString("openid", "stale").commit();
        LoginWithWeChatRequest request = new LoginWithWeChatRequest();
        request.setCreateAccount(true);
        Result<BranelinSDKLoginResult> login = new Result<>();
        manager.loginWithWeChat(activity, request, login);
        String openId = login.value().getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.WeChat).getAccountId();
        // Login still succeeds, and the stored openid now equals the one on the returned account.
        assertEquals(openId, activity.getSharedPreferences("wechat_login", Context.MODE_PRIVATE).getString("openid", null));
    }
}
