/*
 * Bridges a Unity game to the Branelin SDK on Android through static methods that Unity calls by
 * name. Request-style methods pass their arguments to an SDK manager singleton along with an
 * anonymous callback. When the SDK answers, the callback turns the result or the BranelinSDKError
 * into a JSON string and sends it to the Unity object named by UNITY_CLASS through
 * callBackToUnity. Query, ad and event methods instead return the SDK's answer directly or send
 * nothing back. Every SDK call that needs an Android host reads the shared static mActivity or
 * mContext, so those fields must hold live objects before such a method runs.
 */
package com.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.id.Puid;
import com.base.util.LogUtil;
import com.branelin.BraneLinSDK;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.push.BranelinSDKLocalMsg;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so Unity reaches the class only through static calls, and all of them
 * share the two host fields below.
 */
public class MopubUnityPlugin implements IPublic {
    /**
     * Controls only the extra log line in callBackToUnity. It starts false and only showDebugLog
     * changes it; every other Log.i call in this class logs regardless.
     */
    private static boolean isDebug;
    /**
     * Name of the Unity GameObject that receives every callback here. UnitySendMessage matches the
     * object by name, so a scene object with exactly this name must exist or the messages reach
     * nothing.
     */
    public static final String UNITY_CLASS = "MopubManager";

    /**
     * Read by getContext and getPuid. No method in this class assigns it, so the host must set it
     * before those calls.
     */
    public static Context mContext = null;
    /**
     * Passed to most SDK calls here and finished by exitGame. Like mContext it is only read in
     * this class, so whatever value it holds, null included, goes to the SDK unchanged.
     */
    public static Activity mActivity = null;

    public static Context getContext() {
        return mContext;
    }

    public static Activity getActivityContext() {
        return mActivity;
    }

    public static void showDebugLog(boolean debug) {
        isDebug = debug;
    }

    /**
     * Single exit point for all asynchronous results. Unity receives msg as the one string
     * argument of method funName on object objName. Success paths with no payload pass the literal
     * "success".
     */
    private static void callBackToUnity(String objName, String funName, String msg) {
        if (isDebug) {
            Log.i("LManager", "for unity:" + funName + " " + msg);
        }


        // Sent whether or not debug logging is on; the log line above is the only part isDebug
        // controls.
        UnityPlayer.UnitySendMessage(objName, funName, msg);
    }

    /**
     * Starts the SDK only when isMoPoint is false. With true the method logs and returns without
     * calling the SDK, so neither sdkInitSuccess nor sdkInitFailed ever reaches Unity.
     */
    public static void init(final String gameContentVersion, boolean isMoPoint) {
        // Captures mActivity once, so the SDK gets the activity the field held when init ran.
        final Activity activity = mActivity;
        Log.i("LManager", "UnityPlugin-init-gameContentVersion:" + gameContentVersion + "--isMO:" + isMoPoint);

        String newVersion = "";
        // A null or empty version becomes "0"; for example "" gives "0", while "1.4" passes
        // through unchanged.
        if (gameContentVersion != null && gameContentVersion.length() != 0) {
            newVersion = gameContentVersion;
        } else {
            newVersion = "0";
        }

        if (!isMoPoint) {
            // The resolved version is the only value put into the configuration. Success sends
            // sdkInitSuccess with "success", and failure sends sdkInitFailed with the error JSON.
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration(newVersion), new BranelinSDKCallback<BranelinSDKInitResult>() {
                @Override
                public void success(BranelinSDKInitResult result) {
                    Log.i("LManager", "MopubUnityPlugin-init-success");
                    callBackToUnity(UNITY_CLASS, "sdkInitSuccess", "success");
                }

                @Override
                public void failure(BranelinSDKError error) {
                    Log.i("LManager", "MopubUnityPlugin-init-failure");
                    callBackToUnity(UNITY_CLASS, "sdkInitFailed", BranelinSDKErrorToJson(error));
                }
            });
        }
    }

    public static void init(String gameContentVersion) {
        // Always takes the SDK path because it passes false for isMoPoint. The log below runs
        // after the init call returns, not after the SDK callback.
        init(gameContentVersion,false);
        Log.i("LManager", "UnityPlugin-init-gameContentVersion:" + gameContentVersion);
    }

    public static String BranelinSDKErrorToJson(BranelinSDKError error) {
        // Builds a flat object with six keys. org.json drops a key whose value is null, so a
        // getter returning null leaves that key out. A null error throws on the first getter, the
        // catch prints it, and the result is "{}".
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("errorDomain", error.getErrorDomain());
            jsonObj.put("domainCode", error.getDomainCode());
            jsonObj.put("domainMessage", error.getDomainMessage());
            jsonObj.put("clientCode", error.getClientCode());
            jsonObj.put("clientMessage", error.getClientMessage());
            // The "exception" field holds the exception's own text, or the literal "Null" when
            // there is none.
            jsonObj.put("exception", (error.getException() != null ? error.getException().toString() : "Null"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObj.toString();
    }

    // 自动登录(链接)
    public static void login() {
        // Auto-login with account type Unknow. Unity gets sdkLoginSuccess with the token JSON from
        // AccessTokenToJsonStr, or sdkLoginFailed with the error JSON.
        Log.i("LManager", "Plugin-login");
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    // AccessTokenToJsonStr catches its own errors and returns "". The try here
                    // covers a null result, whose getAccessToken call would throw, and any failure
                    // in the send itself.
                    callBackToUnity(UNITY_CLASS, "sdkLoginSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "sdkLoginFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    // 设备登录
    public static void loginWithDevice() {
        Log.i("LManager", "Plugin-loginWithDevice");

        // Delegates with a null active code, so this entry point never sends one.
        loginWithDevice(null);
    }

    public static void loginWithDevice(String activeCode) {
        Log.i("LManager", "Plugin-loginWithDevice---activeCode:" + activeCode);

        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        // Account creation is always switched on for this request, and the active code is passed
        // as given, null included.
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithDevice(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {

                try {
                    // Success and failure use the device-specific names sdkLoginDeviceSuccess and
                    // sdkLoginDeviceFailed, so Unity can tell this login apart from the others.
                    callBackToUnity(UNITY_CLASS, "sdkLoginDeviceSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "sdkLoginDeviceFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    // 微信登录
    public static void loginWithWeChat() {
        // Same as the device variant: it delegates with a null active code.
        loginWithWeChat(null);
    }

    public static void loginWithWeChat(String activeCode) {
        Log.i("LManager", "Plugin-loginWithWeChat---activeCode:" + activeCode);

        LoginWithWeChatRequest request = new LoginWithWeChatRequest();
        // As with device login, account creation is always on and activeCode may be null.
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {

                try {
                    callBackToUnity(UNITY_CLASS, "sdkLoginWeChatSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "sdkLoginWeChatFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    //手机验证码 发送
    public static void fetchMobileAuthCode(String mobile) {
        Log.i("LManager", "Plugin-fetchMobileAuthCode");
        // Unity only learns whether sending worked. The string the SDK returns is discarded and
        // replaced by "success", so the code itself never reaches Unity through this path.
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(mActivity, mobile, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                try {
                    callBackToUnity(UNITY_CLASS, "fetchMobileAuthCodeSuccess", "success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError e) {
                callBackToUnity(UNITY_CLASS, "fetchMobileAuthCodeFailed", BranelinSDKErrorToJson(e));
            }
        });
    }

    public static void loginWithMobile(String mobile, String authCode) {
        // Delegates with a null active code.
        loginWithMobile(mobile, authCode, null);
    }

    public static void loginWithMobile(String mobile, String authCode, String activeCode) {
        Log.i("LManager", "Plugin-loginWithMobile---activeCode:" + activeCode);

        // Unlike the device and WeChat requests, this one never sets account creation; it carries
        // only the mobile number, the auth code and the active code.
        LoginWithMobileRequest request = new LoginWithMobileRequest(mobile, authCode);
        request.setActiveCode(activeCode);

        BranelinSDKLoginManager.getInstance().loginWithMobile(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                try {
                    // Unity receives the token JSON under sdkLoginMobileSuccess, or the error JSON
                    // under sdkLoginMobileFailed.
                    callBackToUnity(UNITY_CLASS, "sdkLoginMobileSuccess", AccessTokenToJsonStr(branelinSDKLoginResult.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                callBackToUnity(UNITY_CLASS, "sdkLoginMobileFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    // Google
    public static void linkGoogle() {
        Log.i("LManager", "linkGoogle");
        try {
            // Uses the Google Play priority variant of auto-login. On success Unity gets the token
            // JSON under sdkLinkGameCenterSuccess, and on failure the error JSON under
            // sdkLinkGameCenterSuccessFailed.
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(getActivityContext(), new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    Log.i("LManager", "linkGoogle-success-callback");
                    String googleGameCenterStr = AccessTokenToJsonStr(result.getAccessToken());
                    Log.i("LManager", "linkGoogle-success-callback--result");
                    callBackToUnity(UNITY_CLASS, "sdkLinkGameCenterSuccess", googleGameCenterStr);
                    Log.i("LManager", "linkGoogle-success-callback--finish");
                }

                @Override
                public void failure(BranelinSDKError error) {
                    Log.i("LManager", "linkGoogle-failure-callback");
                    callBackToUnity(UNITY_CLASS, "sdkLinkGameCenterSuccessFailed", BranelinSDKErrorToJson(error));
                }
            });
        } catch (Exception e) {
            // Exceptions raised while starting the request are only logged here. In that case
            // Unity may receive neither callback, so the Unity side should not wait on one without
            // a limit.
            Log.i("LManager", "linkGoogle-e1");
            e.printStackTrace();
        }
    }

    //Facebook
    public static void linkFacebook() {
        Log.i("LManager", "linkFacebook");
        // Success carries no account data, only "success"; the LinkResult is never read.
        BranelinSDKLoginManager.getInstance().linkFacebook(mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult linkResult) {
                callBackToUnity(UNITY_CLASS, "sdkLinkFacebookSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                callBackToUnity(UNITY_CLASS, "sdkLinkFacebookSuccessFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    //微信
    public static void linkWeChat() {
        Log.i("LManager", "linkWeChat");
        // A successful link does not report success on its own. A WeChat login then runs with a
        // null request, and only that login's success sends sdkLinkWeChatSuccess.
        BranelinSDKLoginManager.getInstance().linkWeChat(mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult linkResult) {
                BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, null, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                        callBackToUnity(UNITY_CLASS, "sdkLinkWeChatSuccess", "success");
                    }

                    @Override
                    public void failure(BranelinSDKError e) {
                        callBackToUnity(UNITY_CLASS, "sdkLinkWeChatSuccessFailed", BranelinSDKErrorToJson(e));
                    }
                });
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                // The same method name is used for a link failure and for the follow-up login
                // failure above, so Unity can tell them apart only by the error JSON.
                callBackToUnity(UNITY_CLASS, "sdkLinkWeChatSuccessFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    public static void verifySessionToken(String sessionToken) {
        Log.i("LManager", "Plugin-verifySessionToken");
        // The SDK's success string is discarded. Unity sees only "success" or the error JSON.
        BranelinSDKLoginManager.getInstance().verifySessionToken(mActivity, sessionToken, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                callBackToUnity(UNITY_CLASS, "verifySessionTokenSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "verifySessionTokenFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * 生成邀请码
     */
    public static void createInviteCode() {
        Log.i("LManager", "Plugin-createInviteCode");
        // On success the new invite code is sent as the raw payload string, not wrapped in JSON.
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onSuccess(String inviteCode) {
                callBackToUnity(UNITY_CLASS, "createInviteCodeSuccess", inviteCode);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "createInviteCodeFailed", BranelinSDKErrorToJson(error));

            }
        });
    }

    /**
     * 获取被邀请人列表
     */
    public static void fetchInviteeList() {
        Log.i("LManager", "Plugin-fetchInviteeList");
        // On success the invitee list arrives in Unity as a JSON array built by inviteeListToJson.
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onSuccess(List<String> inviteeList) {
                callBackToUnity(UNITY_CLASS, "fetchInviteeListSuccess", inviteeListToJson(inviteeList));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "fetchInviteeListFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    private static String inviteeListToJson(List<String> list) {
        // Keeps list order; for example ["a","b"] becomes the text ["a","b"], and an empty list
        // gives "[]".
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item);
        }
        return array.toString();
    }

    /**
     * 输入邀请码
     */
    public static void uploadInviteCode(String inviteCode) {
        Log.i("LManager", "Plugin-uploadInviteCode");
        // The SDK's success string is passed to Unity unchanged as the payload.
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(inviteCode, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onSuccess(String s) {
                callBackToUnity(UNITY_CLASS, "uploadInviteCodeSuccess", s);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "uploadInviteCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * 角色进入游戏成功后调用
     */
    public static void onRoleLoaded(String serverId, String serverName, String characterId, String characterName, String characterProfession, String chapter, int combatScore, int vipLevel) {
        Log.i("LManager", "Plugin-onRoleLoaded");
        // Identifiers are passed straight into the role info together with the current activity;
        // the chapter is set separately because the constructor does not take it.
        BranelinSDKRoleInfo roleInfo = new BranelinSDKRoleInfo(mActivity, serverId, serverName, characterId, characterName, characterProfession);
        roleInfo.setChapter(chapter);

        Map<String, Number> params = new HashMap<>();
        // combatScore is stored under combatValue and vipLevel under pointValue. For example, 1200
        // and 3 give {combatValue=1200, pointValue=3}.
        params.put("combatValue", Integer.valueOf(combatScore));
        params.put("pointValue", Integer.valueOf(vipLevel));
        roleInfo.setExt(params);

        // No callback is involved, so Unity gets no confirmation that the role was recorded.
        BranelinSDKCore.getInstance().onRoleLoaded(roleInfo);
    }

    public static void exitGame() {
        Log.i("LManager", "Plugin-exitGame");
        // Only success finishes the activity. The failure callback is empty, so on failure the
        // game keeps running and Unity is not told.
        BranelinSDKCore.getInstance().exitGame(mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                mActivity.finish();
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {

            }
        });
    }

    public static String AccessTokenToJsonStr(BranelinSDKAccessToken AccessToken) {
        // Serialises a token as accountID, sessionToken, an optional linkedAccount,
        // currentNickName and lastLoginTimestamp. A null token throws on its first getter, and
        // that or any JSON error is caught and yields "". Unity must accept "" as a possible
        // payload.
        try {
            JSONObject currentTokenJson = new JSONObject();

            currentTokenJson.put("accountID", AccessToken.getAccountID());
            currentTokenJson.put("sessionToken", AccessToken.getSessionToken());

            BranelinSDKLinkedAccount linkAccount = AccessToken.getLinkedAccount();
            if (linkAccount != null) {
                // Looks up six account types. Each non-null result adds an entry with a fixed
                // code: Unknow 0, Device 1, Google 3, Facebook 4, WeChat 5, Mobile 6. This method
                // never produces code 2.
                BranelinSDKThirdPartyAccount deviceAccount = linkAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount googleAccount = linkAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount gameCenterAccount = linkAccount.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount faceBookAccount = linkAccount.getAccountWithType(BranelinSDKAccountType.Facebook);
                BranelinSDKThirdPartyAccount weChatAccount = linkAccount.getAccountWithType(BranelinSDKAccountType.WeChat);
                BranelinSDKThirdPartyAccount mobileAccount = linkAccount.getAccountWithType(BranelinSDKAccountType.Mobile);

                // Entries carry only the type code and are added in the fixed order device,
                // Google, Unknow, Facebook, WeChat, mobile, not sorted by code. For example,
                // device plus mobile gives {"accounts":[{"accountType":1},{"accountType":6}]}.
                JSONArray accountJsonArray = new JSONArray();
                if (deviceAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 1);
                    accountJsonArray.put(deviceAccountJson);
                }
                if (googleAccount != null) {
                    JSONObject googleAccountJson = new JSONObject();
                    googleAccountJson.put("accountType", 3);
                    accountJsonArray.put(googleAccountJson);
                }
                if (gameCenterAccount != null) {
                    JSONObject gameCenterAccountJson = new JSONObject();
                    gameCenterAccountJson.put("accountType", 0);
                    accountJsonArray.put(gameCenterAccountJson);
                }
                if (faceBookAccount != null) {
                    JSONObject faceBookAccountJson = new JSONObject();
                    faceBookAccountJson.put("accountType", 4);
                    accountJsonArray.put(faceBookAccountJson);
                }
                if (weChatAccount != null) {
                    JSONObject weChatAccountJson = new JSONObject();
                    weChatAccountJson.put("accountType", 5);
                    accountJsonArray.put(weChatAccountJson);
                }
                if (mobileAccount != null) {
                    JSONObject mobileAccountJson = new JSONObject();
                    mobileAccountJson.put("accountType", 6);
                    accountJsonArray.put(mobileAccountJson);
                }
                // When none of the six types is linked, linkedAccount is left out rather than sent
                // as an empty array; the same happens when getLinkedAccount returns null.
                if (accountJsonArray.length() != 0) {
                    JSONObject linkAccountJson = new JSONObject();
                    linkAccountJson.put("accounts", accountJsonArray);
                    currentTokenJson.put("linkedAccount", linkAccountJson);
                }
            }

            currentTokenJson.put("currentNickName", AccessToken.getNickName());
            currentTokenJson.put("lastLoginTimestamp", AccessToken.getLastLoginTimestamp());

            // Logs the account ID at error level on every serialisation, including each login
            // success and each currentAccessToken call.
            LogUtil.e("currentToken accountID:" + AccessToken.getAccountID());
            return currentTokenJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setUnconsumedItemUpdatedListener() {
        Log.i("LManager", "Plugin-setUnconsumedItemUpdatedListener");
        // Registers a standing listener rather than a one-off request. Every update the SDK
        // delivers sends unconsumedItemUpdated with the list serialised below.
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> purchasedItems) {
                callBackToUnity(UNITY_CLASS, "unconsumedItemUpdated", purchasedItemListToJsonStr(purchasedItems));
            }
        });
    }

    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> purchasedItems) {
        // Each element is the item object already turned into a string, so the result is an array
        // of JSON strings. For example, ["{\"itemID\":\"gem\",...}"]. Unity has to parse each
        // element a second time. A null list or a JSON error gives "".
        try {
            JSONArray jsonArray = new JSONArray();
            for (BranelinSDKPurchasedItem purchasedItem : purchasedItems) {
                JSONObject item = new JSONObject();
                item.put("itemID", purchasedItem.getItemID());
                item.put("sdkOrderID", purchasedItem.getSdkOrderID());
                item.put("purchaseTimeMS", purchasedItem.getPurchaseDate());
                item.put("consumeTimeMS", purchasedItem.getConsumeDate());
                item.put("consumeState", purchasedItem.getConsumeState());

                // Storing the string, not the object, is what produces the double encoding
                // described above.
                jsonArray.put(item.toString());
            }
            LogUtil.e("unconsumedItemUpdated：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setSubscriptionIntemUpdatedlistener() {
        Log.i("LManager", "Plugin-setSubscriptionIntemUpdatedlistener");
        // Like the unconsumed-item listener, it stays registered and sends subscriptionItemUpdated
        // on each update the SDK delivers.
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> subscriptionItems) {
                callBackToUnity(UNITY_CLASS, "subscriptionItemUpdated", subscriptionItemListToJsonStr(subscriptionItems));
            }
        });
    }

    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> subscriptionItems) {
        // Uses the same array-of-strings encoding, with the fields itemID, sdkOrderID,
        // validTimeMS, invalidTimeMS and state. Errors give "".
        try {
            JSONArray jsonArray = new JSONArray();
            for (BranelinSDKSubscriptionItem subscriptionItem : subscriptionItems) {
                JSONObject item = new JSONObject();
                item.put("itemID", subscriptionItem.getItemID());
                item.put("sdkOrderID", subscriptionItem.getSdkOrderID());
                item.put("validTimeMS", subscriptionItem.getValidTime());
                item.put("invalidTimeMS", subscriptionItem.getInvalidTime());
                item.put("state", subscriptionItem.getState());
                jsonArray.put(item.toString());
            }

            LogUtil.e("subscriptionItemUpdated：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void fetchPaymentItemDetails() {
        Log.i("LManager", "Plugin-fetchPaymentItemDetails");
        // Success sends the item details as a JSON array, and failure sends
        // fetchPaymentItemDetailsFailed with the error JSON.
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> paymentItemDetails) {
                callBackToUnity(UNITY_CLASS, "fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(paymentItemDetails));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> paymentItemDetails) {
        // Six fields per item, with type boxed as an Integer, in the same array-of-JSON-strings
        // encoding as the other list serialisers. Errors give "".
        try {
            JSONArray jsonArray = new JSONArray();
            for (BranelinSDKPaymentItemDetails details : paymentItemDetails) {
                JSONObject item = new JSONObject();
                item.put("itemID", details.getItemID());
                item.put("displayName", details.getDisplayName());
                item.put("price", details.getPrice());
                item.put("currency", details.getCurrency());
                item.put("formattedPrice", details.getFormattedPrice());
                item.put("type", Integer.valueOf(details.getType()));
                jsonArray.put(item.toString());
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void fetchUnconsumedPurchasedItems() {
        Log.i("LManager", "Plugin-fetchUnconsumedPurchasedItems");
        // Success goes to fetchUnconsumedPurchasedItems, with no Success suffix, and failure goes
        // to fetchUnconsumedPurchasedItemFailedDelegate. Unity tells the two apart only by method
        // name.
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> purchasedItems) {
                callBackToUnity(UNITY_CLASS, "fetchUnconsumedPurchasedItems", unconsumedPurchasedItemsToJsonStr(purchasedItems));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "fetchUnconsumedPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    private static String unconsumedPurchasedItemsToJsonStr(List<BranelinSDKPurchasedItem> purchasedItems) {
        // Builds the same five fields and string encoding as purchasedItemListToJsonStr; only the
        // log text differs. Both fetchUnconsumedPurchasedItems and fetchAllPurchasedItems use it.
        try {
            JSONArray jsonArray = new JSONArray();
            for (BranelinSDKPurchasedItem item : purchasedItems) {
                JSONObject o = new JSONObject();
                o.put("itemID", item.getItemID());
                o.put("sdkOrderID", item.getSdkOrderID());
                o.put("purchaseTimeMS", item.getPurchaseDate());
                o.put("consumeTimeMS", item.getConsumeDate());
                o.put("consumeState", item.getConsumeState());

                jsonArray.put(o.toString());
            }
            LogUtil.e("unconsumedPurchasedItems：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> purchasedItems) {
        // Builds the same fields and encoding as subscriptionItemListToJsonStr and differs only in
        // its log text. fetchAllPurchasedSubscriptionItems uses it.
        try {
            JSONArray jsonArray = new JSONArray();
            for (BranelinSDKSubscriptionItem item : purchasedItems) {
                JSONObject o = new JSONObject();
                o.put("itemID", item.getItemID());
                o.put("sdkOrderID", item.getSdkOrderID());
                o.put("validTimeMS", item.getValidTime());
                o.put("invalidTimeMS", item.getInvalidTime());
                o.put("state", item.getState());
                jsonArray.put(o.toString());
            }

            LogUtil.e("subscriptionPurchasedItems：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void fetchAllPurchasedItems() {
        Log.i("LManager", "Plugin-fetchAllPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> purchasedItems) {
                // Reuses the unconsumed-item serialiser, so all purchased items arrive in Unity in
                // the same shape as unconsumed ones, including consumeState.
                callBackToUnity(UNITY_CLASS, "fetchAllPurchasedItems", unconsumedPurchasedItemsToJsonStr(purchasedItems));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "fetchAllPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void fetchAllPurchasedSubscriptionItems() {
        Log.i("LManager", "Plugin-fetchAllPurchasedSubscriptionItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void success(List<BranelinSDKSubscriptionItem> purchasedItems) {
                // Success sends the subscription array under fetchAllPurchasedSubscriptionItems,
                // and failure sends the error JSON under the FailedDelegate name.
                callBackToUnity(UNITY_CLASS, "fetchAllPurchasedSubscriptionItems", subscriptionPurchasedItemsToJsonStr(purchasedItems));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "fetchAllPurchasedSubscriptionItemsFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void restoreSubscription() {
        Log.i("LManager", "Plugin-restoreSubscription");
        // The success callback carries no data, so Unity gets only "success" and must fetch
        // subscriptions separately to see what was restored.
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                callBackToUnity(UNITY_CLASS, "restoreSubscriptionSuccess", "success");
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "restoreSubscriptionFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    //消耗掉產品
    public static void consumePurchase(String sdkOrderID) {
        Log.i("LManager", "Plugin-consumePurchase");
        // Reports nothing back to Unity. The argument is an SDK order ID of the kind carried as
        // sdkOrderID in the purchased-item JSON.
        BranelinSDKPaymentManager.getInstance().consumePurchase(sdkOrderID);
    }

    public static void startPayment(String itemID, String cpOrderID, String characterName, String characterID, String serverID, String serverName) {
        Log.i("LManager", "Plugin-startPayment");

        // The price is fixed at 0 and the currency at null here. Both callbacks serialise whatever
        // payment info the SDK passes back, not this object.
        BranelinSDKPaymentInfo paymentInfo = new BranelinSDKPaymentInfo(itemID, cpOrderID, 0L, null, characterName, characterID, serverID, serverName);

        BranelinSDKPaymentManager.getInstance().startPayment(paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                // paymentProcessing receives the payment info JSON alone. Failure takes the
                // combined error-plus-payment format below.
                callBackToUnity(UNITY_CLASS, "paymentProcessing", paymentInfoToJsonStr(paymentInfo));
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "paymentFailed", BranelinSDKErrorWithExtraDataTOJson(paymentInfo, error));
            }
        });
    }

    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
        // Both values are themselves JSON strings, so the output looks like
        // {"MopubSDKError":"{\"clientCode\":...}","paymentInfo":"{...}"}. Unity has to decode the
        // outer object and then each value. If the payment info cannot be serialised, its value is
        // "".
        JSONObject jsonObject = new JSONObject();
        try {
            // The key is "MopubSDKError", even though it holds the same payload as
            // BranelinSDKErrorToJson. Unity reads this exact key.
            jsonObject.put("MopubSDKError", BranelinSDKErrorToJson(error));
            jsonObject.put("paymentInfo", paymentInfoToJsonStr(paymentInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo) {
        // Copies nine fields, with price boxed as a Long. A null payment info or a JSON error
        // returns "" without printing anything, and getters returning null leave their keys out.
        try {
            JSONObject object = new JSONObject();
            object.put("itemID", paymentInfo.getItemID());
            object.put("cpOrderID", paymentInfo.getCpOrderID());
            object.put("sdkOrderID", paymentInfo.getSdkOrderID());
            object.put("price", Long.valueOf(paymentInfo.getPrice()));
            object.put("currency", paymentInfo.getCurrency());
            object.put("characterName", paymentInfo.getCharacterName());
            object.put("characterID", paymentInfo.getCharacterID());
            object.put("serverName", paymentInfo.getServerName());
            object.put("serverID", paymentInfo.getServerID());
            return object.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String currentAccessToken() {
        Log.i("LManager", "Plugin-currentAccessToken");
        // Returns the token JSON synchronously instead of sending a Unity message. If
        // currentAccessToken() returns null, the serialiser's catch makes the result "".
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    /**
     * 判断视频广告是否准备好
     */
    public static boolean hasRewardedVideo(String placementId) {
        Log.i("LManager", "Plugin-hasRewardedVideo");
        // Returns the SDK answer directly and logs on every call, so frequent polling from Unity
        // fills the log.
        return BraneLinSDK.hasRewardedVideo(placementId);
    }

    /**
     * 判断插屏广告是否准备好
     */
    public static boolean hasInterstitial(String placementId) {
        Log.i("LManager", "Plugin-hasInterstitial");
        // Synchronous check, like hasRewardedVideo, and it also logs on every call.
        return BraneLinSDK.hasInterstitial(placementId);
    }

    /**
     * 展示视频广告
     */
    public static void showVideoAd(String placementId) {
        Log.i("LManager", "Plugin-showVideoAd");
        // Fire-and-forget: no callback is registered here, so any result of showing the ad is not
        // sent to Unity by this class.
        BraneLinSDK.showVideoAd(placementId);
    }

    /**
     * 展示插屏广告
     */
    public static void showInterstitialAd(String placementId) {
        Log.i("LManager", "Plugin-showInterstitialAd");
        BraneLinSDK.showInterstitialAd(placementId);
    }

    /**
     * 展示banner广告
     *
     * @param xy 广告位置
     */
    public static void showBanner(int xy) {
        Log.i("LManager", "Plugin-showBanner");
        // The position value is passed to the SDK unchanged; this class applies no range check.
        BraneLinSDK.showBanner(xy);
    }

    /**
     * 关闭Banner广告
     */
    public static void dismissBanner() {
        Log.i("LManager", "Plugin-dismissBanner");
        BraneLinSDK.dismissBanner();
    }

    public static boolean hasNativeAd(String placementId) {
        Log.i("LManager", "Plugin-hasNativeAd");
        // Synchronous check for a native ad, answered directly by the SDK.
        return BraneLinSDK.hasNativeAd(placementId);
    }

    /**
     * 展示原生广告（固定位置）
     *
     * @param placementId 广告ID
     * @param position    展示位置
     * @param scale       展示尺寸
     */
    public static void showNativeAdFixed(String placementId, int position, float scale) {
        Log.i("LManager", "Plugin-showNativeAdFixed");
        // Position and scale go to the SDK unchanged; this class does no bounds checking.
        BraneLinSDK.showNativeAdFixed(placementId, position, scale);
    }

    /**
     * 关闭原生广告（fixed广告）
     */
    public static void closeNativeAd(String placementId) {
        Log.i("LManager", "Plugin-closeNativeAd");
        // Closes by placement ID, so the ID must match the one given to showNativeAdFixed.
        BraneLinSDK.closeNativeAd(placementId);
    }

    public static void logPlayerInfo(String userId, String roleId, int level, String channelId, String roleName) {
        Log.i("LManager", "Plugin-logPlayerInfo");
        // The event helpers from here on are plain pass-throughs with no callback and no return
        // value.
        BranelinSDKEvents.logPlayerInfo(userId, roleId, level, channelId, roleName);
    }

    public static void logCustomEvent(String eventName, Map<String, String> params) {
        Log.i("LManager", "Plugin-logCustomEvent");
        // String-valued parameters only; the Object-valued variant is logCustomAFEvent below.
        BranelinSDKEvents.logCustomEvent(eventName, params);
    }

    /**
     * AF自定义事件，参数值为Object
     */
    public static void logCustomAFEvent(String eventName, Map<String, Object> params) {
        Log.i("LManager", "Plugin-logCustomAFEvent");
        // Same pattern as logCustomEvent, but the map values may be any Object.
        BranelinSDKEvents.logCustomAFEvent(eventName, params);
    }

    public static void logStartLevel(String mapId) {
        Log.i("LManager", "Plugin-logStartLevel");
        // The level helpers here each take a single map ID and forward it unchanged.
        BranelinSDKEvents.logStartLevel(mapId);
    }

    public static void logFinishLevel(String mapId) {
        Log.i("LManager", "Plugin-logFinishLevel");
        BranelinSDKEvents.logFinishLevel(mapId);
    }

    public static void logUnlockLevel(String mapId) {
        Log.i("LManager", "Plugin-logUnlockLevel");
        BranelinSDKEvents.logUnlockLevel(mapId);
    }

    public static void logSkipLevel(String mapId) {
        Log.i("LManager", "Plugin-logSkipLevel");
        BranelinSDKEvents.logSkipLevel(mapId);
    }

    public static void logSkinUsed(String skinName) {
        Log.i("LManager", "Plugin-logSkinUsed");
        // Forwards the skin name unchanged.
        BranelinSDKEvents.logSkinUsed(skinName);
    }

    public static void logAdEntrancePresent(String adEntranceID) {
        Log.i("LManager", "Plugin-logAdEntrancePresent");
        // Forwards the ad entrance ID unchanged.
        BranelinSDKEvents.logAdEntrancePresent(adEntranceID);
    }

    public static void getInGameOnlineParams() {
        Log.i("LManager", "Plugin-getInGameOnlineParams");
        // Every time the SDK calls this listener, the parameter map is sent as a flat JSON object
        // under inGameOnlineParams.
        BraneLinSDK.getInGameOnlineParams(new BraneLinSDK.InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> params) {
                callBackToUnity(UNITY_CLASS, "inGameOnlineParams", mapParamsToJson(params));
            }
        });
    }

    private static String mapParamsToJson(Map<String, String> params) {

        JSONObject jsonObject = new JSONObject();

        try {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "MopubUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }

        return jsonObject.toString();
    }

    /**
     * 加入官方玩家社群
     */
    public static boolean openJoinChatGroup() {
        Log.i("LManager", "Plugin-openJoinChatGroup");
        // Returns the SDK's boolean directly; nothing is sent to Unity.
        return BranelinSDKCore.getInstance().openJoinChatGroup(mActivity);
    }

    public static boolean openRatingView() {
        Log.i("LManager", "Plugin-openRatingView");
        // Returns the SDK's boolean directly, like openJoinChatGroup.
        return BranelinSDKCore.getInstance().openRatingView(mActivity);
    }

    /**
     * 添加本地通知
     *
     * @param title   推送的消息标题
     * @param content 推送的消息内容
     * @param time    推送时间
     * @param msgId   推送消息ID
     * @param json    附加的json string
     */
    public static boolean addLocalNotification(String title, String content, String time, String msgId, String json) {
        Log.i("LManager", "Plugin-addLocalNotification");
        // The time is passed through as a string. Its format is whatever BranelinSDKLocalMsg
        // expects.
        return BranelinSDKPushManager.getInstance().addLocalNotification(mActivity, new BranelinSDKLocalMsg(title, content, time, msgId, json));
    }

    public static void getAFInstallConversionData() {
        Log.i("LManager", "Plugin-getAFInstallConversionData");
        // Despite the getter-style name, this registers a listener and returns nothing. Conversion
        // data reaches Unity under aFInstallConversionData as a flat JSON object whenever the SDK
        // invokes it.
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                callBackToUnity(UNITY_CLASS, "aFInstallConversionData", mapParamsToJson(conversionData));
            }
        });
    }

    public static String getPuid() {
        Log.i("LManager", "Plugin-getPuid");
        // Uses mContext rather than mActivity, so this works only after mContext has been set.
        return Puid.getPuid(mContext);
    }

    public static String getAppDistributor() {
        Log.i("LManager", "Plugin-getAppDistributor");
        // A static SDK call that still needs mActivity, unlike getRegion below, which takes no
        // activity.
        return BranelinSDKCore.getAppDistributor(mActivity);
    }

    public static String getRegion() {
        Log.i("LManager", "Plugin-getRegion");
        // Reads the region from the SDK instance synchronously, with no activity argument.
        return BranelinSDKCore.getInstance().getRegion();
    }

    public static void launchCustomer() {
        Log.i("LManager", "Plugin-launchCustomer");
        // Opens the customer service screen on mActivity; nothing is reported back to Unity.
        BranelinSDKCustomerManager.launchCustomer(mActivity);
    }
}
