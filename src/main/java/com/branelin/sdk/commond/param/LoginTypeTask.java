/*
 * Carries a login type, parsed from a string with LoginType.fromValue, on a task built from an
 * Activity; it stays null until withLoginType runs.
 */
package com.branelin.sdk.commond.param;

import android.app.Activity;

import com.branelin.sdk.login.LoginTypes;
import com.branelin.sdk.task.Task;

public class LoginTypeTask extends Task {

    LoginTypes.LoginType loginType = null;

    public LoginTypeTask(Activity context) {
        super(context);
    }

    public LoginTypeTask(Activity context, String loginType) {
        super(context);
        withLoginType(loginType);
    }

    public LoginTypes.LoginType getLoginType() {
        return loginType;
    }

    /**
     * Returns this for chaining; each call replaces the earlier type.
     */
    public LoginTypeTask withLoginType(String lt) {
        this.loginType = LoginTypes.LoginType.fromValue(lt);
        return this;
    }
}
