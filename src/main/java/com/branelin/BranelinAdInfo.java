/*
 * Holds three strings describing one ad, the network type, placement id and ad unit id, set once
 * by the constructor with no setters; nulls are stored as given, and toString prints all three in
 * one bracketed line.
 */
package com.branelin;

import androidx.annotation.NonNull;

import com.base.IPublic;

public class BranelinAdInfo implements IPublic {

	private String networkType;
	private String placementId;
	private String adUnitId;

	public BranelinAdInfo(String networkType,
	                      String placementId,
	                      String adUnitId
	) {
		this.networkType = networkType;
		this.placementId = placementId;
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getPlacementId() {
		return placementId;
	}

	@NonNull
	@Override
	public String toString() {
		return "[networkType:" + networkType + "---placementId:" + placementId + "---adUnitId:" + adUnitId + "]";
	}
}
