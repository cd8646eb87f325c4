/*
 * Turns the game's account calls into login tasks and API requests. A login runs a Cmd task, and
 * loginResult wraps the task's LoginData for the game. A link discards what it gets back and
 * reports an empty LinkResult. The mobile-code and token calls each send one request through
 * ApiRetryCallback. Every outcome reaches the BranelinSDKCallback the caller gave.
 */
package com.branelin.authcore;

import android.app.Activity;

import com.base.IPublic;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.b.SdkSettings;
import com.branelin.sdk.commond.a.MobileLoginStartInfo;
import com.branelin.sdk.commond.param.LoginTypeTask;
import com.branelin.sdk.commond.param.NamedFlagTask;
import com.branelin.sdk.commond.task.CmdLogin;
import com.branelin.sdk.commond.task.CmdLoginDevice;
import com.branelin.sdk.commond.task.CmdLoginFacebook;
import com.branelin.sdk.commond.task.CmdLoginGoogle;
import com.branelin.sdk.commond.task.CmdLoginMobile;
import com.branelin.sdk.commond.task.CmdLoginOppoNet;
import com.branelin.sdk.commond.task.CmdLoginWeChat;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.LoginTypes;
import com.branelin.sdk.login.a.LoginData;
import com.branelin.sdk.net.api.MobileAuthCodeApi;
import com.branelin.sdk.net.api.TokenVerifyApi;
import com.branelin.sdk.net.core.ApiRetryCallback;
import com.branelin.sdk.net.core.NetClient;
import com.branelin.sdk.net.core.model.RequestParams;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The game's account calls; each login runs its Cmd task and gives the new current token.
 */
public class BranelinSDKLoginManager implements IPublic {
    /**
     * The class holds no state of its own; every call goes through this one instance.
     */
    private static final BranelinSDKLoginManager instance = new BranelinSDKLoginManager();

    public static BranelinSDKLoginManager getInstance() {
        return instance;
    }

    /**
     * Auto login (CmdLogin) starting from the login type of the account type; Unknow leaves the
     * choice to the distributor.
     */
    public void autoLoginAndLink(Activity activity, BranelinSDKAccountType accountType, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // startType stays null for Unknow, or when no login type maps to the account type.
        // Otherwise the first match in values() order wins.
        String startType = null;
        if (accountType != BranelinSDKAccountType.Unknow) {
            for (LoginTypes.LoginType type : LoginTypes.LoginType.values()) {
                if (type.getAccountType() == accountType) {
                    startType = type.getValue();
                    break;
                }
            }
        }
        new CmdLogin().execute(new LoginTypeTask(activity, startType), loginResult(callback));
    }

    /**
     * Google login (CmdLoginGoogle; CmdLoginOppoNet for the OPPO distributor); a logged-in account
     * gets it linked.
     */
    public void autoLoginAndLinkWithGooglePlayPriority(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        NamedFlagTask startInfo = new NamedFlagTask(activity, true, null);
        // A null activity skips the distributor lookup and takes the CmdLoginGoogle branch.
        if (activity != null && "OPPO".equals(SdkSettings.get(SdkSettings.Key.KEY_DISTRIBUTOR, activity))) {
            new CmdLoginOppoNet().execute(startInfo, loginResult(callback));
        } else {
            new CmdLoginGoogle().execute(startInfo, loginResult(callback));
        }
    }

    /**
     * WeChat login with the kept openid or a new WeChat auth; a null request creates no account.
     */
    public void loginWithWeChat(Activity activity, LoginWithWeChatRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // A null request falls back to false and null, in the same slots that loginWithDevice
        // fills from isCreateAccount and getActiveCode.
        NamedFlagTask startInfo = request == null ? new NamedFlagTask(activity, false, null) : new NamedFlagTask(activity, request.isCreateAccount(), request.getActiveCode());
        new CmdLoginWeChat().execute(startInfo, loginResult(callback));
    }

    /**
     * Links Facebook to the logged-in account by a Facebook login (CmdLoginFacebook).
     */
    public void linkFacebook(Activity activity, final BranelinSDKCallback<LinkResult> callback) {
        // The task's LoginData is not used; any success becomes an empty LinkResult.
        new CmdLoginFacebook().execute(new NamedFlagTask(activity, false, null), new BranelinSDKCallback<LoginData>() {
            @Override
            public void success(LoginData loginData) {
                callback.success(new LinkResult());
            }

            @Override
            public void failure(BranelinSDKError error) {
                callback.failure(error);
            }
        });
    }

    public void linkWeChat(Activity activity, final BranelinSDKCallback<LinkResult> callback) {
        // This link goes through CommonLoginManager, not a Cmd task, and it reports three
        // outcomes.
        CommonLoginManager.getInstance().link(activity, LoginTypes.LoginType.f, new CommonLoginManager.LinkCallback() {
            @Override
            public void onSuccess() {
                callback.success(new LinkResult());
            }

            @Override
            public void onFailure(BranelinSDKError error) {
                callback.failure(error);
            }

            @Override
            public void onCancel() {
                // A cancel reaches the game as a failure with code 2, client message "cancel" and
                // domain SDKErrorDomainSDKClient.
                callback.failure(BranelinSDKError.newBuilder(2).clientMessage("cancel").errorDomain("SDKErrorDomainSDKClient").build());
            }
        });
    }

    public void loginWithDevice(Activity activity, LoginWithDeviceRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        new CmdLoginDevice().execute(new NamedFlagTask(activity, request.isCreateAccount(), request.getActiveCode()), loginResult(callback));
    }

    /**
     * Logs in with a code from fetchMobileAuthCode; a logged-in account gets the mobile linked.
     */
    public void loginWithMobile(Activity activity, LoginWithMobileRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // The request is handed to CommonLoginManager before the task runs; the task's start info
        // carries only the flag and the code.
        CommonLoginManager.getInstance().setMobileRequest(request);
        new CmdLoginMobile().execute(new MobileLoginStartInfo(activity, request.isCreateAccount(), request.getActiveCode()), loginResult(callback));
    }

    /**
     * The server sends the code to the mobile; the success gives the code's id.
     */
    public void fetchMobileAuthCode(Activity activity, String mobile, BranelinSDKCallback<String> callback) {
        // For example, mobile "123" gives the body {"mobile":"123"}.
        String body = new JSONObject(Collections.singletonMap("mobile", mobile)).toString();
        ApiRetryCallback.run(NetClient.create(MobileAuthCodeApi.class).request(RequestParams.getInstance().getParams(), body), ApiRetryCallback.of(callback));
    }

    /**
     * The success gives the id of the account that the session token belongs to.
     */
    public void verifySessionToken(Activity activity, String sessionToken, BranelinSDKCallback<String> callback) {
        // Unlike fetchMobileAuthCode, the token is passed as it is, not wrapped in JSON.
        ApiRetryCallback.run(NetClient.create(TokenVerifyApi.class).request(RequestParams.getInstance().getParams(), sessionToken), ApiRetryCallback.of(callback));
    }

    /**
     * Adapts a LoginData callback to the game's callback: the token goes into a
     * BranelinSDKLoginResult, and errors pass through unchanged.
     */
    private static BranelinSDKCallback<LoginData> loginResult(final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        return new BranelinSDKCallback<LoginData>() {
            @Override
            public void success(LoginData loginData) {
                callback.success(new BranelinSDKLoginResult(loginData.getAccessToken()));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callback.failure(error);
            }
        };
    }
}
