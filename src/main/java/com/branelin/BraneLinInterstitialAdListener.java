package com.branelin;

import com.base.IPublic;

/**
 * Callbacks arrive already adapted by BraneLinSDK.setInterstitialListener, so gameEntry is
 * whatever entry the interstitial was last asked to show.
 */
public interface BraneLinInterstitialAdListener extends IPublic {
	public void onInterstitialLoaded(String gameEntry, BranelinAdInfo adInfo);

	/**
	 * superaErrCode is the integer form of the error code and errorDescStr its toString text.
	 */
	public void onInterstitialFailed(String gameEntry, int superaErrCode, String errorDescStr);

	public void onInterstitialShown(String gameEntry, BranelinAdInfo adInfo);

	public void onInterstitialClicked(String gameEntry, BranelinAdInfo adInfo);

	public void onInterstitialDismissed(String gameEntry, BranelinAdInfo adInfo);
}
