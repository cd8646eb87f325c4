package com.branelin.authcore;

import com.base.IPublic;

/**
 * One account linked to the SDK account: its type and its id there.
 */
public class BranelinSDKThirdPartyAccount implements IPublic {
    private final BranelinSDKAccountType accountType;
    private final String accountId;

    public BranelinSDKThirdPartyAccount(BranelinSDKAccountType accountType, String accountId) {
        this.accountType = accountType;
        this.accountId = accountId;
    }

    public BranelinSDKAccountType getAccountType() {
        return accountType;
    }

    public String getAccountId() {
        return accountId;
    }
}
