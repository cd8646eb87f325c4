/*
 * Static analytics wrapper around JMData. onCreate stores a Context that init later needs; initSDK
 * sets the network headers, then does its remaining work in the device fingerprint callback, where
 * it sets idfa, starts JMData and sends an sdk_init event carrying the distributor. The
 * sub-channel given to initSDK is kept in a static field and, when non-null, added to the props of
 * every event this class logs afterwards.
 */
package com.branelin;

import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.base.log.JMData;
import com.base.log.config.ApplicationContextHolder;
import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;

import java.util.HashMap;
import java.util.Map;

public class BranelinAnalysisSDK implements IPublic {
	public static Context mContext = null;
	private static String subChannel;

	public static void initSDK(Context con, String distributor, String mSubChannel, String cpid, String gameId) {
		String puid = Puid.getPuid(con);
		subChannel = mSubChannel;
		Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK---Puid:" + puid);
		ApplicationContextHolder.holdContext(con);
		HeaderManager.getInstance().init(con, cpid + "_" + gameId);
		HeaderManager.getInstance().putHeader("sdk_version", "1.6.12");
		FingerInfo.getFinger(con).complete(con, new FingerInfo.CompleteListener() {
			public void onFinish(FingerInfo fi) {
				// fi is used without a null check here, unlike the check in
				// BraneLinSDK.initAdsLog.
				HeaderManager.getInstance().putHeader("idfa", fi.getIdfa());
				// JMData.init runs here, after the idfa header is set, and sdk_init is sent right
				// after it.
				JMData.init(con, JMConfiguration.init(cpid, gameId).setPostUrl("https://analytics-reporter.example/clientlog/light_client_log").setTimeUrl("https://analytics-reporter.example/time").setPostMaskKey("YOUR_POST_MASK_KEY").setPUID(puid));
				Log.d("BranelinAnalysisSDK", "sdk init finish");
				Map<String, String> props = new HashMap<String, String>();
				props.put("distributor", distributor);
				if (mSubChannel != null) {
					props.put("subChannel", mSubChannel);
				}
				JMData.onEvent("sdk_init", props);
			}
		});

	}


	/**
	 * Returns with only a log when onCreate has not supplied a Context, so nothing is initialized.
	 */
	public static void init(String distributor, String mSubChannel, String cpid, String gameId) {
		if (mContext == null) {
			Log.e("BranelinAnalysisSDK", "Init Error---Context is null");
			return;
		}
		initSDK(mContext, distributor, mSubChannel, cpid, gameId);
	}


	public static void onCreate(Context con) {
		BranelinAnalysisSDK.mContext = con;
	}

	public static void onResume() {
		JMData.onResume();
	}

	public static void onPause() {
		JMData.onPause();
	}

	/**
	 * subChannel is put into the caller's own map, so that map must be mutable and is changed for
	 * the caller; with no subChannel the map is passed on untouched.
	 */
	public static void logCustomEvent(String event, Map props) {
		Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK---logCustomEvent:" + event);
		if (subChannel != null) {
			props.put("subChannel", subChannel);
		}
		JMData.onEvent(event, props);
	}

	/**
	 * imei数据统计
	 */
	public static void setImeiData(String imei) {
		// Uses mContext, which only onCreate sets; calling initSDK directly does not set it.
		FingerInfo finger = FingerInfo.getFinger(mContext);
		finger.setImei(imei);
		Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK---logSetImeiSuccess");
		Map<String, String> props = new HashMap<String, String>();
		if (subChannel != null) {
			props.put("subChannel", subChannel);
		}
		JMData.onEvent("set_imei_success", props);
	}

	public static void logStartPlayAd(String ad_network_firm_id, String ad_format, String ad_network_placement_id, String ad_unit_id, String ad_entrance, double ad_value) {
		Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK---logStartPlayAd:" + ad_network_firm_id + "--" + ad_format + "--" + ad_network_placement_id + "--" + ad_unit_id + "--" + ad_entrance + "--" + ad_value);
		// A raw map, so ad_value goes in as a boxed Double alongside the string fields.
		Map props = new HashMap<String, Object>();
		props.put("adSource", ad_network_firm_id);//广告平台名字
		props.put("adType", ad_format);//广告类型
		props.put("adPlacementId", ad_network_placement_id);//广告平台代码位ID
		props.put("adUnitId", ad_unit_id);//广告ID
		props.put("AdEntrance", ad_entrance);//展示位名字
		props.put("placementPrice", ad_value);//广告预估价值
		if (subChannel != null) {
			props.put("subChannel", subChannel);
		}
		JMData.onEvent("ToponStartPlayAd", props);
	}
}
