/*
 * Tests BranelinSDKPaymentManager payments after device login for several distributors, and
 * refusal when nobody is logged in. setUp registers an unconsumed-items listener that fills
 * whatever Result the unconsumed field holds when it fires, so replacing that field before each
 * payment gives a fresh Result to wait on. pay reports a payment's failure as the success value of
 * its Result, so a test gets that error from value().
 */
package com.branelin.sdk.purchase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.branelin.TestServer;
import com.branelin.TestServer.Result;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.core.model.RequestParams;
import com.tencent.mm.opensdk.openapi.WXAPI;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Activity activity;
    private final BranelinSDKPaymentManager payments = BranelinSDKPaymentManager.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Not final, because each payment gets a new Result here.
     */
    private Result<List<BranelinSDKPurchasedItem>> unconsumed = new Result<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestParams.getInstance().remove("session_token");
        // The lambda reads this.unconsumed each time it runs, not once at registration.
        payments.setUnconsumedItemUpdatedListener(null, items -> unconsumed.success(items));
    }

    private void loggedIn(String distributor) throws Exception {
        TestServer.initSdk(activity, distributor);
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        Result<BranelinSDKLoginResult> login = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, login);
        // Fails the test if the device login fails.
        login.value();
    }

    /** Starts a payment; its failure, if it fails, is the result. */
    private Result<BranelinSDKError> pay(String itemID) {
        Result<BranelinSDKError> failed = new Result<>();
        payments.startPayment(new BranelinSDKPaymentInfo(itemID, "cp-1", 0L, null, "Hero", "c1", "s1", "Server 1"), new BranelinSDKPaymentCallback() {
            public void paymentProcessing(BranelinSDKPaymentInfo info) {
                events.add("processing " + info.getSdkOrderID());
            }

            public void paymentFailed(BranelinSDKPaymentInfo info, BranelinSDKError error) {
                events.add("failed " + info.getSdkOrderID());
                // The error becomes the Result's value, so value() returns it instead of throwing.
                failed.success(error);
            }
        });
        return failed;
    }

    @Test
    public void chinaAndVivoPayThroughTheirChannels() throws Exception {
        String[] distributors = {"CHN_ANDROID", "JUA:wx", "VIVO"};
        for (String distributor : distributors) {
            // Each distributor logs in afresh, without the previous round's session.
            RequestParams.getInstance().remove("session_token");
            loggedIn(distributor);
            // One flag per round: CHN_ANDROID sets PayTask.payNext, JUA:wx sets WXAPI.payNext,
            // VIVO sets VivoUnionSDK.payNext, and the other two are false.
            PayTask.payNext = distributor.equals("CHN_ANDROID");
            WXAPI.payNext = distributor.equals("JUA:wx");
            VivoUnionSDK.payNext = distributor.equals("VIVO");
            unconsumed = new Result<>();
            pay("gems_1200");
            // The paid item is the first unconsumed item; the distributor is the assertion
            // message, naming the failing round.
            assertEquals(distributor, "gems_1200", unconsumed.value().get(0).getItemID());
        }
    }

    @Test
    public void withNobodyLoggedInPaymentsFail() throws Exception {
        // Init only, with no login, and setUp has already removed session_token.
        TestServer.initSdk(activity, "GOOGLE_PLAY");
        BranelinSDKError error = pay("gems_100").value();
        assertEquals("SDKErrorDomainSDKServer", error.getErrorDomain());
        // Payment is refused in the server domain with code 4010.
        assertEquals(4010, error.getDomainCode());
        Result<List<BranelinSDKPurchasedItem>> all = new Result<>();
        payments.fetchAllPurchasedItems(null, all);
        // Listing purchased items is refused with the same code.
        assertEquals(4010, all.error().getDomainCode());
    }
}
