package com.branelin.authcore;

import com.base.IPublic;
import com.branelin.sdk.login.LoginTypes;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The accounts linked to an SDK account, read from the server's {login type: id} object.
 */
public class BranelinSDKLinkedAccount implements IPublic {
    private final Map<BranelinSDKAccountType, BranelinSDKThirdPartyAccount> accounts = new HashMap<>();

    public BranelinSDKLinkedAccount(JSONObject linked) {
        Iterator<String> types = linked.keys();
        while (types.hasNext()) {
            String type = types.next();
            // Several keys mapping to one account type keep only the last one read.
            BranelinSDKAccountType accountType = LoginTypes.LoginType.fromValue(type).getAccountType();
            // The id is kept as text; a missing value gives "".
            accounts.put(accountType, new BranelinSDKThirdPartyAccount(linked.optString(type)));
        }
    }

    /**
     * The linked account of that type; null when none is linked.
     */
    public BranelinSDKThirdPartyAccount getAccountWithType(BranelinSDKAccountType type) {
        return accounts.get(type);
    }
}
