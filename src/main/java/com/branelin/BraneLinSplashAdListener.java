package com.branelin;

import com.base.IPublic;

/**
 * What a splash ad tells the game; set through BraneLinSDK.setSplashListener.
 */
public interface BraneLinSplashAdListener extends IPublic {
	public void onSplashShown(BranelinAdInfo adInfo);

	/**
	 * A failure carries a code and text instead of ad info.
	 */
	public void onSplashFailed(int superaErrCode, String errorDescStr);

	public void onSplashDismissed(BranelinAdInfo adInfo);
}
