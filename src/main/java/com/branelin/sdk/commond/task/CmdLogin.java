/*
 * Runs the main login once SDK init has finished. It checks the context and settings, then works
 * out an account type from the distributor, the saved binding and whether Google Play Services is
 * available, and asks CommonLoginManager to log in with it. If that attempt fails or is cancelled,
 * it falls back to CommonLoginManager.loginWithDevice. After a fallback success it may also link
 * the chosen bind type to the new account. Each path ends in one call to helper.success or
 * helper.failure; the link step after a fallback success only logs.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.b.SdkSettings;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.commond.param.LoginTypeTask;
import com.branelin.sdk.login.LoginTypes;
import com.branelin.sdk.login.a.LoginData;
import com.branelin.sdk.task.BaseTask;

public class CmdLogin extends SdkinitDependentSingleTask<LoginTypeTask, LoginData> {

    @Override
    public String getTaskName() {
        return "CmdLogin";
    }

    @Override
    protected void onSdkinitFinish(final LoginTypeTask loginInfo,
                                   final BaseTask<LoginTypeTask, LoginData>.CallbackHelper helper) {
        LogUtil.e("testLog CmdLogin start");
        // The context is later cast to Activity for the CommonLoginManager calls, so a null or
        // non-Activity context fails early with code 4 instead of throwing a ClassCastException.
        if (loginInfo.getContext() == null || !(loginInfo.getContext() instanceof Activity)) {
            //判断contexStartInfo.getContext()
            helper.failure(BranelinSDKError.newBuilder(4).clientMessage("contextError").errorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // When KEY_DISABLE_LOGIN is true, login is refused with code 10050 before the distributor
        // is read; an unset flag counts as false.
        if (SdkSettings.getBoolean(SdkSettings.Key.KEY_DISABLE_LOGIN, false, loginInfo.getContext())) {
            LogUtil.d("testLog CmdLogin---disable login");
            helper.failure(BranelinSDKError.newBuilder(10050).clientMessage("SDKNotAllowLogin").errorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        String distributor = SdkSettings.get(SdkSettings.Key.KEY_DISTRIBUTOR, loginInfo.getContext());
        // An empty distributor passes this check and later takes the else branch below, the same
        // way "GOOGLE_PLAY" does.
        if (distributor == null) {
            helper.failure(BranelinSDKError.newBuilder(4).clientMessage("distributor is null").errorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        String prefixDistributor = "";
        // prefixDistributor is the text before the first colon, so "JUAOS:x" gives "JUAOS"; it
        // stays empty when there is no colon or the colon is at index 0, because indexOf must be
        // above 0.
        if (distributor.indexOf(':') > 0) {
            prefixDistributor = distributor.split(":")[0];
        }

        //google play服务正常检测
        boolean available = false;
        // Play Services is probed only for "GOOGLE_PLAY" or a "JUAOS" prefix; for every other
        // distributor available stays false, and that later turns any type a choice into type b.
        if (distributor.equals("GOOGLE_PLAY")
                || prefixDistributor.equals("JUAOS")) {
            //进行google play服务是否正常的检测
            available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(loginInfo.getContext()) == ConnectionResult.SUCCESS;
            LogUtil.e("Check whether Google services are normal:" + available);
        }

        // The cast cannot fail here, because the Activity check above has already returned for
        // anything else.
        final Activity activity = (Activity) loginInfo.getContext();

        //默认绑定的账户类型
        LoginTypes.LoginType bindLoginType = CommonLoginManager.getInstance().getBoundLoginType(activity);

        //启动登录的方式
        final LoginTypes.LoginType startLoginType = loginInfo.getLoginType();
        LogUtil.e("startLoginType:" + startLoginType);

        //渠道逻辑，不同渠道选择的登录道
        final String gpgClientId = SdkSettings.get(SdkSettings.Key.KEY_GOOGLE_PLAY_GAMES_CLIENT_ID, loginInfo.getContext());

        /**
         * 根据渠道类型设置不同选项
         */
        LoginTypes.LoginType defaultType;
        // A non-empty distributor other than "GOOGLE_PLAY" or a "JUAOS" prefix maps to a fixed
        // default: "OPPO" gives d, "VIVO" gives e, "CHN_ANDROID" or a "JUA" prefix gives b or f,
        // and anything else gives b.
        if (distributor.length() != 0 && !distributor.equals("GOOGLE_PLAY") && !prefixDistributor.equals("JUAOS")) {

            if (distributor.equals("OPPO")) {
                defaultType = LoginTypes.LoginType.d;
            } else if (distributor.equals("VIVO")) {
                defaultType = LoginTypes.LoginType.e;
            } else if (distributor.equals("CHN_ANDROID") || prefixDistributor.equals("JUA")) {

                defaultType = LoginTypes.LoginType.b;
                //微信渠道默认的切换特殊处理
                SharedPreferences preferences = loginInfo.getContext().getSharedPreferences("wechat_login", Context.MODE_PRIVATE);
                String lastOpenId = preferences.getString("openid", "");
                if (!StringUtil.isBlank(lastOpenId) || startLoginType == LoginTypes.LoginType.f) {//如果有微信登录过，默认转换为微信
                    defaultType = LoginTypes.LoginType.f;
                }
            } else {
                defaultType = LoginTypes.LoginType.b;
            }
        } else {
            // For "GOOGLE_PLAY", a "JUAOS" prefix or an empty distributor, the default is a when a
            // Play Games client id is configured (g if the caller asked for g), and b otherwise.
            defaultType = LoginTypes.LoginType.b;
            if (gpgClientId != null) {
                defaultType = LoginTypes.LoginType.a;
                if (startLoginType == LoginTypes.LoginType.g) {
                    defaultType = LoginTypes.LoginType.g;
                }
            }
        }

        //Google服务不可用时不走Google登录
        LoginTypes.LoginType defaultLoginType;
        // defaultLoginType equals defaultType except that a becomes b when Play Services is
        // unavailable; defaultType keeps the raw value, and both are used below.
        defaultLoginType = (!available && defaultType == LoginTypes.LoginType.a) ? LoginTypes.LoginType.b : defaultType;

        // defaultLoginType passing LoginTypes.LoginType.isBindable(...) overrides the saved
        // binding; otherwise the saved binding is kept only while it passes that check.
        if (LoginTypes.LoginType.isBindable(defaultLoginType)) {
            bindLoginType = defaultType;
        } else if (!LoginTypes.LoginType.isBindable(bindLoginType)) {
            // When the saved binding fails isBindable, it is replaced by defaultLoginType if the
            // raw defaultType passes the check, and by b otherwise.
            if (LoginTypes.LoginType.isBindable(defaultType)) {
                bindLoginType = defaultLoginType;
            } else {
                bindLoginType = LoginTypes.LoginType.b;
            }
        }
        // Applies the availability rule to the binding itself, because both the override above and
        // a kept saved binding can still be a; for example, a saved a with Play Services down
        // becomes b.
        bindLoginType = (!available && bindLoginType == LoginTypes.LoginType.a) ? LoginTypes.LoginType.b : bindLoginType;

        //登录后需要绑定的账户类型
        LoginTypes.LoginType bindType;
        // bindType is the type to link after a device-login fallback. When the login type is b, a
        // bindable defaultType is preferred, then a bindable defaultLoginType; a login type of c
        // also takes defaultLoginType; in every other case bindType matches the login type.
        if (LoginTypes.LoginType.b == bindLoginType && LoginTypes.LoginType.isBindable(defaultType)) {
            bindType = defaultType;
        } else if ((LoginTypes.LoginType.b == bindLoginType && LoginTypes.LoginType.isBindable(defaultLoginType)) || bindLoginType == LoginTypes.LoginType.c) {
            bindType = defaultLoginType;
        } else {
            bindType = bindLoginType;
        }

        // These are copied into final locals so that the anonymous callbacks below can read them.
        final LoginTypes.LoginType finalBindLoginType = bindType;
        LogUtil.e("finalBindLoginType:" + finalBindLoginType);
        final boolean googleAvailable = available;
        // The first attempt passes false and null for the two arguments that the single-type tasks
        // fill from isEnabled() and getName().
        CommonLoginManager.getInstance().login(activity, bindLoginType, false, null, new CommonLoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                LogUtil.i("CmdLogin---loginAdditionAccount---onSucceed");
                helper.success(loginData);
            }

            @Override
            public void onFailure(BranelinSDKError branelinSDKError) {
                LogUtil.e("CmdLogin---loginAdditionAccount---onFail:" + branelinSDKError.toString());
                // Domain code 5001 clears the stored openid, so the next run of this task no
                // longer forces f as the default; the device fallback below still runs for every
                // error code.
                if (branelinSDKError.getDomainCode() == 5001) { //如果是微信错误重新登录
                    SharedPreferences preferences = loginInfo.getContext().getSharedPreferences("wechat_login", Context.MODE_PRIVATE);
                    preferences.edit().remove("openid").commit();
                }
                // Any failure of the first attempt falls back to loginWithDevice. Only the
                // fallback's result reaches helper; the first error is only logged.
                CommonLoginManager.getInstance().loginWithDevice(activity, new CommonLoginManager.LoginCallback() {
                    @Override
                    public void onSuccess(LoginData loginData) {
                        LogUtil.i("CmdLogin---loginDeviceAccount---onSucceed");
                        // helper.success is reported before the link attempt, so the link outcome
                        // never changes the task result and is only logged.
                        helper.success(loginData);
                        //检测一级和二级账号绑定情况
                        if ((googleAvailable && finalBindLoginType == LoginTypes.LoginType.a) ||
                                finalBindLoginType == LoginTypes.LoginType.d || finalBindLoginType == LoginTypes.LoginType.e || finalBindLoginType == LoginTypes.LoginType.g || finalBindLoginType == LoginTypes.LoginType.f) {
                            CommonLoginManager.getInstance().link(activity, finalBindLoginType, new CommonLoginManager.LinkCallback() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.i("CmdLogin---bindAdditionAccount---onSucceed");
                                }

                                @Override
                                public void onFailure(BranelinSDKError branelinSDKError) {
                                    LogUtil.e("CmdLogin---bindAdditionAccount---onFail" + branelinSDKError.toString());
                                }

                                @Override
                                public void onCancel() {
                                    LogUtil.e("CmdLogin---bindAdditionAccount---onCancel");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(BranelinSDKError branelinSDKError) {
                        LogUtil.e("CmdLogin---loginDeviceAccount---onFail:" + branelinSDKError.toString());
                        helper.failure(branelinSDKError);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e("CmdLogin---loginDeviceAccount---onCancel");
                        helper.failure(BranelinSDKError.newBuilder(2).clientMessage("cancel").errorDomain("SDKErrorDomainSDKClient").build());
                    }
                });
            }

            @Override
            public void onCancel() {
                LogUtil.e("CmdLogin---loginAdditionAccount---onCancel");
                // A cancel of the first attempt also falls back to loginWithDevice, but unlike
                // onFailure it clears no stored openid and never tries a link afterwards.
                CommonLoginManager.getInstance().loginWithDevice(activity, new CommonLoginManager.LoginCallback() {
                    @Override
                    public void onSuccess(LoginData loginData) {
                        helper.success(loginData);
                    }

                    @Override
                    public void onFailure(BranelinSDKError branelinSDKError) {
                        helper.failure(branelinSDKError);
                    }

                    @Override
                    public void onCancel() {
                        // A cancel of the fallback becomes code 2 with message "cancel".
                        helper.failure(BranelinSDKError.newBuilder(2).clientMessage("cancel").errorDomain("SDKErrorDomainSDKClient").build());
                    }
                });
            }
        });
    }

    /**
     * Returns false for any init error and reports nothing through helper itself.
     */
    @Override
    protected boolean onSdkinitError(LoginTypeTask loginInfo,
                                     BranelinSDKError branelinSDKError) {
        return false;
    }
}
