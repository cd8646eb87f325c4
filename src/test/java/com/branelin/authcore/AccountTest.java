/*
 * Tests account flows of BranelinSDKLoginManager against the shared test server: an init failure
 * carrying over to login, device login started before init finishes, and invite codes between two
 * accounts. Each callback is a TestServer.Result, whose value() or error() runs the main looper
 * until the outcome arrives and fails the test on the other outcome. Device identity follows the
 * puid kept in the "base_puid" preferences, so clearing and restoring it switches between accounts
 * within one test.
 */
package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import com.branelin.TestServer;
import com.branelin.TestServer.Result;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.b.SdkSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity activity;
    private final BranelinSDKLoginManager manager = BranelinSDKLoginManager.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Device login with account creation allowed; fails the test if login fails, otherwise returns
     * the token, which becomes the current one.
     */
    private BranelinSDKAccessToken loginWithDevice() throws Exception {
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        Result<BranelinSDKLoginResult> login = new Result<>();
        manager.loginWithDevice(activity, request, login);
        return login.value().getAccessToken();
    }

    @Test
    public void initFailsWithTheServerDownAndLaterLoginsFailToo() throws Exception {
        // Points the server URL at an address the test expects to be unreachable, so SDKInit must
        // fail on the client side.
        TestServer.setMetaData(activity, "GOOGLE_PLAY", "http://127.0.0.1:9/");
        Result<BranelinSDKInitResult> init = new Result<>();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
        BranelinSDKError error = init.error();
        assertEquals("SDKErrorDomainSDKClient", error.getErrorDomain());
        // A client-domain failure keeps the exception that caused it.
        assertNotNull(error.getException());

        Result<BranelinSDKLoginResult> login = new Result<>();
        manager.loginWithDevice(activity, new LoginWithDeviceRequest(), login);
        // Login after the failed init reports an error equal to init's.
        assertEquals(error, login.error());
    }

    @Test
    public void deviceLoginWaitsForInitThenKeepsItsAccount() throws Exception {
        TestServer.setMetaData(activity, "GOOGLE_PLAY", TestServer.get().url());
        Result<BranelinSDKInitResult> init = new Result<>();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        Result<BranelinSDKLoginResult> first = new Result<>();
        // Login is started before init's outcome is awaited; first.value() still yields a token,
        // so login waits for init instead of failing.
        manager.loginWithDevice(activity, request, first);
        BranelinSDKAccessToken token = first.value().getAccessToken();
        init.value();
        // After init, SdkSettings holds region "US" for this context.
        assertEquals("US", SdkSettings.get(SdkSettings.Key.KEY_REGION, activity));

        assertNotNull(token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device));
        BranelinSDKAccessToken again = loginWithDevice();
        // A second device login on the same device returns the same account id and makes its token
        // the current one.
        assertEquals(token.getAccountID(), again.getAccountID());
        assertSame(again, BranelinSDKAccessToken.currentAccessToken());

        Result<BranelinSDKLoginResult> noActivity = new Result<>();
        // A null activity is refused with client message "contextError" and client code 4; the
        // error field is read directly because error() has already waited.
        manager.loginWithDevice(null, request, noActivity);
        assertEquals("contextError", noActivity.error().getClientMessage());
        assertEquals(4, noActivity.error.getClientCode());
    }

    @Test
    public void inviteCodesConnectTwoAccounts() throws Exception {
        TestServer.initSdk(activity, "GOOGLE_PLAY");
        BranelinSDKInviteCodeManager invites = BranelinSDKInviteCodeManager.getInstance();
        BranelinSDKAccessToken inviter = loginWithDevice();
        // The inviter's puid is saved here so that the inviter's device can be restored at the
        // end.
        String puid = activity.getSharedPreferences("base_puid", Context.MODE_PRIVATE).getString("puid", null);
        Result<String> code = new Result<>();
        invites.createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            public void onSuccess(String inviteCode) { code.success(inviteCode); }
            public void onFail(BranelinSDKError error) { code.failure(error); }
        });
        // value() waits for the code; code.value then carries it to the upload below.
        code.value();

        // With the stored puid cleared, the next device login acts as a new device and yields a
        // second account, the invitee.
        activity.getSharedPreferences("base_puid", Context.MODE_PRIVATE).edit().clear().commit();
        BranelinSDKAccessToken invitee = loginWithDevice();
        Result<String> tips = new Result<>();
        invites.uploadInviteCode(code.value, new BranelinSDKUploadInviteCodeCallback() {
            public void onSuccess(String s) { tips.success(s); }
            public void onFail(BranelinSDKError error) { tips.failure(error); }
        });
        // The upload's reply names the inviter by nickname.
        assertEquals("invited by " + inviter.getNickName(), tips.value());

        // Restoring the saved puid makes the next login the inviter again, whose invitee list is
        // then fetched.
        activity.getSharedPreferences("base_puid", Context.MODE_PRIVATE).edit().putString("puid", puid).commit();
        loginWithDevice();
        Result<List<String>> list = new Result<>();
        invites.fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            public void onSuccess(List<String> inviteeList) { list.success(inviteeList); }
            public void onFail(BranelinSDKError error) { list.failure(error); }
        });
        // The list holds exactly the invitee's account id.
        assertEquals(List.of(invitee.getAccountID()), list.value());
    }
}
