/*
 * Receives an invite-code upload's outcome: a tips text on success, or an error.
 */
package com.branelin.authcore.invite;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;


public interface BranelinSDKUploadInviteCodeCallback extends IPublic {
    void onSuccess(String tips);

    void onFail(BranelinSDKError error);
}
