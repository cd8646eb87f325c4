package com.erasuper.network;

/**
 * Stand-in for the ad SDK's ad response: the network, placement and ad unit that filled an ad.
 */
public class AdResponse {
    private final String networkType;
    private final String placementId;
    private final String adUnitId;

    public AdResponse(String networkType, String placementId, String adUnitId) {
        this.networkType = networkType;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
