/*
 * Hears the full unconsumed list after each validated payment or successful consume.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import java.util.List;

public interface BranelinSDKUnconsumedItemUpdatedCallback extends IPublic {
    void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> purchasedItems);
}
