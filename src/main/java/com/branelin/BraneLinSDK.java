/*
 * Static facade over the EraSuper ad library and JMData logging for a game. Initialization runs
 * initSDK, then initAdsLog to set network headers, request the device fingerprint and start
 * JMData, then initAds to store the event forwarder on LManager and request A/B settings; each
 * initSDK overload then requests those settings once more. Show calls first record the caller's
 * Activity and ViewGroup in two static maps keyed as entry_adType, readable later through
 * getShowEntryActivity and getShowEntryViewGroup, then post the EraSuper call to the main thread.
 * When the static useUpltv flag is true, the has-checks return false and the EraSuper show and
 * lifecycle calls are skipped.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.base.log.JMData;
import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.base.util.ThreadUtil;
import com.erasuper.common.EraSuper;
import com.erasuper.mobileads.EraSuperErrorCode;
import com.erasuper.mobileads.EraSuperInterstitial;
import com.erasuper.mobileads.EraSuperRewardedVideos;
import com.erasuper.mobileads.JDBannerManager;
import com.erasuper.nativeads.EraSuperNative;
import com.erasuper.splashads.JDSplashManager;
import com.jlog.LManager;
import com.jlog.d;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BraneLinSDK implements IPublic {
	/**
	 * Keys come from getAdMapKeyString; for example entry "level1" with type "reward" gives
	 * "level1_reward". Weak references let an Activity be collected after it goes away, and
	 * lookups then return null.
	 */
	private static HashMap<String, WeakReference<Activity>> mapAdsActivityContainer = new HashMap<>();//缓存需要的Activity的弱引用
	private static HashMap<String, WeakReference<ViewGroup>> mapAdsViewGroupContainer = new HashMap<>();
	public static String InterFaceSDKVersion = LManager.SdkVersion;
	/**
	 * Only read by getUPltvGameEntry in this class, where null or empty reads back as "unkonw".
	 */
	public static String upltvShowingEntry = "";//当前正在展示的UPLTV视频或插屏广告对应的游戏entry
	public static boolean useUpltv = false;

	/**
	 * A null Activity still writes the key, mapped to null, so it replaces any Activity recorded
	 * earlier for the same entry and type.
	 */
	private static void addShowEntryActivity(String gameEntry, String adType, Activity mActivity) {//保存展示广告对应的Activity
		if (mActivity == null) {
			Log.e("LManager", "addShowEntryActivity---mActivity is null ");
			if (mapAdsActivityContainer != null) {
				mapAdsActivityContainer.put(getAdMapKeyString(gameEntry, adType), null);
			}
			return;
		}
		Log.e("LManager", "addShowEntryActivity---mActivity: " + mActivity.getLocalClassName());
		WeakReference<Activity> activityReference = new WeakReference<Activity>(mActivity);
		if (mapAdsActivityContainer != null) {
			mapAdsActivityContainer.put(getAdMapKeyString(gameEntry, adType), activityReference);
		}
	}

	/**
	 * Returns null when the map is empty or lacks the key; a key mapped to null by a null Activity
	 * makes the dereference throw, and the catch logs it and also returns null.
	 */
	public static Activity getShowEntryActivity(String gameEntry, String adType) {
		try {
			String adKey = getAdMapKeyString(gameEntry, adType);
			if (mapAdsActivityContainer == null || mapAdsActivityContainer.size() == 0) {
				return null;
			}
			if (mapAdsActivityContainer.containsKey(adKey)) {
				return mapAdsActivityContainer.get(adKey).get();
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.e("LManager", "getShowEntryActivity--error");
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Same rules as addShowEntryActivity: a null ViewGroup overwrites the key with a null mapping
	 * rather than removing it.
	 */
	private static void addShowEntryViewGroup(String gameEntry, String adType, ViewGroup mViewGroup) {
		if (mViewGroup == null) {
			Log.e("LManager", "addShowEntryViewGroup---mViewGroup is null ");
			if (mapAdsViewGroupContainer != null) {
				mapAdsViewGroupContainer.put(getAdMapKeyString(gameEntry, adType), null);
			}
			return;
		}
		WeakReference<ViewGroup> modularReference = new WeakReference<ViewGroup>(mViewGroup);
		if (mapAdsViewGroupContainer != null) {
			mapAdsViewGroupContainer.put(getAdMapKeyString(gameEntry, adType), modularReference);
		}
	}

	/**
	 * Mirrors getShowEntryActivity, but the catch returns null without logging, which also covers
	 * keys stored with a null ViewGroup.
	 */
	public static ViewGroup getShowEntryViewGroup(String gameEntry, String adType) {
		try {
			String adKey = getAdMapKeyString(gameEntry, adType);
			if (mapAdsViewGroupContainer == null || mapAdsViewGroupContainer.size() == 0) {
				return null;
			}
			if (mapAdsViewGroupContainer.containsKey(adKey)) {
				return mapAdsViewGroupContainer.get(adKey).get();
			} else {
				return null;
			}
		} catch (Exception e) {

			return null;
		}
	}

	/**
	 * Joins with an underscore and no escaping, so entry "a_b" with type "c" and entry "a" with
	 * type "b_c" both give the key "a_b_c".
	 */
	private static String getAdMapKeyString(String gameEntry, String adType) {
		String adKey = gameEntry + "_" + adType;
		Log.i("LManager", "getAdMapKeyString:" + adKey);
		return adKey;
	}

	/**
	 * Takes the device id from Puid for the headers and JMData, and asks LManager.getPuid for the
	 * id sent with the final A/B settings request.
	 */
	public static void initSDK(Context con, String cpid, String gameId) {
		String puid = Puid.getPuid(con);
		Log.e("LManager", "puid from com.jdtech.jmdata.id.Puid.getPuid:" + puid);

		initAdsLog(con, cpid, gameId, puid);
		Log.i("BraneLinSDK", "initSDK without puid--InterFaceSDKVersion:" + InterFaceSDKVersion);

		String device_id = LManager.getPuid(con);
		EraSuper.getAbSettingFromServer(cpid + "_" + gameId, device_id, con);
	}

	/**
	 * Injects the caller's puid into LManager first; the headers, JMData and both A/B settings
	 * requests all receive that same value.
	 */
	public static void initSDK(Context con, String cpid, String gameId, String puid) {
		LManager.injectPuid(puid);
		Log.i("LManager", "initSDK with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion);
		initAdsLog(con, cpid, gameId, puid);
		EraSuper.getAbSettingFromServer(cpid + "_" + gameId, puid, con);
	}

	/**
	 * The same header and JMData setup is done in BranelinAnalysisSDK.initSDK, where sdk_version
	 * is "1.6.12" rather than "1".
	 */
	private static void initAdsLog(Context con, String cpid, String gameId, String puid) {
		Log.i("LManager", "JinitAdsLog--cpid:" + cpid + "---gameid:" + gameId);
		HeaderManager.getInstance().init(con, cpid + "_" + gameId);
		String sdkversion = Integer.toString(1);
		HeaderManager.getInstance().putHeader("sdk_version", sdkversion);
		HeaderManager.getInstance().putHeader("cp_content_version", "1");
		HeaderManager.getInstance().putHeader("device-id", puid);

        // The idfa header is set from the fingerprint completion callback, not inline, and only
        // when the result and its idfa exist and the idfa is not the literal text "NULL";
        // otherwise no idfa header is added.
        FingerInfo.getFinger(con).complete(con, new FingerInfo.CompleteListener() {
            public void onFinish(FingerInfo fi) {
                if (fi!=null&&fi.getIdfa()!=null&&!fi.getIdfa().equals("NULL")){
                    HeaderManager.getInstance().putHeader("idfa", fi.getIdfa());
                }
            }
        });

		// JMData is started with the same cpid, gameId and puid used for the headers, before
		// initAds installs the forwarder that passes each event on to JMData.onEvent.
		JMData.init(con, JMConfiguration.init(cpid, gameId).setPostUrl("https://client-log.example/clientlog/light_client_log").setTimeUrl("https://client-log.example/time").setPostMaskKey("YOUR_POST_MASK_KEY").setPUID(puid));
		Log.i("LManager", "JinitAdsLog--cpid:" + cpid + "---gameid:" + gameId);
		initAds(con, cpid + "_" + gameId, puid, new EraSuper.AdsEventInterface() {
			@Override
			public void onEvent(String eventName, Map map) {
				JMData.onEvent(eventName, map);
			}
		});
		Log.i("LManager", "JMData init success");
	}

	/**
	 * Stores the sendEventBySDk flag and the given interface on LManager, then requests A/B
	 * settings for gameKey with the same puid; a null Context fails at getPackageName after the
	 * puid and interface are already set.
	 */
	public static void initAds(Context con, String gameKey, String puid, EraSuper.AdsEventInterface mAdsEventInterface) {
		LManager.injectPuid(puid);
		try {
			LManager.sendEventBySDk = true;
			LManager.mAdsEventInterface = mAdsEventInterface;
		} catch (Exception e) {
			Log.e("LManager", "Can't not init log");
			e.printStackTrace();
		}
		LManager.ilog("BraneLinSDK---initAds with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion + "--pn:" + con.getPackageName());
		EraSuper.getAbSettingFromServer(gameKey, puid, con);
	}

	public static String getUPltvGameEntry() {//获取当前展示的UPLTV视频对应的entry
		if (upltvShowingEntry == null || upltvShowingEntry.length() == 0) {
			return "unkonw";
		} else {
			return upltvShowingEntry;
		}
	}

	public static void resetAdsHost(boolean logVideo) {
		d.a(logVideo);
	}

	public static void resetAdsModelVer() {
		d.a();
	}

	/**
	 * Writes ver directly into d.e_3 with no checks.
	 */
	public static void RP(final String ver) {
		d.e_3 = ver;
	}

	/**
	 * Null or empty ids are rejected with a log and leave LManager.currentUid unchanged, unlike
	 * setUserId, which hands any value straight to LManager.setUserId.
	 */
	public static void setUserID(String uid) {
		if (uid != null && uid.length() > 0) {
			Log.i("LManager", "set uid:" + uid);
			LManager.currentUid = uid;
		} else {
			Log.e("LManager", "setUserID params is null");
		}
	}

	/**
	 * Maps "A" to "branelin" and "B" to "upltv"; null or empty gives "isNull", and any other value
	 * is returned unchanged.
	 */
	public static String getABMedia(String gameEntry) {
		if (gameEntry == null || gameEntry.length() <= 0) {
			return "isNull";
		}
		if (gameEntry.equals("A")) {
			return "branelin";
		} else if (gameEntry.equals("B")) {
			return "upltv";
		} else {
			return gameEntry;
		}
	}

	public static void setUserId(final String optimusId) {
		LManager.setUserId(optimusId);
	}

	/**
	 * Exceptions from the ad library are reported as false, so false means either no ad is ready
	 * or the check failed.
	 */
	public static boolean hasRewardedVideo(String gameEntry) {
		if (useUpltv) {//使用UPLTV
			return false;
		} else {
			try {
				return EraSuperRewardedVideos.hasRewardedVideo(gameEntry);
			} catch (Exception e) {
				return false;
			}
		}
	}

	public static void showVideoAd(String gameEntry) {
		showVideoAd(gameEntry, null);
	}

	/**
	 * The Activity is recorded synchronously under entry_reward before the show is posted, so it
	 * is in place when the main-thread task runs; useUpltv is checked inside the task, so its
	 * value at run time decides.
	 */
	public static void showVideoAd(String gameEntry, Activity mActivity) {
		addShowEntryActivity(gameEntry, "reward", mActivity);
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!useUpltv) {
					EraSuperRewardedVideos.showRewardedVideo(gameEntry);
				}
			}
		});
	}

	/**
	 * 展示插屏广告
	 *
	 * @param gameEntry
	 */
	public static void showInterstitialAd(String gameEntry, Activity mActivity, ViewGroup mViewGroup) {
		// Records both the Activity and the ViewGroup under entry_interstitial; passing nulls, as
		// the one-argument overload does, replaces any earlier ones with null mappings.
		addShowEntryActivity(gameEntry, "interstitial", mActivity);
		addShowEntryViewGroup(gameEntry, "interstitial", mViewGroup);

		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!useUpltv) {
					EraSuperInterstitial.ShowInterstitial(gameEntry);
				}
			}
		});
	}

	public static void showInterstitialAd(String gameEntry) {
		showInterstitialAd(gameEntry, null, null);
	}

	/**
	 * As with hasRewardedVideo, an exception from the library is reported as false.
	 */
	public static boolean hasInterstitial(String gameEntry) {
		if (useUpltv) { //使用UPLTV
			return false;
		} else {
			try {
				return EraSuperInterstitial.hasInterstitial(gameEntry);
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * 判断有没有native广告
	 *
	 * @param gameEntry
	 * @return true 有native广告 false 没有
	 */
	public static boolean hasNativeAd(final String gameEntry) {
		// Native, banner and splash calls go straight to their managers and do not check useUpltv.
		return EraSuperNative.hasNativeAd(gameEntry);
	}

	/**
	 * 在固定位置展示native广告
	 */
	public static void showNativeAdFixed(String gameType, int playPx, float playPy) {
		EraSuperNative.showNativeAdFixed(gameType, playPx, playPy);
	}

	/**
	 * 关闭native广告
	 */
	public static void closeNativeAd(final String gameType) {
		EraSuperNative.closeNativeAd(gameType);
	}

	public static void setNativeListener(BranelinSDKNativeAdListener l) {
		EraSuperNative.setGameNativeListener(l);
	}

	public static void showBanner(int place) {
        JDBannerManager.showBanner(place);
	}

	/**
	 * Only records the Activity and ViewGroup under adKey_banner; it does not call JDBannerManager
	 * itself.
	 */
	public static void showBanner(String adKey, Activity mActivity, ViewGroup mViewGroup) {
		addShowEntryActivity(adKey, "banner", mActivity);
		addShowEntryViewGroup(adKey, "banner", mViewGroup);
	}

	public static void dismissBanner() {
		JDBannerManager.dismissBanner();
	}

	public static void initSplash(Context activityContext) {
		JDSplashManager.init(activityContext);
	}

	public static boolean hasSplash() {
		return JDSplashManager.hasSplash();
	}

	public static void showSplash(Context currentActivityContext) {
		JDSplashManager.showSplash(currentActivityContext);
	}

	public static void setSplashListener(BraneLinSplashAdListener _adListener) {
		JDSplashManager.adListener = _adListener;
	}

	/**
	 * 设置插屏广告监听者
	 */
	public static void setInterstitialListener(final BraneLinInterstitialAdListener listener) {
		// Wraps the game listener in an EraSuper adapter; each callback reads the entry from
		// getCurrentTryToShowGameEntry and builds ad info from the last ad response through
		// LManager.getAdInfo. A null listener still installs the adapter, whose callbacks then do
		// nothing, and any exception, including one thrown by the game listener, is swallowed
		// silently.
		EraSuperInterstitial
				.setGameInterstitialListener(new EraSuperInterstitial.InterstitialAdListener() {

					@Override
					public void onInterstitialLoaded(EraSuperInterstitial interstitialAd) {
						try {
							if (listener != null) {
								listener.onInterstitialLoaded(interstitialAd.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitialAd.getLastAdResponse()));
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onInterstitialFailed(EraSuperInterstitial interstitialAd, EraSuperErrorCode errorCode) {
						try {
							if (listener != null) {
								// Failures pass the numeric code and the error code's toString
								// text instead of ad info.
								listener.onInterstitialFailed(interstitialAd.getCurrentTryToShowGameEntry(), errorCode.getIntCode(), errorCode.toString());
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onInterstitialShown(EraSuperInterstitial interstitialAd) {
						try {
							if (listener != null) {
								listener.onInterstitialShown(interstitialAd.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitialAd.getLastAdResponse()));
							}
						} catch (Exception e) {
						}
					}


					@Override
					public void onInterstitialClicked(EraSuperInterstitial interstitialAd) {
						try {
							if (listener != null) {
								listener.onInterstitialClicked(interstitialAd.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitialAd.getLastAdResponse()));
							}
						} catch (Exception e) {
						}
					}


					@Override
					public void onInterstitialDismissed(EraSuperInterstitial interstitialAd) {
						try {
							if (listener != null) {
								listener.onInterstitialDismissed(interstitialAd.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitialAd.getLastAdResponse()));
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 设置激励视频监听者
	 */
	public static void setRewardedVideoListener(final BraneLinRewardedVideoListener listener) {
		// Handed over unwrapped, so the library calls the game listener directly and nothing here
		// catches what it throws.
		EraSuperRewardedVideos.setGameRewardedVideoListener(listener);
	}

	/**
	 * SDK 生命周期管理
	 */
	public static void onPause(@NonNull Activity mActivity) {
		// Forwarded only while useUpltv is false; each of these five lifecycle methods checks the
		// flag on its own call.
		if (!useUpltv) {
			EraSuper.onPause(mActivity);
		}
	}

	public static void onStart(@NonNull Activity mActivity) {
		if (!useUpltv) {
			EraSuper.onStart(mActivity);
		}
	}

	public static void onStop(@NonNull Activity mActivity) {
		if (!useUpltv) {
			EraSuper.onStop(mActivity);
		}

	}

	public static void onResume(@NonNull Activity mActivity) {
		if (!useUpltv) {
			EraSuper.onResume(mActivity);
		}

	}

	public static void onDestroy(@NonNull Activity mActivity) {
		if (!useUpltv) {
			EraSuper.onDestroy(mActivity);
		}

	}

	/**
	 * 获取游戏中线上参数
	 */
	public static void getInGameOnlineParams(final InGameOnlineParamsListener listener) {
		// A null listener is ignored and leaves any previously registered one in place; a non-null
		// one is wrapped so the library receives its own interface type.
		if (listener != null) {
			EraSuper.setInGameOnlineParamsListener(new EraSuper.InGameOnlineParamsListener() {
				@Override
				public void onlineParamsUpdate(Map<String, String> paramsMap) {
					listener.onlineParamsUpdate(paramsMap);
				}
			});
		}
	}

	/**
	 * 注册C++ 监听者
	 */
	public static void setCocosPluginListener(final OnPluginResultListener listener) {
		// Same pattern as getInGameOnlineParams: null is ignored, otherwise the listener is
		// wrapped in EraSuper's type.
		if (listener != null) {
			EraSuper.setCocosPluginListener(new EraSuper.OnPluginResultListener() {
				@Override
				public void callBackToCocos(String name, String params) {
					listener.callBackToCocos(name, params);
				}
			});
		}
	}

	/**
	 * 获取c++监听者
	 */
	public static EraSuper.OnPluginResultListener getCocosPluginListener() {
		return EraSuper.getCocosPluginListener();
	}

	public static void showDebugLog(boolean if_show_debug) {
		EraSuper.showDebugLog(if_show_debug);
	}

	public static void showUpltvDebugView(Context context) {
	}


	public interface OnPluginResultListener extends IPublic {
		public void callBackToCocos(String name, String params);
	}

	public interface InGameOnlineParamsListener extends IPublic {
		public void onlineParamsUpdate(Map<String, String> onlineParamsMap);
	}
}
