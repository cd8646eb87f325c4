/*
 * Receives the code that createInviteCode got from the server, or the error instead.
 */
package com.branelin.authcore.invite;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;


public interface BranelinSDKCreateInviteCodeCallback extends IPublic {
    void onSuccess(String inviteCode);

    void onFail(BranelinSDKError error);
}
