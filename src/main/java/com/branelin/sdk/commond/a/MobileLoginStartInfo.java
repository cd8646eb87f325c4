package com.branelin.sdk.commond.a;

import android.content.Context;

import com.branelin.sdk.commond.param.NamedFlagTask;
import com.branelin.sdk.login.LoginTypes;

/**
 * The start info of a mobile login: the create-account flag, the active code as the name, and the
 * mobile login type.
 */
public class MobileLoginStartInfo extends NamedFlagTask {

    public MobileLoginStartInfo(Context context, boolean createAccount, String activeCode) {
        super(context, createAccount, activeCode);
    }

    /**
     * Type c: CommonLoginManager.login fails this type unless setMobileRequest was called first.
     */
    public LoginTypes.LoginType getLoginType() {
        return LoginTypes.LoginType.c;
    }
}
