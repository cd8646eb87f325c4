/*
 * Connects a Cocos game to the Branelin SDK on Android. Each public static method is a call the
 * game makes, and each one forwards to an SDK manager using the shared static mActivity, so that
 * field must be assigned before any call that uses it. Asynchronous results come back through
 * anonymous callbacks. These turn SDK objects into JSON strings and pass them, with an event name,
 * to the listener from BraneLinSDK.getCocosPluginListener(); if that listener is null, the result
 * is dropped. A few methods answer synchronously instead. The private ...ToJson helpers build the
 * payloads and catch their own exceptions, returning an empty string or partial JSON rather than
 * throwing.
 */
package com.mopub;

import android.app.Activity;
import android.util.Log;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.base.util.JsonUtil;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so Cocos calls methods on the class itself and mActivity acts as one
 * process-wide context shared by all of them.
 */
public class MopubCocosPlugin implements IPublic {
    /**
     * Only the android.util.Log calls use this tag; the LogUtil.e calls further down log without
     * it.
     */
    private static final String TAG = "LManager";

    /**
     * Public and static so the host can assign the game's Activity. It starts as null, so any call
     * made before assignment passes null to the SDK, and getPn dereferences it directly.
     */
    public static Activity mActivity = null;
    public static Activity getActivity() {
        return mActivity;
    }

    private static boolean isDebug = false;
    public static void showDebugLog(boolean show) {
        isDebug = show;
    }

    // 初始化
    public static void init(final String gameContentVersion) {
        Log.i(TAG, "CocosPlugin-init-gameContentVersion:" + gameContentVersion);
        // 未传版本号时使用 "0"
        String version = gameContentVersion == null || gameContentVersion.length() == 0 ? "0" : gameContentVersion;
        // The configuration carries only the content version. Success sends sdkInitSuccess with
        // the plain text "success", not JSON, while failure sends sdkInitFailed with error JSON,
        // so Cocos must decide per event whether to parse the payload.
        BranelinSDKCore.getInstance().SDKInit(mActivity, new BranelinSDKConfiguration(version), new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void success(BranelinSDKInitResult result) {
                Log.i(TAG, "MopubCocosPlugin-init-success");
                // The listener is looked up when the callback fires, not when init is called, so a
                // listener set after init() still receives the result. The same null check guards
                // every callback in this class, and with no listener the result is silently lost.
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkInitSuccessEvent, "success");
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                Log.i(TAG, "MopubCocosPlugin-init-failure");
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkInitFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /*回调给 Cocos 的事件类型*/
    private static final String SdkLoginSuccessEvent = "sdkLoginSuccess";
    /**
     * Success and failure names come in pairs per operation, and the game receives these exact
     * strings as event names, so renaming one changes what the game must match. Three failure
     * names for the purchase queries are declared further down, next to their methods, and end in
     * Delegate instead of Failed.
     */
    private static final String SdkLoginFailedEvent = "sdkLoginFailed";
    private static final String SdkInitSuccessEvent = "sdkInitSuccess";
    private static final String SdkInitFailedEvent = "sdkInitFailed";

    private static final String SdkLoginDeviceSuccessEvent = "sdkLoginDeviceSuccess";
    private static final String SdkLoginDeviceFailedEvent = "sdkLoginDeviceFailed";

    private static final String SdkLinkFacebookSuccessEvent = "sdkLinkFacebookSuccess";
    private static final String SdkLinkFacebookFailedEvent = "sdkLinkFacebookFailed";

    private static final String SdkLinkGameCenterSuccessEvent = "sdkLinkGameCenterSuccess";
    private static final String SdkLinkGameCenterFailedEvent = "sdkLinkGameCenterFailed";

    private static final String SdkLoginWeChatSuccessEvent = "sdkLoginWeChatSuccess";
    private static final String SdkLoginWeChatFailedEvent = "sdkLoginWeChatFailed";

    private static final String SdkLinkWeChatSuccessEvent = "sdkLinkWeChatSuccess";
    private static final String SdkLinkWeChatFailedEvent = "sdkLinkWeChatFailed";

    private static final String SdkLoginMobileSuccessEvent = "sdkLoginMobileSuccess";
    private static final String SdkLoginMobileFailedEvent = "sdkLoginMobileFailed";

    private static final String FetchMobileAuthCodeSuccessEvent = "fetchMobileAuthCodeSuccess";
    private static final String FetchMobileAuthCodeFailedEvent = "fetchMobileAuthCodeFailed";

    private static final String VerifySessionTokenSuccessEvent = "verifySessionTokenSuccess";
    private static final String VerifySessionTokenFailedEvent = "verifySessionTokenFailed";

    private static final String CreateInviteCodeSuccessEvent = "createInviteCodeSuccess";
    private static final String CreateInviteCodeFailedEvent = "createInviteCodeFailed";

    private static final String FetchInviteeListSuccessEvent = "fetchInviteeListSuccess";
    private static final String FetchInviteeListFailedEvent = "fetchInviteeListFailed";

    private static final String UploadInviteCodeSuccessEvent = "uploadInviteCodeSuccess";
    private static final String UploadInviteCodeFailedEvent = "uploadInviteCodeFailed";

    private static final String UnconsumedItemUpdatedEvent = "unconsumedItemUpdated";
    private static final String FetchPaymentItemDetailsSuccessEvent = "fetchPaymentItemDetailsSuccess";
    private static final String FetchPaymentItemDetailsFailedEvent = "fetchPaymentItemDetailsFailed";
    private static final String PaymentProcessingEvent = "paymentProcessing";
    private static final String PaymentFailedEvent = "paymentFailed";
    private static final String FetchUnconsumedPurchasedItemsEvent = "fetchUnconsumedPurchasedItems";
    private static final String FetchAllPurchasedItemsEvent = "fetchAllPurchasedItems";

    private static final String RestoreSubscriptionSuccessEvent = "restoreSubscriptionSuccess";
    private static final String RestoreSubscriptionFailedEvent = "restoreSubscriptionFailed";
    private static final String SubscriptionItemUpdatedEvent = "subscriptionItemUpdated";
    private static final String FetchAllPurchasedSubscriptionItemsEvent = "fetchAllPurchasedSubscriptionItems";

    private static final String InGameOnlineParamsEvent = "inGameOnlineParams";

    private static final String GetAFInstallConversionDataEvent= "aFInstallConversionData";

    private static final String GetIdfaFinishEvent= "getIdfaFinish";

    public static void login(){
        Log.i(TAG, "Plugin-login");
        // Passes the Unknow account type to autoLoginAndLink. On success Cocos receives
        // sdkLoginSuccess with the token JSON from AccessTokenToJsonStr; on failure it receives
        // sdkLoginFailed with the error JSON.
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLoginSuccessEvent, AccessTokenToJsonStr(result.getAccessToken()));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLoginFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /**
     * The no-argument form forwards a null activation code to the overload below.
     */
    public static void loginWithDevice(){
        loginWithDevice(null);
    }
    public static void loginWithDevice(String activeCode){
        Log.i(TAG, "Plugin-loginWithDevice---activeCode:"+ activeCode);
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();//设备登陆
        // createAccount is set to true here and in loginWithWeChat but is not set in
        // loginWithMobile.
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithDevice(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    // The payload is the access-token JSON, or an empty string if
                    // AccessTokenToJsonStr hits an exception.
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLoginDeviceSuccessEvent, AccessTokenToJsonStr(result.getAccessToken()));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLoginDeviceFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /**
     * Delegates with a null activation code, like loginWithDevice().
     */
    public static void loginWithWeChat(){
        loginWithWeChat(null);
    }
    public static void loginWithWeChat(String activeCode){
        Log.i(TAG, "Plugin-loginWithWeChat---activeCode:" + activeCode);
        LoginWithWeChatRequest request = new LoginWithWeChatRequest();//微信登陆
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        // Success and failure use the WeChat login event names, which are separate from the
        // sdkLinkWeChat names that linkWeChat sends.
        BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLoginWeChatSuccessEvent, AccessTokenToJsonStr(result.getAccessToken()));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLoginWeChatFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    public static void fetchMobileAuthCode(String mobile){
        Log.i(TAG, "Plugin-fetchMobileAuthCode");
        // The codeId handed to success is not forwarded; Cocos only receives the literal
        // "success". The game must then call loginWithMobile itself with the same mobile number
        // and the received auth code.
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(mActivity, mobile, new BranelinSDKCallback<String>() {
            @Override
            public void success(String codeId) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchMobileAuthCodeSuccessEvent, "success");
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchMobileAuthCodeFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    public static void loginWithMobile(String mobile, String authCode){
        // The two-argument form forwards a null activation code.
        loginWithMobile(mobile, authCode,null);
    }
    public static void loginWithMobile(String mobile, String authCode, String activeCode){
        Log.i(TAG, "Plugin-loginWithMobile---activeCode:" + activeCode);
        // The mobile number and auth code go into the constructor, and unlike the device and
        // WeChat requests this one never sets createAccount.
        LoginWithMobileRequest request = new LoginWithMobileRequest(mobile, authCode);//手机登陆
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithMobile(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLoginMobileSuccessEvent, AccessTokenToJsonStr(result.getAccessToken()));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLoginMobileFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    public static String currentAccessToken(){
        Log.i(TAG, "Plugin-currentAccessToken");
        // Synchronous. The result is the current token as JSON, or an empty string when
        // AccessTokenToJsonStr catches an exception, for example a null token making the first
        // getter throw.
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    public static void linkGoogle(){
        Log.i(TAG, "linkGoogle");
        try{
            // Results are reported through the GameCenter-named events: sdkLinkGameCenterSuccess
            // with token JSON, or sdkLinkGameCenterFailed with error JSON.
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(mActivity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    if(BraneLinSDK.getCocosPluginListener() != null){
                        BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLinkGameCenterSuccessEvent, AccessTokenToJsonStr(result.getAccessToken()));
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    if(BraneLinSDK.getCocosPluginListener() != null){
                        BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLinkGameCenterFailedEvent, BranelinSDKErrorToJson(error));
                    }
                }
            });
        }
        catch (Exception e){
            // This catch only sees exceptions thrown while autoLoginAndLinkWithGooglePlayPriority
            // runs. It logs them without sending an event, so Cocos hears nothing in that case,
            // and exceptions raised later inside the callbacks are not covered by it.
            Log.i(TAG, "linkGoogle-e1");
            e.printStackTrace();
        }
    }

    public static void linkFacebook(){
        Log.i(TAG, "linkFacebook");
        // A successful Facebook link sends only the literal "success"; the LinkResult is not
        // forwarded, so the game gets no token here.
        BranelinSDKLoginManager.getInstance().linkFacebook(mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLinkFacebookSuccessEvent, "success");
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLinkFacebookFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    public static void linkWeChat(){
        Log.i(TAG, "linkWeChat");
        // Linking is a two-step chain: after the link succeeds, a WeChat login runs with a null
        // request, unlike loginWithWeChat, which builds one with createAccount set.
        // sdkLinkWeChatSuccess is sent only once both steps succeed. A failure at either step
        // sends sdkLinkWeChatFailed, so only the error JSON tells Cocos which step failed.
        BranelinSDKLoginManager.getInstance().linkWeChat(mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult linkResult) {
                // 绑定成功后再用微信登录一次
                BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, null, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        if(BraneLinSDK.getCocosPluginListener() != null){
                            // The login result's token is not included; the success payload is the
                            // literal "success".
                            BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLinkWeChatSuccessEvent, "success");
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        if(BraneLinSDK.getCocosPluginListener() != null){
                            BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLinkWeChatFailedEvent, BranelinSDKErrorToJson(error));
                        }
                    }
                });
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SdkLinkWeChatFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    public static void verifySessionToken(String sessionToken){
        Log.i(TAG, "Plugin-verifySessionToken");
        // Only the outcome is reported: the result string given to success is dropped in favour of
        // the literal "success".
        BranelinSDKLoginManager.getInstance().verifySessionToken(mActivity, sessionToken, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(VerifySessionTokenSuccessEvent, "success");
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(VerifySessionTokenFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    public static void createInviteCode(){
        Log.i(TAG, "Plugin-createInviteCode");
        // The new invite code is sent as the raw string, not wrapped in JSON as most success
        // payloads are.
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onSuccess(String inviteCode) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(CreateInviteCodeSuccessEvent, inviteCode);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(CreateInviteCodeFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    public static void fetchInviteeList(){
        Log.i(TAG, "Plugin-fetchInviteeList");
        // Success sends the invitee list as a JSON array string built by inviteeListToJson;
        // failure sends error JSON.
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onSuccess(List<String> list) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchInviteeListSuccessEvent, inviteeListToJson(list));
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchInviteeListFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }
    /**
     * Produces a JSON array of the strings in list order, so an empty list gives "[]". There is no
     * try block because JSONArray.put(Object) declares no checked exception.
     */
    private static String inviteeListToJson(List<String> list){
        JSONArray array = new JSONArray();
        for(String item : list){
            array.put(item);
        }
        return array.toString();
    }

    public static void uploadInviteCode(String inviteCode){
        Log.i(TAG, "Plugin-uploadInviteCode");
        // The tips string from the SDK goes to Cocos unchanged as the success payload.
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(inviteCode, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onSuccess(String tips) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(UploadInviteCodeSuccessEvent, tips);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(UploadInviteCodeFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /**
     * Builds one object with accountID, sessionToken, an optional linkedAccount, currentNickName
     * and lastLoginTimestamp. Any exception, including the one a null token causes on its first
     * getter, drops the whole object, and the method returns an empty string instead.
     */
    private static String AccessTokenToJsonStr(BranelinSDKAccessToken token){
        try{
            JSONObject object = new JSONObject();
            // 用户id
            object.put("accountID", token.getAccountID());
            // session_token
            object.put("sessionToken", token.getSessionToken());
            // 绑定账号集合
            BranelinSDKLinkedAccount accounts = token.getLinkedAccount();
            // If the token has no linked-account set, the linkedAccount key is simply left out.
            if(accounts != null){
                BranelinSDKThirdPartyAccount device = accounts.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount google = accounts.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknown = accounts.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount facebook = accounts.getAccountWithType(BranelinSDKAccountType.Facebook);
                BranelinSDKThirdPartyAccount wechat = accounts.getAccountWithType(BranelinSDKAccountType.WeChat);
                BranelinSDKThirdPartyAccount mobile = accounts.getAccountWithType(BranelinSDKAccountType.Mobile);
                // Each linked type found becomes an object holding only a numeric accountType,
                // always in this fixed order: Device 1, Google 3, Unknow 0, Facebook 4, WeChat 5,
                // Mobile 6. For example, a token with Device and WeChat linked yields
                // {"accounts":[{"accountType":1},{"accountType":5}]}. The game must read these
                // same numbers, and no code 2 is produced here.
                JSONArray linkedAccounts = new JSONArray();
                if(device != null){
                    JSONObject deviceObj = new JSONObject();
                    deviceObj.put("accountType", 1);
                    linkedAccounts.put(deviceObj);
                }
                if(google != null){
                    JSONObject googleObj = new JSONObject();
                    googleObj.put("accountType", 3);
                    linkedAccounts.put(googleObj);
                }
                if(unknown != null){
                    JSONObject unknowObj = new JSONObject();
                    unknowObj.put("accountType", 0);
                    linkedAccounts.put(unknowObj);
                }
                if(facebook != null){
                    JSONObject facebookObj = new JSONObject();
                    facebookObj.put("accountType", 4);
                    linkedAccounts.put(facebookObj);
                }
                if(wechat != null){
                    JSONObject wechatObj = new JSONObject();
                    wechatObj.put("accountType", 5);
                    linkedAccounts.put(wechatObj);
                }
                if(mobile != null){
                    JSONObject mobileObj = new JSONObject();
                    mobileObj.put("accountType", 6);
                    linkedAccounts.put(mobileObj);
                }
                // When none of the six types is present, the key is omitted rather than holding an
                // empty array, so Cocos should treat a missing linkedAccount as having no links.
                if(linkedAccounts.length() != 0){
                    JSONObject linkedAccountsObj = new JSONObject();
                    linkedAccountsObj.put("accounts", linkedAccounts);
                    object.put("linkedAccount", linkedAccountsObj);
                }
            }
            // 昵称
            object.put("currentNickName", token.getNickName());
            // 最后一次使用的时间戳
            object.put("lastLoginTimestamp", token.getLastLoginTimestamp());
            LogUtil.e("currentToken accountID:" + token.getAccountID());
            return object.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always returns JSON object text. A failure part-way, such as a null error making the first
     * getter throw, keeps only the keys added before it, down to "{}".
     */
    private static String BranelinSDKErrorToJson(BranelinSDKError sdkError){
        JSONObject object = new JSONObject();
        try {
            // error domain
            object.put("errorDomain", sdkError.getErrorDomain());
            // domain code
            object.put("domainCode", sdkError.getDomainCode());
            // domain message
            String domainMessage = "null";
            // The domain message is read as JSON and its state.msg field is taken: for
            // {"state":{"msg":"expired"}} the value sent is "expired". Any other shape, including
            // plain text or a missing field, leaves the four-character string "null" rather than
            // JSON null, so Cocos always sees a string here.
            try {
                domainMessage = new JSONObject(sdkError.getDomainMessage()).getJSONObject("state").getString("msg");
            }
            catch (Exception e){
                Log.e(TAG, "BranelinSDKError---domainMessage---isNotJson:" + e);
            }
            // The inner try keeps a non-JSON domain message from aborting the object, so
            // clientCode, clientMessage and exception are still added after it.
            object.put("domainMessage", domainMessage);
            // client code
            object.put("clientCode", sdkError.getClientCode());
            // client message
            object.put("clientMessage", sdkError.getClientMessage());
            // exception
            object.put("exception", (sdkError.getException() != null)? sdkError.getException().toString() : "");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Synchronous pass-through: the location string goes to BraneLinSDK unchanged and its boolean
     * comes straight back.
     */
    public static boolean hasRewardedVideo(String location){
        Log.i(TAG, "Plugin-hasRewardedVideo");
        return BraneLinSDK.hasRewardedVideo(location);
    }

    /**
     * Same pattern as hasRewardedVideo, for interstitials.
     */
    public static boolean hasInterstitial(String location){
        Log.i(TAG, "Plugin-hasInterstitial");
        return BraneLinSDK.hasInterstitial(location);
    }

    /**
     * The show calls return nothing, and this class registers no ad callbacks, so no ad outcome is
     * sent to Cocos from here.
     */
    public static void showVideoAd(String location) {
        Log.i(TAG, "Plugin-showVideoAd");
        BraneLinSDK.showVideoAd(location);
    }

    public static void showInterstitialAd(String location) {
        Log.i(TAG, "Plugin-showInterstitialAd");
        BraneLinSDK.showInterstitialAd(location);
    }

    /**
     * viewPosition is passed through as given; any meaning it has is decided by
     * BraneLinSDK.showBanner.
     */
    public static void showBanner(int viewPosition){
        Log.i(TAG, "Plugin-showBanner");
        BraneLinSDK.showBanner(viewPosition);
    }

    public static void dismissBanner(){
        Log.i(TAG, "Plugin-dismissBanner");
        BraneLinSDK.dismissBanner();
    }

    public static void setUnconsumedItemUpdatedListener(){
        Log.i(TAG, "Plugin-setUnconsumedItemUpdatedListener");
        // Registers one listener with a null first argument. Each time the SDK invokes it, the
        // full list it gets is sent as unconsumedItemUpdated, so the game receives the whole
        // current list each time, not a change set.
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> list) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(UnconsumedItemUpdatedEvent, purchasedItemListToJsonStr(list));
                }
            }
        });
    }
    /**
     * Turns purchases into an array of {itemID, sdkOrderID, purchaseTimeMS, consumeTimeMS,
     * consumeState}; the MS keys are filled from getPurchaseDate and getConsumeDate. The fields
     * match unconsumedPurchasedItemsToJsonStr, and only the log label differs. An exception on any
     * item discards the whole list and returns an empty string.
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> list){
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPurchasedItem item : list) {
                JSONObject object = new JSONObject();
                object.put("itemID", item.getItemID());
                object.put("sdkOrderID", item.getSdkOrderID());
                object.put("purchaseTimeMS", item.getPurchaseDate());
                object.put("consumeTimeMS", item.getConsumeDate());
                object.put("consumeState", item.getConsumeState());
                array.put(object);
            }
            LogUtil.e(UnconsumedItemUpdatedEvent + "：" + array.toString());
            return array.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static void fetchPaymentItemDetails(){
        Log.i(TAG, "Plugin-fetchPaymentItemDetails");
        // Passes null as the first argument. Success sends the item details as a JSON array;
        // failure sends error JSON.
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> list) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchPaymentItemDetailsSuccessEvent, paymentItemDetailsListToJsonStr(list));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchPaymentItemDetailsFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }
    /**
     * Each entry carries itemID, displayName, price, currency, formattedPrice and type as the SDK
     * returns them. An exception on any entry turns the whole result into an empty string.
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> list){
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPaymentItemDetails itemDetails : list){
                JSONObject object = new JSONObject();
                object.put("itemID", itemDetails.getItemID());
                object.put("displayName", itemDetails.getDisplayName());
                object.put("price", itemDetails.getPrice());
                object.put("currency", itemDetails.getCurrency());
                object.put("formattedPrice", itemDetails.getFormattedPrice());
                object.put("type", itemDetails.getType());
                array.put(object);
            }
            return array.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static void startPayment(String itemID, String cpOrderID, String characterName, String characterID, String serverName, String serverID){
        Log.i(TAG, "Plugin-startPayment");

        // The third and fourth constructor arguments are fixed at 0L and null, and serverID is
        // passed before serverName, the reverse of this method's parameter order.
        BranelinSDKPaymentInfo paymentInfo = new BranelinSDKPaymentInfo(itemID, cpOrderID, 0L, null, characterName, characterID, serverID, serverName);
        // Two callbacks are forwarded. paymentProcessing sends the payment info JSON, and
        // paymentFailed sends an object combining the error and the payment info.
        BranelinSDKPaymentManager.getInstance().startPayment(paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo branelinSDKPaymentInfo) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(PaymentProcessingEvent, paymentInfoToJsonStr(branelinSDKPaymentInfo));
                }
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo branelinSDKPaymentInfo, BranelinSDKError branelinSDKError) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(PaymentFailedEvent, BranelinSDKErrorWithExtraDataTOJson(branelinSDKPaymentInfo, branelinSDKError));
                }
            }
        });
    }
    /**
     * Serializes the payment info with nine fields, including the SDK's sdkOrderID. Unlike the
     * other helpers, the catch here logs nothing, so a failure shows up only as an empty string.
     */
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo info){
        try {
            JSONObject object = new JSONObject();
            object.put("itemID", info.getItemID());
            object.put("cpOrderID", info.getCpOrderID());
            object.put("sdkOrderID", info.getSdkOrderID());
            object.put("price", info.getPrice());
            object.put("currency", info.getCurrency());
            object.put("characterName", info.getCharacterName());
            object.put("characterID", info.getCharacterID());
            object.put("serverName", info.getServerName());
            object.put("serverID", info.getServerID());
            return object.toString();
        }
        catch (Exception e){

        }
        return "";
    }
    /**
     * Both parts are parsed back into JSONObject so they nest as objects under MopubSDKError and
     * paymentInfo. If paymentInfoToJsonStr returns an empty string (for example, when the info is
     * null), new JSONObject("") throws. The catch then runs after the error part was already put,
     * so the result is {"MopubSDKError":{...}} without paymentInfo.
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
        JSONObject object = new JSONObject();
        try {
            object.put("MopubSDKError", new JSONObject(BranelinSDKErrorToJson(error)));
            object.put("paymentInfo", new JSONObject(paymentInfoToJsonStr(paymentInfo)));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return object.toString();
    }

    public static void fetchUnconsumedPurchasedItems(){
        Log.i(TAG, "Plugin-fetchUnconsumedPurchasedItems");
        // Failure is sent under fetchUnconsumedPurchasedItemFailedDelegate, declared just below,
        // not under a name from the event block above.
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchUnconsumedPurchasedItemsEvent, unconsumedPurchasedItemsToJsonStr(list));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchUnconsumedPurchasedItemFailedDelegate, BranelinSDKErrorToJson(error));
                }
            }
        });
    }
    /**
     * The callback can use this constant even though it is declared after the method, because a
     * static final String set to a literal is a compile-time constant.
     */
    private static final String FetchUnconsumedPurchasedItemFailedDelegate = "fetchUnconsumedPurchasedItemFailedDelegate";
    /**
     * Same item fields as purchasedItemListToJsonStr. It serves both unconsumedPurchasedItems and
     * fetchAllPurchasedItems, which is why the log label says unconsumed even for the full list.
     */
    private static String unconsumedPurchasedItemsToJsonStr(List<BranelinSDKPurchasedItem> list){
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPurchasedItem item : list) {
                JSONObject object = new JSONObject();
                object.put("itemID", item.getItemID());
                object.put("sdkOrderID", item.getSdkOrderID());
                object.put("purchaseTimeMS", item.getPurchaseDate());
                object.put("consumeTimeMS", item.getConsumeDate());
                object.put("consumeState", item.getConsumeState());
                array.put(object);
            }
            LogUtil.e("unconsumedPurchasedItems" + "：" + array.toString());
            return array.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static void fetchAllPurchasedItems(){
        Log.i(TAG, "Plugin-fetchAllPurchasedItems");
        // Reuses unconsumedPurchasedItemsToJsonStr, so the all-items payload has the same shape as
        // the unconsumed one. Failure uses the Delegate-suffixed name declared below.
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchAllPurchasedItemsEvent, unconsumedPurchasedItemsToJsonStr(list));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchAllPurchasedItemFailedDelegate, BranelinSDKErrorToJson(error));
                }
            }
        });
    }
    private static final String FetchAllPurchasedItemFailedDelegate = "fetchAllPurchasedItemFailedDelegate";

    public static void consumePurchase(String sdkOrderID){
        // 消耗道具
        Log.i(TAG, "Plugin-consumePurchase");
        // No callback is passed, so Cocos receives no event confirming the consume. The sdkOrderID
        // to pass is the one found in the purchased-item JSON sent earlier.
        BranelinSDKPaymentManager.getInstance().consumePurchase(sdkOrderID);
    }

    public static void restoreSubscription(){
        // 订阅恢复
        Log.i(TAG, "Plugin-restoreSubscription");
        // Restore results carry no item data: success sends the literal "success". The restored
        // subscriptions would have to be read with fetchAllPurchasedSubscriptionItems or from the
        // subscription listener.
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(RestoreSubscriptionSuccessEvent, "success");
                }
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(RestoreSubscriptionFailedEvent, BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    public static void setSubscriptionIntemUpdatedlistener(){
        // 设置订阅道具更新的回调
        Log.i(TAG, "Plugin-setSubscriptionIntemUpdatedlistener");
        // Registers one listener with a null first argument. Each invocation sends the full
        // subscription list as subscriptionItemUpdated.
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> list) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(SubscriptionItemUpdatedEvent, subscriptionItemListToJsonStr(list));
                }
            }
        });
    }
    /**
     * Each subscription becomes {itemID, sdkOrderID, validTimeMS, invalidTimeMS, state}, with the
     * MS keys filled from getValidTime and getInvalidTime. The shape is identical to
     * subscriptionPurchasedItemsToJsonStr. An exception on any item returns an empty string for
     * the whole list.
     */
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> list){
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKSubscriptionItem item : list) {
                JSONObject object = new JSONObject();
                object.put("itemID", item.getItemID());
                object.put("sdkOrderID", item.getSdkOrderID());
                object.put("validTimeMS", item.getValidTime());
                object.put("invalidTimeMS", item.getInvalidTime());
                object.put("state", item.getState());
                array.put(object);
            }
            LogUtil.e(SubscriptionItemUpdatedEvent + "：" + array.toString());
            return array.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static void fetchAllPurchasedSubscriptionItems(){
        // 已购买订阅道具--有效订阅道具列表（获取所有已购订阅商品）
        Log.i(TAG, "Plugin-fetchAllPurchasedSubscriptionItems");
        // Passes null as the first argument. Failure is sent under
        // fetchAllPurchasedSubscriptionItemsFailedDelegate, declared below the method.
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void success(List<BranelinSDKSubscriptionItem> list) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchAllPurchasedSubscriptionItemsEvent, subscriptionPurchasedItemsToJsonStr(list));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(FetchAllPurchasedSubscriptionItemsFailedDelegate, BranelinSDKErrorToJson(error));
                }
            }
        });
    }
    private static final String FetchAllPurchasedSubscriptionItemsFailedDelegate = "fetchAllPurchasedSubscriptionItemsFailedDelegate";
    /**
     * Same fields and order as subscriptionItemListToJsonStr; only the log label differs.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> list){
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKSubscriptionItem item : list) {
                JSONObject object = new JSONObject();
                object.put("itemID", item.getItemID());
                object.put("sdkOrderID", item.getSdkOrderID());
                object.put("validTimeMS", item.getValidTime());
                object.put("invalidTimeMS", item.getInvalidTime());
                object.put("state", item.getState());
                array.put(object);
            }
            LogUtil.e("subscriptionPurchasedItems" + "：" + array.toString());
            return array.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    //app transaction events
    public static void logCustomEvent(String event, String map) {
        // 自定义事件log
        Log.e(TAG, "logCustomEvent:" + event + " " + map);
        // The map string is parsed by JsonUtil.parseKeyAndValueToMap, and the resulting raw Map is
        // handed to BranelinSDKEvents unchanged.
        Map data = JsonUtil.parseKeyAndValueToMap(map);
        Log.e(TAG, "data:" + data);
        BranelinSDKEvents.logCustomEvent(event, data);
    }

    public static void logCustomAFEvent(String event, String map) {
        // 自定义 AF 事件log
        Log.e(TAG, "logCustomAFEvent:" + event + " " + map);
        Map<String, String> tmpData = JsonUtil.parseKeyAndValueToMap(map);
        // The values are copied into a Map<String, Object> because Java generics do not let a
        // Map<String, String> be used where that type is expected. Keys and values are copied one
        // for one.
        Map<String, Object> data = new HashMap<String, Object>();
        for (Map.Entry<String, String> entry : tmpData.entrySet()){
            data.put(entry.getKey(), entry.getValue());
        }
        BranelinSDKEvents.logCustomAFEvent(event, data);
    }

    public static void logPlayerInfo(String uid, String nickname, int playerLevel, String serverID, String serverName) {
        // 用户信息打点
        Log.i(TAG, "Plugin-logPlayerInfo");
        // Pass-through with no callback. playerLevel is an int, so the Cocos side must send a
        // whole number.
        BranelinSDKEvents.logPlayerInfo(uid, nickname, playerLevel, serverID, serverName);
    }

    public static void logStartLevel(String levelID) {
        // 指定关卡打点—开始关卡
        Log.i(TAG, "Plugin-logStartLevel");
        // Each level method here and below forwards one ID string to its matching
        // BranelinSDKEvents call and sends nothing back to Cocos.
        BranelinSDKEvents.logStartLevel(levelID);
    }

    public static void logFinishLevel(String levelID) {
        // 指定关卡打点—完成关卡
        Log.i(TAG, "Plugin-logFinishLevel");
        BranelinSDKEvents.logFinishLevel(levelID);
    }

    public static void logUnlockLevel(String levelID) {
        // 指定关卡打点—解锁关卡
        Log.i(TAG, "Plugin-logUnlockLevel");
        BranelinSDKEvents.logUnlockLevel(levelID);
    }

    public static void logSkipLevel(String levelID) {
        // 指定关卡打点—跳过关卡
        Log.i(TAG, "Plugin-logSkipLevel");
        BranelinSDKEvents.logSkipLevel(levelID);
    }

    public static void logSkinUsed(String skinID) {
        // 皮肤使用打点
        Log.i(TAG, "Plugin-logSkinUsed");
        // Same pass-through pattern, keyed by skin ID.
        BranelinSDKEvents.logSkinUsed(skinID);
    }

    public static void logAdEntrancePresent(String adEntranceName) {
        // 广告位出现打点
        Log.i(TAG, "Plugin-logAdEntrancePresent");
        // Same pass-through pattern, keyed by the ad entrance name.
        BranelinSDKEvents.logAdEntrancePresent(adEntranceName);
    }

    public static void getInGameOnlineParams() {
        // 拉取Online参数
        Log.i(TAG, "Plugin-getInGameOnlineParams");
        // Only a listener is handed over. Each time BraneLinSDK calls onlineParamsUpdate, the map
        // is sent as a flat JSON object under inGameOnlineParams, so the game may receive this
        // event more than once.
        BraneLinSDK.getInGameOnlineParams(new BraneLinSDK.InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> map) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(InGameOnlineParamsEvent, mapParamsToJson(map));
                }
            }
        });
    }
    /**
     * Copies each entry to a key of one JSON object; for {"a":"1"} the result is {"a":"1"}. With
     * org.json, putting a null value removes that key instead of writing null. If an entry throws,
     * the entries added before it are kept and the partial object is still returned.
     */
    private static String mapParamsToJson(Map<String, String> map){
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> item : map.entrySet()) {
                object.put(item.getKey(), item.getValue());
            }
        }
        catch (Exception e){
            Log.e(TAG, "MopubUnityPlugin---mapParamsToJson---parse error:"+ e.getMessage());
        }
        return object.toString();
    }

    public static boolean openJoinChatGroup() {
        Log.i(TAG, "Plugin-openJoinChatGroup");
        // Synchronous; returns the boolean from the core call unchanged.
        return BranelinSDKCore.getInstance().openJoinChatGroup(mActivity);
    }

    public static boolean openRatingView() {
        Log.i(TAG, "Plugin-openRatingView");
        // Synchronous; returns the boolean from the core call unchanged.
        return BranelinSDKCore.getInstance().openRatingView(mActivity);
    }

    /**
     * The strings go to the local message by meaning; the Cocos call has no message id, so the
     * time serves as one. The return value is whatever the push manager reports.
     */
    public static boolean addLocalNotification(String body, String title, String sound, String at, String json)
    {
        Log.i(TAG, "Plugin-addLocalNotification");
        // The constructor takes the title before the body, the reverse of this method's parameter
        // order.
        BranelinSDKLocalMsg branelinSDKLocalMsg = new BranelinSDKLocalMsg(title, body, at, at, json);
        return BranelinSDKPushManager.getInstance().addLocalNotification(mActivity, branelinSDKLocalMsg);
    }

    public static void getAFInstallConversionData() {
        Log.i(TAG, "Plugin-getAFInstallConversionData");
        // Only sets the listener on BranelinSDKCore. Data reaches Cocos when
        // onInstallConversionDataLoaded runs, sent as a flat JSON object of string pairs under
        // aFInstallConversionData.
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> value) {
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(GetAFInstallConversionDataEvent, mapParamsToJson(value));
                }
            }
        });
    }

    public static String getAppDistributor() {
        Log.i(TAG, "Plugin-getAppDistributor");
        // Synchronous string from BranelinSDKCore, based on mActivity.
        return BranelinSDKCore.getAppDistributor(mActivity);
    }

    public static String getPuid() {
        Log.i(TAG, "Plugin-getPuid");
        // Synchronous; Puid.getPuid reads with mActivity as its context.
        return Puid.getPuid(mActivity);
    }

    public static void getIdfa()
    {
        Log.i(TAG, "Plugin-getIdfa");
        // The value is produced asynchronously: complete calls onFinish later. Cocos then receives
        // getIdfaFinish with the raw getIdfa() string as its payload.
        FingerInfo fingerInfo = FingerInfo.getFinger(mActivity);

        fingerInfo.complete(mActivity, new FingerInfo.CompleteListener() {
            @Override
            public void onFinish(FingerInfo fingerInfo) {

                Log.e(TAG, "getIdfaFinish:" + fingerInfo.getIdfa());
                if(BraneLinSDK.getCocosPluginListener() != null){
                    BraneLinSDK.getCocosPluginListener().callBackToCocos(GetIdfaFinishEvent, fingerInfo.getIdfa());
                }
            }
        });
    }

    public static String getPn(){
        Log.i(TAG, "Plugin-getPn");
        // Returns the package name of mActivity directly, so a call made before mActivity is set
        // throws NullPointerException.
        return mActivity.getPackageName();
    }

    public static String getRegion()
    {
        Log.i(TAG, "Plugin-getRegion");
        // Synchronous pass-through of the core's region string.
        return BranelinSDKCore.getInstance().getRegion();
    }

    public static void launchCustomer() {
        Log.i(TAG, "Plugin-launchCustomer");
        // Launches with mActivity and reports nothing back to Cocos.
        BranelinSDKCustomerManager.launchCustomer(mActivity);
    }
}
