/*
 * Runs the purchase flow as a chain of server calls. Each call goes through ApiRetryCallback, so
 * every result arrives on the main thread. startPayment asks for the payment methods, createOrder
 * gets the SDK order id and the channel's order string, pay hands that string to the chosen
 * channel, and validate sends the channel's receipt to the server. A successful validation does
 * not reach the payment callback: it ends in unconsumedUpdated, which fetches the unconsumed list
 * again for the listener. The two listeners are the only shared state, and each set call replaces
 * one of them.
 */
package com.branelin.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.base.IPublic;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.net.api.AliPayValidateApi;
import com.branelin.sdk.net.api.CatalogApi;
import com.branelin.sdk.net.api.ConsumeApi;
import com.branelin.sdk.net.api.GooglePlayValidateApi;
import com.branelin.sdk.net.api.PaymentMethodsApi;
import com.branelin.sdk.net.api.PaymentParamsApi;
import com.branelin.sdk.net.api.PurchasedItemsApi;
import com.branelin.sdk.net.api.SubscriptionQueryApi;
import com.branelin.sdk.net.api.VivoPayValidateApi;
import com.branelin.sdk.net.api.WechatPayValidateApi;
import com.branelin.sdk.net.core.ApiRetryCallback;
import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.NetClient;
import com.branelin.sdk.net.core.model.ApiResponse;
import com.branelin.sdk.net.core.model.RequestParams;
import com.tencent.mm.opensdk.openapi.WXAPI;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Payments of the logged-in account: the catalog, an order paid through the distributor's
 * channel and validated by the server, purchased items and their consumption, subscriptions.
 */
public class BranelinSDKPaymentManager implements IPublic {
    /**
     * There is one shared instance, so listeners set on it apply to every payment flow.
     */
    private static final BranelinSDKPaymentManager instance = new BranelinSDKPaymentManager();
    private BranelinSDKUnconsumedItemUpdatedCallback unconsumedListener;
    private BranelinSDKSubscriptionItemUpdatedCallback subscriptionListener;

    public static BranelinSDKPaymentManager getInstance() {
        return instance;
    }

    private static Map<String, String> params() {
        // Each request carries the common parameter map from RequestParams, fetched again for
        // every call.
        return RequestParams.getInstance().getParams();
    }

    public void setUnconsumedItemUpdatedListener(Activity activity, BranelinSDKUnconsumedItemUpdatedCallback listener) {
        // A later call replaces the listener. Null stops the updates, because unconsumedUpdated
        // checks for it.
        unconsumedListener = listener;
    }

    public void setSubscriptionItemUpdatedListener(Activity activity, BranelinSDKSubscriptionItemUpdatedCallback listener) {
        subscriptionListener = listener;
    }

    /**
     * The catalog's items with those ids; all of them for null.
     */
    public void fetchPaymentItemDetails(final List<String> itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        // The server returns the whole catalog and the ids are filtered on the client. For
        // example, ids [a] against items a and b give a list with a only, and an empty id list
        // gives an empty result.
        ApiRetryCallback.run(NetClient.create(CatalogApi.class).request(params()), new ListOf<BranelinSDKPaymentItemDetails>(callback) {
            @Override
            protected BranelinSDKPaymentItemDetails item(JSONObject item) {
                return itemIDs == null || itemIDs.contains(item.optString("itemID")) ? new BranelinSDKPaymentItemDetails(item) : null;
            }
        });
    }

    /**
     * Asks the channel for this distributor, makes the order (paymentProcessing), has the channel
     * pay it and the server validate its receipt; the item then reaches the unconsumed listener.
     */
    public void startPayment(final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback callback) {
        String item = new JSONObject(Collections.singletonMap("itemID", paymentInfo.getItemID())).toString();
        ApiRetryCallback.run(NetClient.create(PaymentMethodsApi.class).request(params(), item), new ApiRetryCallback() {
            @Override
            protected void ok(String methods) throws Exception {
                // The first method of the reply's array is used. An empty array or data that is
                // not an array throws, and onSuccess turns that into a badReply failure before any
                // order exists.
                JSONObject order = new JSONObject().put("itemID", paymentInfo.getItemID()).put("cpOrderID", paymentInfo.getCpOrderID())
                        .put("price", paymentInfo.getPrice()).put("currency", paymentInfo.getCurrency())
                        .put("characterName", paymentInfo.getCharacterName()).put("characterID", paymentInfo.getCharacterID())
                        .put("serverID", paymentInfo.getServerID()).put("serverName", paymentInfo.getServerName())
                        .put("method", new JSONArray(methods).getString(0));
                createOrder(order, paymentInfo, callback);
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.paymentFailed(paymentInfo, error);
            }
        });
    }

    private void createOrder(final JSONObject order, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback callback) {
        ApiRetryCallback.run(NetClient.create(PaymentParamsApi.class).request(params(), order.toString()), new ApiRetryCallback() {
            @Override
            protected void ok(String data) throws Exception {
                // The reply must hold sdkOrderID and order strings. If either is missing it throws
                // before paymentProcessing, so the game only gets paymentFailed.
                JSONObject payParams = new JSONObject(data);
                paymentInfo.setSdkOrderID(payParams.getString("sdkOrderID"));
                // paymentProcessing comes before the channel starts. An exception thrown while
                // starting the channel still lands in onSuccess's catch, so paymentFailed can
                // follow paymentProcessing.
                callback.paymentProcessing(paymentInfo);
                pay(order.getString("method"), payParams.getString("order"), paymentInfo, callback);
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.paymentFailed(paymentInfo, error);
            }
        });
    }

    private void pay(String method, String order, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback callback) {
        Context context = BranelinSDKCore.getInstance().getContext();
        // The method name picks the channel. Any name other than the three listed goes to
        // BillingClient.
        switch (method) {
            case "alipay":
                Map<String, String> result = new PayTask(context).payV2(order, true);
                // Only a resultStatus of 9000 keeps the result as the receipt. Any other status
                // gives null, which validate reports as a cancel.
                String receipt = "9000".equals(result.get("resultStatus")) ? result.get("result") : null;
                // The validation call is built even for a null receipt, but validate executes it
                // only when the receipt is not null.
                validate(receipt, NetClient.create(AliPayValidateApi.class).request(params(), receipt), paymentInfo, callback);
                break;
            case "wechat_pay":
                WXAPI.pay(context, order, new WXAPI.PayListener() {
                    @Override
                    public void onPayResult(String paid) {
                        // The channel's string is both the receipt that is checked and the body
                        // that is sent, so a null from the channel fails as cancelled.
                        validate(paid, NetClient.create(WechatPayValidateApi.class).request(params(), paid), paymentInfo, callback);
                    }
                });
                break;
            case "vivo_pay":
                VivoUnionSDK.pay(context, order, new VivoUnionSDK.PayListener() {
                    @Override
                    public void onPayResult(String paid) {
                        validate(paid, NetClient.create(VivoPayValidateApi.class).request(params(), paid), paymentInfo, callback);
                    }
                });
                break;
            default:
                BillingClient.getInstance().pay(context, order, new BillingClient.PayListener() {
                    @Override
                    public void onPayResult(String paid) {
                        // The Google Play path works like the other channels: its paid string is
                        // validated by the matching api.
                        validate(paid, NetClient.create(GooglePlayValidateApi.class).request(params(), paid), paymentInfo, callback);
                    }
                });
        }
    }

    /**
     * A null receipt is an unpaid payment, which fails as cancelled; a receipt is sent with the
     * channel's validation call.
     */
    private void validate(String receipt, Call<ApiResponse> validation, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback callback) {
        if (receipt == null) {
            // Cancel uses builder code 2 and reports no server details, since no request was made.
            callback.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(2).clientMessage("cancel").errorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        ApiRetryCallback.run(validation, new ApiRetryCallback() {
            @Override
            protected void ok(String data) {
                // Success only refreshes the unconsumed list. The game learns of the paid item
                // from that listener, not from the payment callback.
                unconsumedUpdated();
            }

            @Override
            protected void fail(BranelinSDKError error) {
                callback.paymentFailed(paymentInfo, error);
            }
        });
    }

    private void unconsumedUpdated() {
        // A failed refresh is dropped, so the listener simply hears nothing for that payment or
        // consume.
        fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> items) {
                if (unconsumedListener != null) {
                    unconsumedListener.unconsumedItemUpdated(items);
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
            }
        });
    }

    public void fetchUnconsumedPurchasedItems(Activity activity, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        ApiRetryCallback.run(NetClient.create(PurchasedItemsApi.class).request(params(), "{}"), new ListOf<BranelinSDKPurchasedItem>(callback) {
            @Override
            protected BranelinSDKPurchasedItem item(JSONObject item) {
                // Only consumeState 0 is kept, and an item without that key also counts as 0
                // through optInt.
                return item.optInt("consumeState") == 0 ? new BranelinSDKPurchasedItem(item) : null;
            }
        });
    }

    public void fetchAllPurchasedItems(Activity activity, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        // Same request as the unconsumed fetch, but with no filtering, so consumed and unconsumed
        // items both come back.
        ApiRetryCallback.run(NetClient.create(PurchasedItemsApi.class).request(params(), "{}"), new ListOf<BranelinSDKPurchasedItem>(callback) {
            @Override
            protected BranelinSDKPurchasedItem item(JSONObject item) {
                return new BranelinSDKPurchasedItem(item);
            }
        });
    }

    /**
     * Marks the purchase consumed; the unconsumed listener then hears the new list.
     */
    public void consumePurchase(String sdkOrderID) {
        // The body is {"sdkOrderID": id}. The caller gets no result: failure is ignored, and
        // success only notifies the unconsumed listener.
        String body = new JSONObject(Collections.singletonMap("sdkOrderID", sdkOrderID)).toString();
        ApiRetryCallback.run(NetClient.create(ConsumeApi.class).request(params(), body), new ApiRetryCallback() {
            @Override
            protected void ok(String data) {
                unconsumedUpdated();
            }

            @Override
            protected void fail(BranelinSDKError error) {
            }
        });
    }

    /**
     * Asks the server for the subscriptions of what the billing owns; the subscription listener
     * hears them.
     */
    public void restoreSubscription(final RestoreSubscriptionListener listener) {
        fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void success(List<BranelinSDKSubscriptionItem> items) {
                if (subscriptionListener != null) {
                    subscriptionListener.subscriptionItemUpdated(items);
                }
                // restoreSuccess runs after the subscription listener, and listener must not be
                // null.
                listener.restoreSuccess();
            }

            @Override
            public void failure(BranelinSDKError error) {
                listener.restoreFailed(error);
            }
        });
    }

    public void fetchAllPurchasedSubscriptionItems(Activity activity, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
        // The receipts are read from BillingClient when this call is made, so purchases that
        // billing does not list are not asked about.
        String body = new JSONObject(Collections.singletonMap("receipts", new JSONArray(BillingClient.getInstance().queryPurchases()))).toString();
        ApiRetryCallback.run(NetClient.create(SubscriptionQueryApi.class).request(params(), body), new ListOf<BranelinSDKSubscriptionItem>(callback) {
            @Override
            protected BranelinSDKSubscriptionItem item(JSONObject item) {
                return new BranelinSDKSubscriptionItem(item);
            }
        });
    }

    /**
     * Reads the reply's JSON array into items; the items that map to null are left out.
     */
    private abstract static class ListOf<T> extends ApiRetryCallback {
        /**
         * Receives the final list or the failure. It is called on the main thread, like the other
         * hooks.
         */
        private final BranelinSDKCallback<List<T>> callback;

        ListOf(BranelinSDKCallback<List<T>> callback) {
            this.callback = callback;
        }

        protected abstract T item(JSONObject item);

        @Override
        protected void ok(String data) throws Exception {
            // Data must be a JSON array, otherwise the parse throws into badReply. For example,
            // [{a},{b}] with item returning null for b gives a list holding a only.
            JSONArray array = new JSONArray(data);
            List<T> items = new ArrayList<T>();
            for (int i = 0; i < array.length(); i++) {
                T value = item(array.getJSONObject(i));
                if (value != null) {
                    items.add(value);
                }
            }
            // The list can be empty but is never null.
            callback.success(items);
        }

        @Override
        protected void fail(BranelinSDKError error) {
            callback.failure(error);
        }
    }
}
