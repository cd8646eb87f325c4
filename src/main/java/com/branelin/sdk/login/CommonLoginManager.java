/*
 * Logs the player in, or links an account, for one login type. Both paths first get an id from the
 * type's provider through signIn. login then sends that id with the type and create-account flag
 * to the login API, while link sends it to the link API. Either reply becomes the current access
 * token, and login also adds the session token and account id to the shared RequestParams. The
 * type is then recorded as bound in the "branelin_login" preferences; for login this happens only
 * when isBindable allows it. Each result goes to the caller's callback.
 */
package com.branelin.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.base.id.Puid;
import com.base.util.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.a.LoginData;
import com.branelin.sdk.net.api.LinkApi;
import com.branelin.sdk.net.api.LoginApi;
import com.branelin.sdk.net.api.OpenIdApi;
import com.branelin.sdk.net.core.ApiRetryCallback;
import com.branelin.sdk.net.core.NetClient;
import com.branelin.sdk.net.core.model.RequestParams;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.tencent.mm.opensdk.openapi.WXAPI;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;

import java.util.Collections;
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
    public interface LoginCallback {
        void onSuccess(LoginData loginData);

        void onFailure(BranelinSDKError branelinSDKError);

        void onCancel();
    }

    /**
     * A bind's outcome: done, an error, or a cancel.
     */
    public interface LinkCallback {
        void onSuccess();

        void onFailure(BranelinSDKError branelinSDKError);

        void onCancel();
    }

    /**
     * A sign-in's outcome: the id that the type's provider gave, an error, or a cancel.
     */
    private interface SignIn {
        /**
         * The id received here is sent to the server as the body's id.
         */
        void id(String id);

        void error(BranelinSDKError error);

        void cancel();
    }

    /**
     * One shared instance, so the mobile request set by setMobileRequest is seen by each later
     * login.
     */
    private static final CommonLoginManager instance = new CommonLoginManager();
    /**
     * Not cleared after use, so each later type c login reuses the same number and auth code until
     * this is replaced.
     */
    private LoginWithMobileRequest mobileRequest;

    public static CommonLoginManager getInstance() {
        return instance;
    }

    /**
     * The login type bound to this install; null before any.
     */
    public LoginTypes.LoginType getBoundLoginType(Activity activity) {
        // Reads the value that bind wrote and turns it back into a type through fromValue.
        return LoginTypes.LoginType.fromValue(activity.getSharedPreferences("branelin_login", Context.MODE_PRIVATE).getString("bound_type", null));
    }

    private void bind(Activity activity, LoginTypes.LoginType type) {
        // commit writes synchronously, so getBoundLoginType sees the new type at once.
        activity.getSharedPreferences("branelin_login", Context.MODE_PRIVATE).edit().putString("bound_type", type.getValue()).commit();
    }

    /**
     * The number and auth code that the next mobile login sends.
     */
    public void setMobileRequest(LoginWithMobileRequest request) {
        mobileRequest = request;
    }

    /**
     * A device login that creates the account when there is none.
     */
    public void loginWithDevice(Activity activity, LoginCallback callback) {
        // Type b takes its id from the device's Puid, the same value SDKInit sends as device_id,
        // so no provider screen is shown.
        login(activity, LoginTypes.LoginType.b, true, null, callback);
    }

    public void login(final Activity activity, final LoginTypes.LoginType type, boolean createAccount, String activeCode, final LoginCallback callback) {
        // The body collects type, createAccount, the optional activeCode and, for type c, the
        // authCode; signIn later adds the id. For example, a device login sends type b's value,
        // createAccount true and the Puid as id.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("type", type.getValue());
        body.put("createAccount", createAccount);
        if (activeCode != null) {
            body.put("activeCode", activeCode);
        }
        if (type == LoginTypes.LoginType.c) {
            // Type c needs setMobileRequest first; without it, the login fails with signInError
            // before any sign-in starts.
            if (mobileRequest == null) {
                callback.onFailure(signInError("no mobile number and auth code"));
                return;
            }
            body.put("authCode", mobileRequest.getAuthCode());
        }
        signIn(activity, type, new SignIn() {
            @Override
            public void id(String id) {
                body.put("id", id);
                // Calls the private overload, which sends the completed body to the login API.
                login(activity, type, body, callback);
            }

            @Override
            public void error(BranelinSDKError error) {
                callback.onFailure(error);
            }

            @Override
            public void cancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Links the type's account to the current account and binds the type to this install.
     */
    public void link(final Activity activity, final LoginTypes.LoginType type, final LinkCallback callback) {
        // Unlike login, link sends only type and id, and binds the type whatever it is.
        signIn(activity, type, new SignIn() {
            @Override
            public void id(String id) {
                Map<String, Object> body = new HashMap<String, Object>();
                body.put("type", type.getValue());
                body.put("id", id);
                // The request carries the shared params, which after a login include that login's
                // session_token and account_id.
                ApiRetryCallback.run(NetClient.create(LinkApi.class).request(RequestParams.getInstance().getParams(), new JSONObject(body).toString()), new ApiRetryCallback() {
                    @Override
                    protected void ok(String data) throws Exception {
                        // The reply replaces the current token; bind runs only after that, and
                        // onSuccess runs last.
                        BranelinSDKAccessToken.setCurrentAccessToken(new BranelinSDKAccessToken(new JSONObject(data)));
                        bind(activity, type);
                        callback.onSuccess();
                    }

                    @Override
                    protected void fail(BranelinSDKError error) {
                        callback.onFailure(error);
                    }
                });
            }

            @Override
            public void error(BranelinSDKError error) {
                callback.onFailure(error);
            }

            @Override
            public void cancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * The id of this user for the type: the device's own, the mobile, or what the provider's
     * sign-in gives.
     */
    private void signIn(final Activity activity, LoginTypes.LoginType type, final SignIn signIn) {
        // Types a, d, e and g answer through their provider's own login flow, b and c answer at
        // once, and f goes through weChatOpenId.
        switch (type) {
            case a:
                GoogleSignIn.signIn(activity, new GoogleSignIn.Listener() {
                    public void onSignIn(String playerId) {
                        signIn.id(playerId);
                    }

                    public void onCancel() {
                        signIn.cancel();
                    }

                    public void onError(String message) {
                        signIn.error(signInError(message));
                    }
                });
                break;
            case b:
                signIn.id(Puid.getPuid(activity));
                break;
            case c:
                // Type c's id is the mobile number; login has already put the auth code in the
                // body.
                signIn.id(mobileRequest.getMobile());
                break;
            case d:
                GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
                    public void onSuccess(String ssoid) {
                        signIn.id(ssoid);
                    }

                    public void onFailure(String msg, int msgCode) {
                        // The message and code are joined by a space; for example, "timeout" and
                        // 1001 give the domainMessage "timeout 1001".
                        signIn.error(signInError(msg + " " + msgCode));
                    }
                });
                break;
            case e:
                VivoUnionSDK.login(activity, new VivoUnionSDK.VivoAccountCallback() {
                    public void onVivoAccountLogin(String name, String openId, String authToken) {
                        // The open id is used as the id, not the name or the auth token.
                        signIn.id(openId);
                    }

                    public void onVivoAccountLoginCancel() {
                        signIn.cancel();
                    }
                });
                break;
            case f:
                weChatOpenId(activity, signIn);
                break;
            case g:
                LoginManager.getInstance().logIn(activity, new FacebookCallback<String>() {
                    public void onSuccess(String userId) {
                        signIn.id(userId);
                    }

                    public void onCancel() {
                        signIn.cancel();
                    }

                    public void onError(String error) {
                        signIn.error(signInError(error));
                    }
                });
                break;
        }
    }

    /**
     * The openid kept in the "wechat_login" preferences; without one, WeChat's auth code is turned
     * into one by the server and kept.
     */
    private void weChatOpenId(final Activity activity, final SignIn signIn) {
        // A missing openid reads as empty text; a blank value starts WeChat's auth, and any other
        // stored value is reused without asking WeChat.
        final SharedPreferences preferences = activity.getSharedPreferences("wechat_login", Context.MODE_PRIVATE);
        String openId = preferences.getString("openid", "");
        if (!StringUtil.isBlank(openId)) {
            signIn.id(openId);
            return;
        }
        WXAPI.sendAuth(activity, new WXAPI.AuthListener() {
            public void onAuth(String code) {
                String body = new JSONObject(Collections.singletonMap("code", code)).toString();
                // The server turns the auth code into an openid, and its reply text is used as the
                // openid as it stands.
                ApiRetryCallback.run(NetClient.create(OpenIdApi.class).request(RequestParams.getInstance().getParams(), body), new ApiRetryCallback() {
                    @Override
                    protected void ok(String openId) {
                        // The openid is stored before answering, so the next WeChat sign-in skips
                        // the auth step.
                        preferences.edit().putString("openid", openId).commit();
                        signIn.id(openId);
                    }

                    @Override
                    protected void fail(BranelinSDKError error) {
                        signIn.error(error);
                    }
                });
            }

            public void onCancel() {
                signIn.cancel();
            }

            public void onError(String message) {
                signIn.error(signInError(message));
            }
        });
    }

    private static BranelinSDKError signInError(String message) {
        // Every sign-in failure carries client code 6 and the message signInError; the provider's
        // own text goes in domainMessage.
        return BranelinSDKError.newBuilder(6).clientMessage("signInError").domainMessage(message).errorDomain("SDKErrorDomainSDKClient").build();
    }

    private void login(final Activity activity, final LoginTypes.LoginType type, Map<String, Object> body, final LoginCallback callback) {
        ApiRetryCallback.run(NetClient.create(LoginApi.class).request(RequestParams.getInstance().getParams(), new JSONObject(body).toString()), new ApiRetryCallback() {
            @Override
            protected void ok(String data) throws Exception {
                // The reply becomes the current token, and its session token and account id join
                // the shared params, so later requests are made as this account.
                BranelinSDKAccessToken token = new BranelinSDKAccessToken(new JSONObject(data));
                BranelinSDKAccessToken.setCurrentAccessToken(token);
                RequestParams.getInstance().put("session_token", token.getSessionToken()).put("account_id", token.getAccountID());
                // Only types that isBindable accepts are recorded as bound.
                if (LoginTypes.LoginType.isBindable(type)) {
                    bind(activity, type);
                }
                callback.onSuccess(new LoginData(token));
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.onFailure(error);
            }
        });
    }
}
