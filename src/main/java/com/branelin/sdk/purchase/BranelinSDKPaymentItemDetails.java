/*
 * A read-only view over one catalog JSON object. Each getter reads its key with an opt method, so
 * a missing key gives an empty string or 0 instead of an error.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

/**
 * One catalog item; type 1 is consumable, 2 a subscription.
 */
public class BranelinSDKPaymentItemDetails implements IPublic {
    /**
     * The getters read this object on every call, so the values reflect its current contents.
     */
    private final JSONObject item;

    public BranelinSDKPaymentItemDetails(JSONObject item) {
        this.item = item;
    }

    public String getItemID() {
        return item.optString("itemID");
    }

    public String getDisplayName() {
        return item.optString("displayName");
    }

    public long getPrice() {
        return item.optLong("price");
    }

    public String getCurrency() {
        return item.optString("currency");
    }

    public String getFormattedPrice() {
        return item.optString("formattedPrice");
    }

    public int getType() {
        return item.optInt("type");
    }
}
