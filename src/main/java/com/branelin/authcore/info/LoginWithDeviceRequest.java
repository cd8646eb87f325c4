/*
 * Options for a device login: whether to create an account and an active code.
 * BranelinSDKLoginManager passes both into the login task; unset, they are false and null.
 */
package com.branelin.authcore.info;

import com.base.IPublic;

public class LoginWithDeviceRequest implements IPublic {
    private boolean createAccount;
    private String activeCode;

    public boolean isCreateAccount() {
        return createAccount;
    }

    public void setCreateAccount(boolean createAccount) {
        this.createAccount = createAccount;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }
}
