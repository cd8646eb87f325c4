/*
 * Receives the invitees that fetchInviteeList read from the server's array, or the error instead.
 */
package com.branelin.authcore.invite;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

import java.util.List;

public interface BranelinSDKFetchInviteeListCallback extends IPublic {
    void onSuccess(List<String> inviteeList);

    void onFail(BranelinSDKError error);
}
