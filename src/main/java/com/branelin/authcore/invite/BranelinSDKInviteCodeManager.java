/*
 * Each call sends one request, built from RequestParams' shared params, through NetClient and
 * ApiRetryCallback.run. It then maps the retry callback's ok or fail to the caller's onSuccess or
 * onFail. createInviteCode and uploadInviteCode pass the reply data through as it is, and
 * fetchInviteeList reads it as a JSON array of strings.
 */
package com.branelin.authcore.invite;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.api.InviteCodeCreateApi;
import com.branelin.sdk.net.api.InviteCodeUploadApi;
import com.branelin.sdk.net.api.InviteeListApi;
import com.branelin.sdk.net.core.ApiRetryCallback;
import com.branelin.sdk.net.core.NetClient;
import com.branelin.sdk.net.core.model.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Invite codes of the logged-in account: its own code, the code of who invited it, and whom it
 * invited.
 */
public class BranelinSDKInviteCodeManager implements IPublic {
    /**
     * The class holds no state; every call goes through this one instance.
     */
    private static final BranelinSDKInviteCodeManager instance = new BranelinSDKInviteCodeManager();

    public static BranelinSDKInviteCodeManager getInstance() {
        return instance;
    }

    public void createInviteCode(final BranelinSDKCreateInviteCodeCallback callback) {
        ApiRetryCallback.run(NetClient.create(InviteCodeCreateApi.class).request(RequestParams.getInstance().getParams()), new ApiRetryCallback() {
            @Override
            protected void ok(String data) {
                callback.onSuccess(data);
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * The success gives the server's tips on whose code it was.
     */
    public void uploadInviteCode(String inviteCode, final BranelinSDKUploadInviteCodeCallback callback) {
        // For example, the code "ABC123" gives the body {"inviteCode":"ABC123"}.
        String body = new JSONObject(Collections.singletonMap("inviteCode", inviteCode)).toString();
        ApiRetryCallback.run(NetClient.create(InviteCodeUploadApi.class).request(RequestParams.getInstance().getParams(), body), new ApiRetryCallback() {
            @Override
            protected void ok(String data) {
                callback.onSuccess(data);
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.onFail(error);
            }
        });
    }

    public void fetchInviteeList(final BranelinSDKFetchInviteeListCallback callback) {
        ApiRetryCallback.run(NetClient.create(InviteeListApi.class).request(RequestParams.getInstance().getParams()), new ApiRetryCallback() {
            @Override
            protected void ok(String data) throws Exception {
                // The data must be a JSON array; anything else throws here, out of ok, before
                // onSuccess is reached.
                JSONArray array = new JSONArray(data);
                List<String> invitees = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    // For example, ["u1","u2"] gives a list of two and [] an empty list; getString
                    // turns a number such as 7 into "7".
                    invitees.add(array.getString(i));
                }
                callback.onSuccess(invitees);
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.onFail(error);
            }
        });
    }
}
