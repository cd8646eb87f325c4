/*
 * Built from a login's JSON reply. accountId and sessionToken must be present, or the constructor
 * throws JSONException; the other fields are optional. A single static token is kept:
 * setCurrentAccessToken replaces it and currentAccessToken returns it, null until one is set.
 */
package com.branelin.authcore;

import com.base.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a login gave: the account, its session token and linked accounts. The last login's token
 * is the current one.
 */
public class BranelinSDKAccessToken implements IPublic {
    private static BranelinSDKAccessToken current;
    private final String accountID;
    private final String sessionToken;
    private final String nickName;
    private final long lastLoginTimestamp;
    private final BranelinSDKLinkedAccount linkedAccount;

    public BranelinSDKAccessToken(JSONObject data) throws JSONException {
        accountID = data.getString("accountId");
        sessionToken = data.getString("sessionToken");
        // A missing nickName gives "", and a missing lastLoginTimestamp gives 0.
        nickName = data.optString("nickName");
        lastLoginTimestamp = data.optLong("lastLoginTimestamp");
        // A missing or non-object linked field becomes an empty object, so getLinkedAccount never
        // returns null.
        linkedAccount = new BranelinSDKLinkedAccount(data.optJSONObject("linked") == null ? new JSONObject() : data.getJSONObject("linked"));
    }

    public static BranelinSDKAccessToken currentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(BranelinSDKAccessToken token) {
        current = token;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getNickName() {
        return nickName;
    }

    public long getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }
}
