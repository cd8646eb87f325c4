package com.branelin.sdk.purchase;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * A payment's progress: processing once its order exists, failed when it ends unpaid or
 * refused. A paid item reaches the unconsumed item listener.
 */
public interface BranelinSDKPaymentCallback extends IPublic {
    /**
     * Called on the main thread once the server has made the order, with sdkOrderID already set.
     */
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo);

    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);
}
