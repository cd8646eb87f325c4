/*
 * Callback contract for rewarded video ads, keyed by the game entry string;
 * BraneLinSDK.setRewardedVideoListener hands an implementation straight to EraSuperRewardedVideos,
 * with no adapter in between, unlike the interstitial listener.
 */
package com.branelin;

import androidx.annotation.NonNull;

import com.base.IPublic;

public interface BraneLinRewardedVideoListener extends IPublic {
	public void onRewardedVideoLoadSuccess(@NonNull String gameEntry, BranelinAdInfo adInfo);

	/**
	 * Failure callbacks carry no BranelinAdInfo, only an error code and its description.
	 */
	public void onRewardedVideoLoadFailure(@NonNull String gameEntry, int superaErrCode, String errorDescStr);

	//视频获取到播放机会（点击或自动都会了这个回调）
	public void onRewardedVideoStarted(@NonNull String gameEntry, BranelinAdInfo adInfo);

	//视频播放出错
	public void onRewardedVideoPlaybackError(@NonNull String gameEntry, int superaErrCode, String errorDescStr);

	/**
	 * Completion and closing are separate callbacks, each with the game entry and ad info.
	 */
	public void onRewardedVideoCompleted(@NonNull String gameEntry, BranelinAdInfo adInfo);

	public void onRewardedVideoClicked(@NonNull String gameEntry, BranelinAdInfo adInfo);

	public void onRewardedVideoClosed(@NonNull String gameEntry, BranelinAdInfo adInfo);
}
