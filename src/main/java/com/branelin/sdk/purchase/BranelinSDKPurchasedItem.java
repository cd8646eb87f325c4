/*
 * A read-only view over one purchase JSON object. Getters use opt reads, so missing keys give an
 * empty string or 0.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

/**
 * One validated purchase; consume state 0 is unconsumed, 1 consumed. Dates are in ms.
 */
public class BranelinSDKPurchasedItem implements IPublic {
    private final JSONObject item;

    public BranelinSDKPurchasedItem(JSONObject item) {
        this.item = item;
    }

    public String getItemID() {
        return item.optString("itemID");
    }

    public String getSdkOrderID() {
        return item.optString("sdkOrderID");
    }

    public long getPurchaseDate() {
        // The date getters read the purchaseTime and consumeTime keys, and an item that was never
        // consumed gives 0.
        return item.optLong("purchaseTime");
    }

    public long getConsumeDate() {
        return item.optLong("consumeTime");
    }

    public int getConsumeState() {
        return item.optInt("consumeState");
    }
}
