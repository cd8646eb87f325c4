package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

/**
 * One subscription: valid from its valid time to its invalid time (ms); state 1 while valid.
 */
public class BranelinSDKSubscriptionItem implements IPublic {
    /**
     * Absent fields read as "" or 0, so a missing state reads as 0, not the valid 1.
     */
    private final JSONObject item;

    public BranelinSDKSubscriptionItem(JSONObject item) {
        this.item = item;
    }

    public String getItemID() {
        return item.optString("itemID");
    }

    public String getSdkOrderID() {
        return item.optString("sdkOrderID");
    }

    public long getValidTime() {
        return item.optLong("validTime");
    }

    public long getInvalidTime() {
        return item.optLong("invalidTime");
    }

    public int getState() {
        return item.optInt("state");
    }
}
