package com.android.billingclient.api;

import android.content.Context;

import com.branelin.server.SdkServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play billing: a purchase ends unpaid (a null receipt) unless a test set
 * payNext; a paid order is its receipt and stays owned, and the SDK server stand-in learns that
 * it was paid.
 */
public class BillingClient {
    public static boolean payNext = false;
    private static final BillingClient instance = new BillingClient();
    private final List<String> owned = new ArrayList<String>();

    public interface PayListener {
        void onPayResult(String receipt);
    }

    /**
     * This is a static singleton. Google Play's BillingClient is built through newBuilder.
     */
    public static BillingClient getInstance() {
        return instance;
    }

    public void pay(Context context, String order, PayListener listener) {
        boolean paid = payNext;
        payNext = false;
        if (paid) {
            owned.add(order);
            SdkServer.paid(order);
        }
        listener.onPayResult(paid ? order : null);
    }

    /**
     * The receipts of what this device owns.
     */
    public List<String> queryPurchases() {
        return new ArrayList<String>(owned);
    }
}
