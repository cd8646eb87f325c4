package com.branelin.authcore;

import com.base.IPublic;

/**
 * One account linked to the SDK account: its id there.
 */
public class BranelinSDKThirdPartyAccount implements IPublic {
    private final String accountId;

    public BranelinSDKThirdPartyAccount(String accountId) {
        // The id as text from the server's linked object.
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
