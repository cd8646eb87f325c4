package com.branelin;

import com.base.IPublic;

/**
 * What a native ad tells the game; set through BraneLinSDK.setNativeListener.
 */
public interface BranelinSDKNativeAdListener extends IPublic {
	/**
	 * Every callback carries the gameEntry, so one listener can tell several entries apart.
	 */
	public void onNativeAdShown(String gameEntry, BranelinAdInfo adInfo);

	public void onNativeAdFailed(String gameEntry, int superaErrCode, String errorDescStr);

	public void onNativeAdClosed(String gameEntry, BranelinAdInfo adInfo);
}
