package com.branelin.sdk.login;

import android.app.Activity;
import android.content.Context;

import com.base.id.Puid;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.api.LoginApi;
import com.branelin.sdk.net.core.ApiRetryCallback;
import com.branelin.sdk.net.core.NetClient;
import com.branelin.sdk.net.core.model.RequestParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with each login type, makes the token it gives the current one, and keeps the login
 * type bound to this install.
 */
public class CommonLoginManager {

    /**
     * A login's outcome: its data, an error, or a cancel.
     */
    public interface h {
        void a(com.branelin.sdk.login.a.a loginData);

        void a(BranelinSDKError branelinSDKError);

        void a();
    }

    private static final CommonLoginManager instance = new CommonLoginManager();
    private LoginWithMobileRequest mobileRequest;

    public static CommonLoginManager a() {
        return instance;
    }

    /**
     * The login type bound to this install; null before any.
     */
    public LoginTypes.LoginType a(Activity activity) {
        return LoginTypes.LoginType.fromValue(activity.getSharedPreferences("branelin_login", Context.MODE_PRIVATE).getString("bound_type", null));
    }

    private void bind(Activity activity, LoginTypes.LoginType type) {
        activity.getSharedPreferences("branelin_login", Context.MODE_PRIVATE).edit().putString("bound_type", type.getValue()).commit();
    }

    /**
     * The number and auth code that the next mobile login sends.
     */
    public void a(LoginWithMobileRequest request) {
        mobileRequest = request;
    }

    /**
     * A device login that creates the account when there is none.
     */
    public void a(Activity activity, h callback) {
        a(activity, LoginTypes.LoginType.b, true, null, callback);
    }

    public void a(Activity activity, LoginTypes.LoginType type, boolean createAccount, String activeCode, h callback) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("type", type.getValue());
        body.put("createAccount", createAccount);
        if (activeCode != null) {
            body.put("activeCode", activeCode);
        }
        if (type == LoginTypes.LoginType.c) {
            body.put("mobile", mobileRequest.getMobile());
            body.put("authCode", mobileRequest.getAuthCode());
        } else {
            body.put("id", Puid.getPuid(activity));
        }
        login(activity, type, body, callback);
    }

    private void login(final Activity activity, final LoginTypes.LoginType type, Map<String, Object> body, final h callback) {
        ApiRetryCallback.run(NetClient.create(LoginApi.class).request(RequestParams.getInstance().getParams(), new JSONObject(body).toString()), new ApiRetryCallback() {
            @Override
            protected void ok(String data) throws Exception {
                BranelinSDKAccessToken token = new BranelinSDKAccessToken(new JSONObject(data));
                BranelinSDKAccessToken.setCurrentAccessToken(token);
                RequestParams.getInstance().put("session_token", token.getSessionToken()).put("account_id", token.getAccountID());
                if (LoginTypes.LoginType.a(type)) {
                    bind(activity, type);
                }
                callback.a(new com.branelin.sdk.login.a.a(token));
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.a(error);
            }
        });
    }
}
