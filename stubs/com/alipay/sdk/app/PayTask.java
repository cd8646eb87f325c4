package com.alipay.sdk.app;

import android.content.Context;

import com.branelin.server.SdkServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay: a payment ends with status 6001 (cancelled) unless a test set payNext;
 * a paid order ("9000") gives the order as its result, and the SDK server stand-in learns that
 * it was paid.
 */
public class PayTask {
    public static boolean payNext = false;

    public PayTask(Context context) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid = payNext;
        payNext = false;
        if (paid) {
            SdkServer.paid(orderInfo);
        }
        Map<String, String> result = new HashMap<String, String>();
        // This map has no "memo" entry, unlike Alipay's payV2 result.
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
