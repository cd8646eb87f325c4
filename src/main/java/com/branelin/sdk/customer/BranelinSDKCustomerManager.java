package com.branelin.sdk.customer;

import android.app.Activity;

import com.base.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.b.SdkSettings;

public class BranelinSDKCustomerManager implements IPublic {

    /**
     * Opens the game's customer service page for the current account; false when nothing can
     * open it.
     */
    public static boolean launchCustomer(Activity activity) {
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        // With a stored page P and account 42 this is P?accountId=42. With no current token it
        // ends in "accountId=".
        String url = SdkSettings.get(SdkSettings.Key.KEY_CUSTOMER_SERVICE_URL, activity) + "?accountId=" + (token == null ? "" : token.getAccountID());
        return BranelinSDKCore.getInstance().openView(activity, url);
    }
}
