/*
 * Listener that restoreSubscription calls with the full subscription list it fetched.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import java.util.List;

public interface BranelinSDKSubscriptionItemUpdatedCallback extends IPublic {
    void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> subscriptionItems);
}
